package ZalnoRo;

/**
 * A named item of a statement: a column, a parameter or a function, with its table and alias.
 */
public interface Reference extends SelectExpression, Candidate {
   /**
    * The name it refers to: a column's or a function's; a computed item's is its alias.
    */
   default String getColumn() {
      return this.getName();
   }

   /**
    * The table it belongs to; null for a computed item.
    */
   default StatementNode getOwner() {
      return null;
   }

   default String getAliasName() {
      return this.getName();
   }

   default int getFlags() {
      return 0;
   }

   default String getTableName() {
      return this.getOwner() == null ? null : this.getOwner().getAlias();
   }

   default ObjectNameParts getQualifier() {
      StatementNode owner = this.getOwner();
      return owner == null ? null : new ObjectNameParts(owner.getCatalog(), owner.getSchema(), owner.getTableName());
   }

   default boolean isAliased() {
      return this.getAliasName() != null;
   }

   default boolean hasAlias() {
      return this.isAliased();
   }

   /**
    * Whether it refers to the name, ignoring case.
    */
   default boolean matches(String name) {
      return name != null && name.equalsIgnoreCase(this.getName());
   }
}
