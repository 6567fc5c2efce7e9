package ZalnoRo;

import java.util.List;

/**
 * INSERT INTO table [(columns)] VALUES (...), (...) or INSERT INTO table [(columns)] query.
 */
public class InsertStatement extends ExpressionVisitor {
   private final List<String> columns;
   private final List<List<Expression>> rows;
   private final QueryBlock query;

   public InsertStatement(SqlContext context, StatementNode table, List<String> columns, List<List<Expression>> rows, QueryBlock query) {
      super(context);
      this.table = table;
      this.tableName = table.getTableName();
      this.columns = columns;
      this.rows = rows;
      this.query = query;
   }

   /**
    * The columns named, as the columns of the statement.
    */
   @Override
   @SuppressWarnings("rawtypes")
   public ExpressionList getColumns() {
      return references(this.columns);
   }

   /**
    * The columns named, or an empty list when all the table's columns take values in order.
    */
   public List<String> getColumnNames() {
      return this.columns;
   }

   public List<List<Expression>> getRows() {
      return this.rows;
   }

   public QueryBlock getQuery() {
      return this.query;
   }
}
