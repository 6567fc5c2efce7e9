package ZalnoRo;

import java.util.Stack;

/**
 * Walks a query and lets a subclass change it: expandColumns() gets the select list, rewrite()
 * each reference of each clause. clauseType tells the clause being walked; entering a nested
 * query pushes the clause it sits in onto clauseStack.
 */
public abstract class BaseRewriter {
   protected QueryClause clauseType = QueryClause.NONE;
   protected final Stack<ClauseFrame> clauseStack = new Stack<ClauseFrame>();
   protected QueryBlock block;
   protected final NameParser parser = new NameParser();

   protected <T> ExpressionList<T> expandColumns(ExpressionList<T> list) throws Exception {
      return list;
   }

   protected Reference rewrite(Reference reference) throws Exception {
      return reference;
   }

   /**
    * Rewrites the query and the queries nested in it.
    */
   public void rewrite(QueryBlock query) throws Exception {
      QueryBlock outer = this.block;
      if (outer != null) {
         this.clauseStack.push(new ClauseFrame(this.clauseType));
      }
      try {
         this.block = query;
         if (query instanceof SetOperation) {
            this.rewrite((QueryBlock)((SetOperation)query).getLeft());
            this.rewrite((QueryBlock)((SetOperation)query).getRight());
            return;
         }
         MutableQueryBlock block = (MutableQueryBlock)query;
         this.clauseType = QueryClause.COLUMNS;
         this.parser.setClauses(block.getColumns());
         ExpressionList<ValueVisitor> columns = this.expandColumns(block.getColumns());
         NodeList<ValueVisitor> rewritten = new NodeList<ValueVisitor>();
         for (ValueVisitor item : columns) {
            rewritten.add((ValueVisitor)this.rewrite((Expression)item));
         }
         block.setColumns(rewritten);
         this.parser.setClauses(block.getColumns());
         this.clauseType = QueryClause.TABLE;
         for (StatementNode table : block.getTables()) {
            if (table.isSubquery()) {
               this.rewrite(table.getQuery());
            }
         }
         this.clauseType = QueryClause.CRITERIA;
         block.setWhere((TableRef)this.rewrite(block.getWhere()));
         this.clauseType = QueryClause.GROUPBY;
         NodeList<Expression> groupBy = new NodeList<Expression>();
         for (Expression e : block.getGroupBy()) {
            groupBy.add(this.rewrite(e));
         }
         block.setGroupBy(groupBy, block.getGroupByModifiers());
         this.clauseType = QueryClause.HAVING;
         block.setHaving((HavingClause)this.rewrite(block.getHaving()));
         this.clauseType = QueryClause.ORDERBY;
         NodeList<OrderByItem> orderBy = new NodeList<OrderByItem>();
         for (OrderByItem item : block.getOrderBy()) {
            orderBy.add(new OrderByItem(this.rewrite(item.getExpression()), item.isDescending()));
         }
         block.setOrderBy(orderBy);
      } finally {
         this.block = outer;
         if (outer != null) {
            this.clauseType = this.clauseStack.pop().type;
         } else {
            this.clauseType = QueryClause.NONE;
         }
      }
   }

   /**
    * The expression with its references rewritten, and the queries nested in it rewritten.
    */
   private Expression rewrite(Expression e) throws Exception {
      if (e instanceof SubqueryExpression) {
         this.rewrite(((SubqueryExpression)e).getQuery());
         return e;
      }
      if (e instanceof SubqueryRef) {
         this.rewrite(((SubqueryRef)e).getQuery());
         return e;
      }
      if (e instanceof BinaryPredicate && ((BinaryPredicate)e).getRight() instanceof SubqueryExpression) {
         this.rewrite(((SubqueryExpression)((BinaryPredicate)e).getRight()).getQuery());
      }
      try {
         return Expressions.transform(e, r -> {
            try {
               return this.rewrite(r);
            } catch (Exception ex) {
               throw new IllegalStateException(ex);
            }
         });
      } catch (IllegalStateException ex) {
         throw ex.getCause() instanceof Exception ? (Exception)ex.getCause() : ex;
      }
   }
}
