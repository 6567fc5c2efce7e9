package ZalnoRo;

import java.util.List;

/**
 * The rows of one page that a query engine fetched.
 */
public class PageResult {
   private final List<Event> rows;

   public PageResult(List<Event> rows) {
      this.rows = rows;
   }

   public List<Event> getRows() {
      return this.rows;
   }
}
