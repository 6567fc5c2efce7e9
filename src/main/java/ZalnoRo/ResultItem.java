package ZalnoRo;

/**
 * A result row of a system table as an Event; its values stay in column order.
 */
public class ResultItem extends Event {
   private final Row row;
   private final boolean complete;

   public ResultItem(Row row, boolean complete) {
      this.row = row;
      this.complete = complete;
   }

   public Row getRow() {
      return this.row;
   }

   public boolean isComplete() {
      return this.complete;
   }
}
