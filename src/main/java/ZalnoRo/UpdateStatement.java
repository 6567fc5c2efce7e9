package ZalnoRo;

import java.util.List;

/**
 * UPDATE table SET column = value, ... [WHERE condition].
 */
public class UpdateStatement extends ExpressionVisitor {
   private final List<String> columns;
   private final List<Expression> values;
   private final TableRef where;

   public UpdateStatement(SqlContext context, StatementNode table, List<String> columns, List<Expression> values, TableRef where) {
      super(context);
      this.table = table;
      this.tableName = table.getTableName();
      this.columns = columns;
      this.values = values;
      this.where = where;
   }

   /**
    * The columns the statement sets, as the columns of the statement.
    */
   @Override
   @SuppressWarnings("rawtypes")
   public ExpressionList getColumns() {
      return references(this.columns);
   }

   public List<String> getColumnNames() {
      return this.columns;
   }

   public List<Expression> getValues() {
      return this.values;
   }

   public TableRef getWhere() {
      return this.where;
   }
}
