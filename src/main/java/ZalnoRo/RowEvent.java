package ZalnoRo;

/**
 * Tells a row listener that a cursor has reached a row: its position and values.
 */
public class RowEvent {
   private final int position;
   private final Object[] values;

   public RowEvent(int position, Object[] values) {
      this.position = position;
      this.values = values;
   }

   public int getPosition() {
      return this.position;
   }

   public Object[] getValues() {
      return this.values;
   }
}
