package ZalnoRo;

/**
 * The SQL a command runs, as parsed statements; the engine runs one statement a command.
 */
public class SqlStatement {
   private final ParsedStatement statement;

   public SqlStatement(ParsedStatement statement) {
      this.statement = statement;
   }

   public int getStatementCount() {
      return 1;
   }

   public ParsedStatement getParsedStatement() {
      return this.statement;
   }
}
