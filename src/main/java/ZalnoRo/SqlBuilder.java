package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the text of an UPDATE for a dialect: the table, its SET items (columns with the values
 * given them) and the WHERE, written by the visitor (values as named parameters).
 */
public class SqlBuilder {
   private final String dialect;
   private SqlExpressionVisitor visitor = new SqlExpressionVisitor(null);
   private StatementNode table;
   private final List<TableReference> values = new ArrayList<TableReference>();
   private Expression where;

   private SqlBuilder(String dialect) {
      this.dialect = dialect;
   }

   /**
    * A builder for the dialect; every dialect served takes bracketed names.
    */
   public static SqlBuilder forDialect(String dialect) {
      return new SqlBuilder(dialect);
   }

   public String getDialect() {
      return this.dialect;
   }

   public void setVisitor(ExpressionVisitor visitor) {
      this.visitor = (SqlExpressionVisitor)visitor;
   }

   public void setTable(StatementNode table) {
      this.table = table;
   }

   /**
    * The SET items: TableReferences with their values.
    */
   public void setValues(NodeList items) {
      this.values.clear();
      for (Object item : items) {
         this.values.add((TableReference)item);
      }
   }

   public void setWhere(Expression where) {
      this.where = where;
   }

   public String build() throws CollectorException {
      StringBuilder sql = new StringBuilder("UPDATE ").append(Strings.escapeName(this.table.getTableName())).append(" SET ");
      for (int i = 0; i < this.values.size(); i++) {
         sql.append(i > 0 ? ", " : "").append(this.visitor.writeAssignment(this.values.get(i)));
      }
      if (this.where != null) {
         sql.append(" WHERE ").append(this.visitor.write(this.where));
      }
      return sql.toString();
   }
}
