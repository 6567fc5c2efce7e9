package ZalnoRo;

import java.util.List;

/**
 * The base of parsed statements: a query block or a statement such as CREATE VIEW, with the
 * table it names and the parse context it came from.
 */
public abstract class ExpressionVisitor implements Expression, Cloneable {
   protected SqlContext context;
   protected StatementNode table;
   protected String tableName;

   protected ExpressionVisitor() {
   }

   protected ExpressionVisitor(SqlContext context) {
      this.context = context;
   }

   public StatementNode getTable() {
      return this.table;
   }

   public String getTableName() {
      return this.tableName;
   }

   /**
    * Lets the visitor see this statement and its parts.
    */
   public void accept(NodeVisitor visitor) throws Exception {
      this.visit(visitor);
   }

   public void visit(NodeVisitor visitor) throws Exception {
      visitor.visit(this);
   }

   @SuppressWarnings("rawtypes")
   public ExpressionList getColumns() {
      return null;
   }

   /**
    * The columns of the names, as references of no table.
    */
   protected static ExpressionList<ColumnReference> references(List<String> names) {
      ExpressionList<ColumnReference> columns = new ExpressionList<ColumnReference>();
      for (String name : names) {
         columns.add(new ColumnReference(name));
      }
      return columns;
   }

   protected void copyFrom(ExpressionVisitor base) {
      this.context = base.context;
      this.table = base.table;
      this.tableName = base.tableName;
   }

   @Override
   public Object clone() {
      try {
         return super.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   /**
    * What a name of the statement refers to: the select-list item it is the alias of; null when
    * it is no alias. The qualifier, when given, must name the item's table.
    */
   public Reference resolve(ObjectNameParts qualifier, String name) {
      for (Object item : this.getColumns()) {
         if (item instanceof Reference && name != null && name.equalsIgnoreCase(((Reference)item).getAliasName()) && !name.equalsIgnoreCase(((Reference)item).getName())) {
            Reference r = (Reference)item;
            if (qualifier == null || r.getOwner() == null || Strings.equalsIgnoreCase(qualifier.getTable(), r.getOwner().getAlias())) {
               return r;
            }
         }
      }
      return null;
   }

   /**
    * The condition of the statement (a query's WHERE); null when it has none.
    */
   public TableRef getRoot() {
      return null;
   }
}
