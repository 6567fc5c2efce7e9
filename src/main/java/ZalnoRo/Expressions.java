package ZalnoRo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

/**
 * Walks and rebuilds expression trees. Subqueries are not entered: their references belong to
 * their own query.
 */
public class Expressions {
   public static boolean isColumnReference(Object expression) {
      return expression instanceof ColumnReference && !(expression instanceof ValueReference);
   }

   /**
    * The references of an expression, in order.
    */
   public static List<Reference> references(Expression e) {
      List<Reference> result = new ArrayList<Reference>();
      transform(e, r -> {
         result.add(r);
         return r;
      });
      return result;
   }

   /**
    * The expression with each reference replaced by what the mapper gives for it; nodes whose
    * parts are unchanged stay the same objects.
    */
   @SuppressWarnings("unchecked")
   public static Expression transform(Expression e, UnaryOperator<Reference> mapper) {
      if (e == null) {
         return null;
      }
      if (e instanceof FunctionCall) {
         FunctionCall f = (FunctionCall)e;
         NodeList<Expression> args = transformAll(f.getArguments(), mapper);
         Reference mapped = mapper.apply(f);
         if (mapped != f || args == f.getArguments()) {
            return mapped;
         }
         FunctionCall copy = new FunctionCall(f.getName(), args, f.isDistinct());
         copy.setAlias(f.getAliasName());
         return copy;
      }
      if (e instanceof ExpressionColumn) {
         Expression i = transform(((ExpressionColumn)e).getExpression(), mapper);
         return i == ((ExpressionColumn)e).getExpression() ? e : new ExpressionColumn(i, ((ExpressionColumn)e).getName());
      }
      if (e instanceof Reference) {
         return mapper.apply((Reference)e);
      }
      if (e instanceof BinaryPredicate) {
         BinaryPredicate p = (BinaryPredicate)e;
         Expression l = transform(p.getLeft(), mapper);
         Expression r = transform(p.getRight(), mapper);
         return l == p.getLeft() && r == p.getRight() ? p : new BinaryPredicate(l, p.getOperator(), p.getQuantifier(), r);
      }
      if (e instanceof LogicalCondition) {
         LogicalCondition c = (LogicalCondition)e;
         Expression l = transform(c.getLeft(), mapper);
         Expression r = transform(c.getRight(), mapper);
         return l == c.getLeft() && r == c.getRight() ? c : new LogicalCondition((TableRef)l, c.getOperator(), (TableRef)r);
      }
      if (e instanceof NotPredicate) {
         Expression o = transform(((NotPredicate)e).getOperand(), mapper);
         return o == ((NotPredicate)e).getOperand() ? e : new NotPredicate(o);
      }
      if (e instanceof ArithmeticExpression) {
         ArithmeticExpression a = (ArithmeticExpression)e;
         Expression l = transform(a.getLeft(), mapper);
         Expression r = transform(a.getRight(), mapper);
         return l == a.getLeft() && r == a.getRight() ? a : new ArithmeticExpression(l, a.getOperator(), r);
      }
      if (e instanceof ParenthesizedExpression) {
         Expression i = transform(((ParenthesizedExpression)e).getInner(), mapper);
         return i == ((ParenthesizedExpression)e).getInner() ? e : new ParenthesizedExpression(i);
      }
      if (e instanceof InList) {
         NodeList<Expression> items = transformAll(((InList)e).getItems(), mapper);
         return items == ((InList)e).getItems() ? e : new InList(items);
      }
      if (e instanceof CaseExpression) {
         CaseExpression c = (CaseExpression)e;
         List<Expression[]> branches = new ArrayList<Expression[]>();
         for (Expression[] b : c.getBranches()) {
            branches.add(new Expression[]{transform(b[0], mapper), transform(b[1], mapper)});
         }
         return new CaseExpression(branches, transform(c.getOtherwise(), mapper));
      }
      if (e instanceof HavingClause) {
         Expression c = transform(((HavingClause)e).getCondition(), mapper);
         return c == ((HavingClause)e).getCondition() ? e : new HavingClause((TableRef)c);
      }
      return e;
   }

   private static NodeList<Expression> transformAll(NodeList<Expression> list, UnaryOperator<Reference> mapper) {
      NodeList<Expression> result = new NodeList<Expression>();
      boolean changed = false;
      for (Expression item : list) {
         Expression t = transform(item, mapper);
         changed |= t != item;
         result.add(t);
      }
      return changed ? result : list;
   }
}
