package ZalnoRo;

/**
 * Writes expressions of a statement tree as SQL text: columns as bracketed names, constants as
 * literals, and each typed value (ColumnReference of a TypedValue) as the named parameter of the
 * column it is compared with or assigned to (@Column), so that the values go with the statement
 * as its parameters.
 */
public class SqlExpressionVisitor extends ExpressionVisitor {
   public SqlExpressionVisitor(SqlContext context) {
      super(context);
   }

   public String write(Expression e) throws CollectorException {
      if (e instanceof BinaryPredicate) {
         BinaryPredicate p = (BinaryPredicate)e;
         return this.operand(p.getLeft(), p.getRight()) + " " + p.getOperator() + " " + this.operand(p.getRight(), p.getLeft());
      }
      if (e instanceof LogicalExpression) {
         LogicalExpression l = (LogicalExpression)e;
         return "(" + this.write(l.getLeft()) + ") " + l.getOperator().name().toUpperCase() + " (" + this.write(l.getRight()) + ")";
      }
      if (e instanceof TableReference) {
         return Strings.escapeName(((TableReference)e).getName());
      }
      if (e instanceof Literal) {
         return e.toString();
      }
      throw new CollectorException("Query", "The expression [" + e + "] can't be written as SQL.");
   }

   private String operand(Expression e, Expression other) throws CollectorException {
      if (e instanceof ColumnReference && ((ColumnReference)e).getValue() != null) {
         if (!(other instanceof TableReference)) {
            throw new CollectorException("Query", "A value must be compared with a column.");
         }
         return "@" + ((TableReference)other).getName();
      }
      return this.write(e);
   }

   /**
    * "[Column] = @Column" for a SET item with a typed value, else with its value as written.
    */
   public String writeAssignment(TableReference column) throws CollectorException {
      ColumnReference value = column.getAssignedValue();
      String written = value == null ? "NULL" : value.getValue() != null ? "@" + column.getName() : this.write(value);
      return Strings.escapeName(column.getName()) + " = " + written;
   }
}
