package ZalnoRo;

/**
 * DROP TABLE name or DROP [LOCAL] VIEW name.
 */
public class DropStatement extends ExpressionVisitor {
   private final String kind;

   public DropStatement(SqlContext context, StatementNode table, String kind) {
      super(context);
      this.table = table;
      this.tableName = table.getTableName();
      this.kind = kind;
   }

   /**
    * "TABLE", "VIEW" or "LOCAL VIEW".
    */
   public String getKind() {
      return this.kind;
   }
}
