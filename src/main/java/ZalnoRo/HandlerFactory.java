package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the handler tree of an expression over a scope: columns are bound to the scope's
 * columns (or an outer scope's, for a correlated subquery), AND and OR to LogicalHandler,
 * comparisons to ConditionEvaluator, CASE branches to if handlers, ISNULL to IsNullFunction,
 * aggregates to the current group, and other calls to the function library.
 */
public class HandlerFactory implements ElementFactory {
   private final QueryExecutor executor;
   private final Scope scope;
   private final AggregateHandler.Group group;

   public HandlerFactory(QueryExecutor executor, Scope scope, AggregateHandler.Group group) {
      this.executor = executor;
      this.scope = scope;
      this.group = group;
   }

   @Override
   public Handler getElement(Expression e) throws Exception {
      if (e instanceof Literal) {
         return new ConstantHandler(((Literal)e).getValue());
      }
      if (e instanceof ValueReference) {
         return new ConstantHandler(this.executor.getExecution().getOptions().getParameter((ValueReference)e));
      }
      if (e instanceof ColumnReference) {
         return this.column((ColumnReference)e);
      }
      if (e instanceof LogicalExpression) {
         LogicalExpression l = (LogicalExpression)e;
         return new LogicalHandler(this.getElement(l.getLeft()), l.getOperator(), this.getElement(l.getRight()));
      }
      if (e instanceof NotExpression) {
         return new NotHandler(this.getElement(((NotExpression)e).getOperand()));
      }
      if (e instanceof BinaryPredicate) {
         BinaryPredicate p = (BinaryPredicate)e;
         Expression right = p.getRight();
         Handler r = right instanceof SubqueryExpression ? new SubqueryHandler(this.executor, ((SubqueryExpression)right).getQuery(), this.scope, p.getOperator() == Operator.IN || p.getOperator() == Operator.NOT_IN || p.getQuantifier() != null ? SubqueryHandler.LIST : SubqueryHandler.SCALAR) : this.getElement(right);
         return new PredicateHandler(this.getElement(p.getLeft()), p.getOperator(), p.getQuantifier(), r);
      }
      if (e instanceof InList) {
         List<Handler> items = new ArrayList<Handler>();
         for (Expression item : ((InList)e).getItems()) {
            items.add(this.getElement(item));
         }
         return new ListHandler(items);
      }
      if (e instanceof SubqueryRef) {
         return new SubqueryHandler(this.executor, ((SubqueryRef)e).getQuery(), this.scope, SubqueryHandler.EXISTS);
      }
      if (e instanceof SubqueryExpression) {
         return new SubqueryHandler(this.executor, ((SubqueryExpression)e).getQuery(), this.scope, SubqueryHandler.SCALAR);
      }
      if (e instanceof ParenthesizedExpression) {
         return this.getElement(((ParenthesizedExpression)e).getInner());
      }
      if (e instanceof ExpressionColumn) {
         return this.getElement(((ExpressionColumn)e).getExpression());
      }
      if (e instanceof ArithmeticExpression) {
         ArithmeticExpression a = (ArithmeticExpression)e;
         return new ArithmeticHandler(this.getElement(a.getLeft()), a.getOperator(), this.getElement(a.getRight()));
      }
      if (e instanceof CaseExpression) {
         CaseExpression c = (CaseExpression)e;
         List<ConditionalChain> branches = new ArrayList<ConditionalChain>();
         for (Expression[] branch : c.getBranches()) {
            branches.add(new ConditionalChain(this.getElement(branch[0]), this.getElement(branch[1])));
         }
         return new CaseHandler(branches, c.getOtherwise() == null ? null : this.getElement(c.getOtherwise()));
      }
      if (e instanceof HavingClause) {
         return this.getElement(((HavingClause)e).getCondition());
      }
      if (e instanceof FunctionCall) {
         return this.function((FunctionCall)e);
      }
      throw new CollectorException("Query", "The expression [" + e + "] is not supported.");
   }

   private Handler column(ColumnReference r) throws CollectorException {
      String qualifier = r.getOwner() == null ? null : r.getOwner().getAlias();
      for (Scope s = this.scope; s != null; s = s.getParent()) {
         int index = s.find(qualifier, r.getName());
         if (index >= 0) {
            return new ColumnHandler(s, index);
         }
      }
      throw new CollectorException("Query", "The column [" + r + "] was not found.");
   }

   private Handler function(FunctionCall call) throws Exception {
      List<Handler> arguments = new ArrayList<Handler>();
      boolean star = call.getArguments().size() == 1 && call.getArguments().get(0) instanceof Literal && "*".equals(((Literal)call.getArguments().get(0)).getValue());
      if (AggregateHandler.isAggregate(call.getName())) {
         if (this.group == null) {
            throw new CollectorException("Query", "The aggregate " + call.getName() + " is not allowed here.");
         }
         if (!star && call.getArguments().size() != 1) {
            throw new CollectorException("Query", "The aggregate " + call.getName() + " takes one argument.");
         }
         return new AggregateHandler(call.getName(), star ? null : new HandlerFactory(this.executor, this.scope, null).getElement(call.getArguments().get(0)), call.isDistinct(), this.group);
      }
      for (Expression argument : call.getArguments()) {
         arguments.add(this.getElement(argument));
      }
      if (call.getName().equalsIgnoreCase("ISNULL")) {
         return new IsNullFunction(call, arguments);
      }
      return new FunctionNode(call, call.getName(), arguments);
   }
}
