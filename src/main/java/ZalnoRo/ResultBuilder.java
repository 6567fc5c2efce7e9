package ZalnoRo;

import java.util.List;

/**
 * Builds the result that a command gives: the one at an index among the results it made, or an
 * empty result when it made none there.
 */
public class ResultBuilder {
   private final CommandLog log;
   private final List<? extends DataSource> results;
   private int index;

   public ResultBuilder(CommandLog log, List<? extends DataSource> results) {
      this.log = log;
      this.results = results;
   }

   public ResultBuilder withIndex(int index) {
      this.index = index;
      return this;
   }

   public DataSource build() {
      if (this.results != null && this.index < this.results.size()) {
         return this.results.get(this.index);
      }
      this.log.logEvent("Result " + this.index + " is empty.", 3, "EXEC", "Result");
      return new RowSet(new Column[0]);
   }
}
