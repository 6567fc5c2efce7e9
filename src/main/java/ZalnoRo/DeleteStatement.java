package ZalnoRo;

/**
 * DELETE FROM table [WHERE condition].
 */
public class DeleteStatement extends ExpressionVisitor {
   private final TableRef where;

   public DeleteStatement(SqlContext context, StatementNode table, TableRef where) {
      super(context);
      this.table = table;
      this.tableName = table.getTableName();
      this.where = where;
   }

   public TableRef getWhere() {
      return this.where;
   }
}
