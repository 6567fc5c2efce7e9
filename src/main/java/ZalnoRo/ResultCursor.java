package ZalnoRo;

import java.util.List;

/**
 * A cursor over the rows an operation pushed: hasRow tells whether one is left, next takes it.
 */
public class ResultCursor {
   private final List<Event> rows;
   private int position;

   public ResultCursor(List<Event> rows) {
      this.rows = rows;
   }

   public boolean hasRow() {
      return this.position < this.rows.size();
   }

   public Event next() {
      return this.rows.get(this.position++);
   }

   /**
    * Drops the rows not taken.
    */
   public void close() {
      this.position = this.rows.size();
   }
}
