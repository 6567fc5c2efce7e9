package ZalnoRo;

/**
 * A column of a table, as "name" or "table.name", with an optional alias.
 */
public class TableReference extends ColumnReference {
   public TableReference(String name) {
      super(null, name, null, 0);
   }

   public TableReference(StatementNode owner, String name, int flags) {
      super(owner, name, null, flags);
   }

   public TableReference(StatementNode owner, String name, String alias, int flags) {
      super(owner, name, alias, flags);
   }

   public String getColumnName() {
      return this.getName();
   }

   public StatementNode getTable() {
      return this.getOwner();
   }

   private ColumnReference assigned;

   /**
    * The column with the value an UPDATE's SET gives it.
    */
   public TableReference(String name, ColumnReference value) {
      this(name);
      this.assigned = value;
   }

   /**
    * The value a SET gives the column; null for a plain reference.
    */
   public ColumnReference getAssignedValue() {
      return this.assigned;
   }
}
