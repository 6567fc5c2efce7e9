package ZalnoRo;

/**
 * A row of a system table, or of values of a plan: a name and its values.
 */
public class Row {
   private final String name;
   private final RowData data;

   public Row(String name, RowData data) {
      this.name = name;
      this.data = data;
   }

   public String getName() {
      return this.name;
   }

   public RowData getData() {
      return this.data;
   }

   public int size() {
      return this.data.getValues().size();
   }

   /**
    * The value at index i, as a Value of its type.
    */
   public Value getValue(int i) {
      Object v = this.data.getValues().get(i);
      return v instanceof Value ? (Value)v : new LiteralValue(v, this.name, QueryExecutor.typeOf(v), false);
   }
}
