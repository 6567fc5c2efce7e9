package ZalnoRo;

/**
 * A parsed SELECT.
 */
public class SelectStatement extends SelectBlock {
   public SelectStatement(SqlContext context) {
      super(context);
   }

   @Override
   public String toString() {
      StringBuilder sql = new StringBuilder("SELECT ");
      for (int i = 0; i < this.columns.size(); i++) {
         sql.append(i > 0 ? ", " : "").append(this.columns.get(i));
      }
      for (int i = 0; i < this.tables.size(); i++) {
         sql.append(i > 0 ? ", " : " FROM ").append(this.tables.get(i));
      }
      if (this.where != null) {
         sql.append(" WHERE ").append(this.where);
      }
      return sql.toString();
   }
}
