package ZalnoRo;

/**
 * ALTER TABLE table action: what the action is and its values, each a LiteralValue holding a
 * column definition or a name.
 */
public class AlterTableOperation extends ExpressionVisitor {
   private final AlterTableAction kind;
   private final NodeList<Value> values;
   private final boolean requireParen;
   private final boolean callProperty;
   private final boolean ifExists;

   public AlterTableOperation(AlterTableAction kind, NodeList<Value> values, boolean requireParen, boolean callProperty, boolean ifExists) {
      this.kind = kind;
      this.values = values;
      this.requireParen = requireParen;
      this.callProperty = callProperty;
      this.ifExists = ifExists;
   }

   public AlterTableAction getKind() {
      return this.kind;
   }

   public NodeList<Value> getValues() {
      return this.values;
   }

   public void setTable(StatementNode table) {
      this.table = table;
      this.tableName = table.getTableName();
   }
}
