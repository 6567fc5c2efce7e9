package ZalnoRo;

import java.util.List;

/**
 * CREATE TABLE table (column type [(length)] [PRIMARY KEY], ...).
 */
public class CreateTableStatement extends ExpressionVisitor {
   private final List<Column> columns;

   public CreateTableStatement(SqlContext context, StatementNode table, List<Column> columns) {
      super(context);
      this.table = table;
      this.tableName = table.getTableName();
      this.columns = columns;
   }

   public List<Column> getColumnDefinitions() {
      return this.columns;
   }
}
