package ZalnoRo;

/**
 * What a planner plans from: the parsed statement and what it runs with.
 */
public class PlanContext {
   private final SqlParser parser;
   private final Object handle;
   private final Object options;
   private final Object outer;

   public PlanContext(SqlParser parser, Object handle, Object options, Object outer) {
      this.parser = parser;
      this.handle = handle;
      this.options = options;
      this.outer = outer;
   }

   public SqlParser getParser() {
      return this.parser;
   }

   public Object getHandle() {
      return this.handle;
   }
}
