package ZalnoRo;

/**
 * A column of a metadata row: its name, position, java.sql.Types type and size.
 */
public class ColumnDefinition {
   public final String name;
   public final int index;
   public final int type;
   public final int size;

   public ColumnDefinition(String name, int index) {
      this(name, index, java.sql.Types.VARCHAR, 255);
   }

   public ColumnDefinition(String name, int index, int type, int size) {
      this.name = name;
      this.index = index;
      this.type = type;
      this.size = size;
   }
}
