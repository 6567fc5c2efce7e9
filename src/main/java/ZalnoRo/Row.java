package ZalnoRo;

/**
 * A row of a system table: a name and its values.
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
}
