package ZalnoRo;

/**
 * A parameter of a statement: "?" by position, or "@name".
 */
public class ValueReference extends ColumnReference {
   private final int position;

   public ValueReference(String name, int position) {
      super(null, name, null, 0);
      this.position = position;
   }

   /**
    * 1-based position among the "?" markers; 0 for a named parameter.
    */
   public int getPosition() {
      return this.position;
   }
}
