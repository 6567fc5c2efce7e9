package ZalnoRo;

/**
 * A parameter of a statement: its name, java.sql.Types type, kind (0 IN, 1 OUT, 2 INOUT) and
 * value.
 */
public class ParamValue {
   private final String name;
   private final int type;
   private final int kind;
   private final Object value;

   public ParamValue(String name, int type, int kind, Object value) {
      this.name = name;
      this.type = type;
      this.kind = kind;
      this.value = value;
   }

   public ParamValue(String name, int type, Object value) {
      this(name, type, 0, value);
   }

   public ParamValue(String name, Object value) {
      this(name, 0, 0, value);
   }

   public String getName() {
      return this.name;
   }

   public int getType() {
      return this.type;
   }

   public int getKind() {
      return this.kind;
   }

   public Object getValue() {
      return this.value;
   }
}
