/*
 * Decides how much of a parsed SQL query a connected data source can run itself, returning
 * Complete, Partial or None. setConnection reads the connection's supported names into allow flags
 * and reads the SQLCapabilityCriteria mode. check then optionally rewrites the query and walks its
 * single query block, testing each clause against those flags; any failure lowers the shared
 * result to Partial. The query, the result and its reasons live in instance fields while a check
 * runs, so checks are serialized on the object, and setConnection must come first for the flags to
 * mean anything.
 */
package ZalnoRo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class SqlCompatibilityChecker implements CompatibilityChecker
{
  /**
   * All supported
   */
  public static String FULL = "Full";

  /**
   * Criteria are always treated as partially supported.
   */
  public static String PARTIAL = "Partial";
  
  /**
   * Functions used in compared criteria must be resolvable by the function library.
   */
  public static String NO_FORMULA = "NoFormula";  

  /**
   * Allow COUNT, COUNT_BIG agregate function
   */
  protected boolean allowCount;

  /**
   * Allow AVG agregate function
   */
  protected boolean allowAvg;

  /**
   * Allow MAX agregate function
   */
  protected boolean allowMax;

  /**
   * Allow MIN agregate function
   */
  protected boolean allowMin;

  /**
   * Allow SUM agregate function
   */
  protected boolean allowSum;

  /**
   * allow COUNT_DISTINCT function
   */
  protected boolean allowCountDistinct;

  /**
   * Allow STDEV function
   */
  protected boolean allowStdev;

  /**
   * Allow STDEVP function
   */
  protected boolean allowStdevp;

  /**
   * Allow VAR function
   */
  protected boolean allowVar;

  /**
   * Allow VARP function
   */
  protected boolean allowVarp;

  /**
   * Allow left joins
   */
  protected boolean allowLeftJoins;

  /**
   * Allow right joins
   */
  protected boolean allowRightJoins;

  /**
   * Allow full outer joins
   */
  protected boolean allowFullJoins;

  /**
   * Allow inner joins
   */
  protected boolean allowInnerJoins;
  
  /**
   * Allow cross joins
   */
  protected boolean allowCrossJoins;

  /**
   * Allow natural joins
   */
  protected boolean allowNaturalJoins;

  /**
   * Allow comma joins
   */
  protected boolean allowCommaJoins;

  /**
   * Allow subqueries
   */
  protected boolean allowSubqueries;

  /**
   * Allow having clause
   */
  protected boolean allowHaving;

  /**
   * Allow order by
   */
  protected boolean allowOrderBy;

  /**
   * Allow group by
   */
  protected boolean allowGroupBy;

  /**
   * Allow limit
   */
  protected boolean allowLimit;

  /**
   * Allow offset
   */
  protected boolean allowOffset;

  /**
   * Value of the SQLCapabilityCriteria property: Full, Partial or NoFormula.
   */
  protected String capabilityCriteria;

  /**
   * Set by setConnection; capabilities, rewrite options and properties are consulted only when
   * this is a Connection instance.
   */
  protected ConnectionParameters connection;
  /**
   * Holds the statement being checked, stored by evaluateQuery so the function-library lookups can
   * read its source name.
   */
  protected SqlStatement query;
  /**
   * Built anew for each check and mutated by evaluate; resultWith reuses this same object.
   */
  private CheckResultImpl result;
  /**
   * Created lazily by addReason and reset to null at the start of each check.
   */
  private List<Object> reasons;
  /**
   * Created lazily by addAnnotation and attached to every result that evaluate returns.
   */
  private Hashtable<Object, Object> annotations;

  @Override
  public CheckResult check(SqlStatement query) throws Exception
  {
    // The lock covers the whole evaluation because query, result and reasons are instance fields;
    // two threads checking at once would overwrite each other's state.
    synchronized (this)
    {
      if (connection instanceof Connection)
      {
        // With a Connection, the query is first rewritten using the connection's rewrite options,
        // and the rewritten form is what gets judged.
        return evaluateQuery(QueryRewriter.rewrite(query, ((Connection)connection).getRewriteOptions()));
      }
      return evaluateQuery(query);
    }
  }

  @Override
  public CheckResult checkFallback(SqlStatement query) throws Exception {

    // Returns None whatever the query.
    return new CheckResultImpl(Completeness.None);
  }

  @Override
  public void setConnection(ConnectionParameters connection)
  {
    this.connection = connection;
    // Capability flags are recomputed on each call, so they reflect the most recently set
    // connection.
    loadCapabilities();
  }

  @Override
  public ConnectionParameters getConnection()
  {
    return this.connection;
  }

  /**
   * Works on the result evaluateQuery created as Complete, and no step sets Complete again. Set
   * operations and direct queries set None first, but any later failing test overwrites that with
   * Partial. For example, a set operation with an unsupported ORDER BY item ends as Partial, not
   * None.
   */
  protected CheckResult evaluate(QueryBlock query)
  {
    if (query instanceof SetOperationBlock)
    {
      result.setCompleteness(Completeness.None);
      SetOperationBlock setQuery = (SetOperationBlock)query;
      // The return values are ignored; these calls matter only for the reasons that subquery
      // checks record along the way.
      isExpressionAllowed(setQuery.getLeftOperand());
      isExpressionAllowed(setQuery.getRightOperand());
    }
    else if (query instanceof DirectQueryBlock)
    {
      result.setCompleteness(Completeness.None);
    }

    // Check aggregates for support
    for (SelectExpression agg : query.getSelectItems())
    {
      // Every select item is tested, not just function calls, and one failing item is enough for
      // Partial.
      if (!isAggregateAllowed(agg))
        result.setCompleteness(Completeness.Partial);
    }

    // Check sort items for support
    if (query instanceof SelectBlock)
    {
      for (StatementNode sortItem : ((SelectBlock)query).getSortItems())
      {
        if (!isSortItemAllowed(sortItem))
        {
          result.setCompleteness(Completeness.Partial);
        }
      }
    }
    else
    {
      // Blocks that are not SelectBlock carry a single sort item, which may be null and then
      // passes.
      if (!isSortItemAllowed(query.getSortItem()))
      {
        result.setCompleteness(Completeness.Partial);
      }
    }

    // Check join types for support
    NodeList joins = query.getJoins();
    if (joins != null)
    {
      for (Iterator iterator = joins.iterator(); iterator.hasNext();)
      {
        JoinNode join = (JoinNode)iterator.next();
        if (!isJoinAllowed(join))
        {
          result.setCompleteness(Completeness.Partial);
          // The first disallowed join settles the outcome, so the remaining joins are not
          // examined.
          break;
        }
      }
    }

    if (query instanceof SelectBlock)
    {
      NodeList tables = ((SelectBlock)query).getTables();
      // More than one table from getTables is treated as a comma join and checked against the same
      // flag that isJoinAllowed uses for COMMA.
      if (tables != null && tables.size() > 1 && !allowCommaJoins)
      {
        result.setCompleteness(Completeness.Partial);
      }
    }

    // Check where clause
    if (query.getWhere() != null)
    {
      // In Partial mode, the fallback when the property is unset, any WHERE clause makes the
      // result Partial; the expression is still walked so that subquery reasons get recorded.
      if (Strings.equalsIgnoreCase(PARTIAL, capabilityCriteria))
      {
        result.setCompleteness(Completeness.Partial);
        isExpressionAllowed((Expression)query.getWhere());
      }
      else
      {
        // In the other modes, the result is lowered only when the expression checks reject the
        // WHERE clause.
        if (!isExpressionAllowed((Expression)query.getWhere()))
        {
          result.setCompleteness(Completeness.Partial);
        }
      }
    }

    // Check group by for support
    if (query.getGroupBy() != null)
    {
      for (Expression groupBy : query.getGroupBy())
      {
        if (!isGroupByAllowed(groupBy))
        {
          result.setCompleteness(Completeness.Partial);
        }
      }
    }

    // Check having for support
    if (query instanceof SelectBlock)
    {
      // isHavingAllowed passes a null condition, so blocks without HAVING never fail here.
      if (!isHavingAllowed(((SelectBlock)query).getHaving()))
      {
        result.setCompleteness(Completeness.Partial);
      }
    }

    // Check order by for support
    if (query.getOrderBy() != null)
    {
      for (OrderByItem orderBy : query.getOrderBy())
      {
        if (!isOrderByAllowed(orderBy))
        {
          result.setCompleteness(Completeness.Partial);
        }
      }
    }

    // Check limit clause
    if (query.getLimit() != null)
    {
      if (!isLimitAllowed(query.getLimit()))
      {
        result.setCompleteness(Completeness.Partial);
      }
    }

    // Check offset for support and value
    if (query.getOffset() != null)
    {
      Expression offsetExpression = query.getOffset();
      
      // Only a constant offset above zero is tested. A non-constant expression, OFFSET 0, or a
      // constant whose conversion throws all leave offset at 0 and skip the check. So OFFSET 10
      // with allowOffset false gives Partial, and OFFSET 0 does not.
      int offset = 0;
      if (offsetExpression.isConstant())
      {
        ConstantValue constant = offsetExpression.getConstant();
        try
        {
          offset = constant.toInt(-1);
        }
        catch (Exception e)
        {
          // offset stays 0
        }
      }
      if (offset > 0)
      {
        if (!isOffsetAllowed(offsetExpression))
        {
          result.setCompleteness(Completeness.Partial);
        }
      }
    }

    // Reasons are attached only to a Partial result; annotations are attached every time and may
    // be null.
    if (result.getCompleteness() == Completeness.Partial)
    {
      result.setReasons(reasons);
    }
    result.setAnnotations(annotations);

    return result;
  }

  /* Check any join types that we don't support */
  protected boolean isJoinAllowed(JoinNode join)
  {
    switch (join.getJoinType())
    {
      case LEFT:
        return allowLeftJoins;
      case RIGHT:
        return allowRightJoins;
      case FULL:
        return allowFullJoins;
      case INNER:
        return allowInnerJoins;
      case CROSS:
        return allowCrossJoins;
      case NATURAL:
        return allowNaturalJoins;
      case COMMA:
        return allowCommaJoins;
    }

    // Any join type outside the listed cases is refused.
    return false;
  }

  /* Evaluate the aggregate function and any expression contained in it */
  protected boolean isAggregateAllowed(SelectExpression aggregate)
  {
    // A function call passes only if its name clears the aggregate flags, the connection's
    // function library (when there is one) resolves it, and every nested function-call argument
    // passes the same test; for example, SUM(ABS(x)) needs both SUM and ABS to pass.
    if (aggregate instanceof FunctionCall)
    {
      String aggFName = aggregate.getName();
      aggregate.getFunctionId();
      
      if (!allowCount && (Strings.equalsIgnoreCase("COUNT", aggFName) || Strings.equalsIgnoreCase("COUNT_BIG", aggFName)))
        return false;
      
      if (!allowAvg && Strings.equalsIgnoreCase("AVG", aggFName))
        return false;
      
      if (!allowMax && Strings.equalsIgnoreCase("MAX", aggFName))
        return false;
      
      if (!allowMin && Strings.equalsIgnoreCase("MIN", aggFName))
        return false;
      
      if (!allowSum && Strings.equalsIgnoreCase("SUM", aggFName))
        return false;

      // COUNT_DISTINCT is the one aggregate that the general aggs name does not enable; see
      // loadCapabilities.
      if (!allowCountDistinct && Strings.equalsIgnoreCase("COUNT_DISTINCT", aggFName))
      {
        return false;
      }

      if (!allowStdev && Strings.equalsIgnoreCase("STDEV", aggFName))
        return false;
      if (!allowStdevp && Strings.equalsIgnoreCase("STDEVP", aggFName))
        return false;
      
      if (!allowVar && Strings.equalsIgnoreCase("VAR", aggFName))
        return false;
      if (!allowVarp && Strings.equalsIgnoreCase("VARP", aggFName))
        return false;
      
      // the function must be known to the connection's function library
      if (connection != null)
      {
        // Reads the source name through the query field, so this relies on evaluateQuery having
        // stored the statement; a lookup that throws, finds nothing or returns UnsupportedResult
        // refuses the call.
        FunctionLibrary uf = connection.getFunctionLibrary(query.getParsedStatement().getSourceName());
        if (uf != null)
        {
          Result addr = null;
          try 
          {
            addr = uf.findFunction(aggregate.getName(), 2, null);
          }
          catch (Exception ex)
          {
            // ignore, not resolved
          }
          if (addr == null || addr instanceof UnsupportedResult)
            return false;
        }
      }
      
      // nested function calls must be allowed as well
      for (Expression expression : ((FunctionCall)aggregate).getArguments())
      {
        if (expression instanceof FunctionCall)
        {
          if (!isAggregateAllowed(((SelectExpression)expression)))
          {
            return false;
          }
        }
      }

      return true;
    }

    // For items that are not function calls, subquery items follow allowSubqueries, table
    // references pass, constant columns pass only when SourceResolvesConstantColumns is set, and
    // every other kind, including CTE references, is refused.
    if (aggregate instanceof SubquerySelectItem)
    {
      return allowSubqueries;
    }

    if (aggregate instanceof TableReference)
    {
      return true;
    }

    if (aggregate instanceof ConstantColumn)
    {
      if (((Connection)connection).getBoolean(ConnectionProperty.SourceResolvesConstantColumns, false))
        return true;
    }

    if (aggregate instanceof CteReference)
    {
      return false;
    }

    return false;
  }

  /* Evaluate the sort order item expression */
  protected boolean isSortItemAllowed(StatementNode sortItem)
  {
    // No sort item means there is nothing to refuse; ordinal, alias and table-alias items and
    // computed expressions are all refused outright.
    if (sortItem == null)
    {
      return true;
    }

    if (sortItem.isOrdinal())
    {
      return false;
    }

    if (sortItem.isAlias())
    {
      return false;
    }

    if (sortItem.isTableAlias())
    {
      return false;
    }

    if (ValueConverter2.isComputed(sortItem.getExpression()))
    {
      return false;
    }

    return true;
  }

  /* Evaluate the class of the expression */
  protected boolean isExpressionAllowed(Expression expression)
  {
    // Evaluate the sides of binary logical expressions separately
    if (expression instanceof LogicalExpression)
    {
      LogicalExpression logicalExpression = (LogicalExpression)expression;
      // Both sides are evaluated before they are combined, so reasons from the right side are
      // recorded even when the left side already fails.
      boolean isLeftAllowed = isExpressionAllowed(logicalExpression.getLeft());
      boolean isRightAllowed = isExpressionAllowed(logicalExpression.getRight());
      if (isLeftAllowed && isRightAllowed)
        return true;
      else
        return false;
    }

    // Evaluate the operand of unary logical expressions
    if (expression instanceof NotExpression)
    {
      return isExpressionAllowed(((NotExpression)expression).getOperand());
    }

    if (expression instanceof SubqueryRef)
    {
      return allowSubqueries;
    }

    if (expression instanceof SubqueryJoinRef)
    {
      // A subquery join whose block sorts by ordinal is refused even when subqueries are allowed.
      if (((SubqueryJoinRef)expression).getQueryBlock().getSortItem() != null && ((SubqueryJoinRef)expression).getQueryBlock().getSortItem().isOrdinal())
      {
        return false;
      }
      return allowSubqueries;
    }

    // Compared sides are checked with NoFormula criteria or when subqueries are not allowed
    if (expression instanceof BinaryPredicate)
    {
      // Comparisons are inspected only in NoFormula mode or when subqueries are refused; otherwise
      // any comparison passes.
      if (Strings.equalsIgnoreCase(NO_FORMULA, capabilityCriteria) || !allowSubqueries)
      {
        BinaryPredicate cmp = (BinaryPredicate)expression;
        boolean isLeftAllowed = isSubqueryExpressionAllowed(cmp.getLeft());
        boolean isRightAllowed = isSubqueryExpressionAllowed(cmp.getRight());
        if (isLeftAllowed && isRightAllowed)
        {
          return true;
        }
        return false;
      }
    }

    // Any other expression kind passes.
    return true;
  }

  /* Evaluate the class of the expression */
  protected boolean isSubqueryExpressionAllowed(Expression expression)
  {
    // Function calls are judged only in NoFormula mode, using the same library lookup and
    // nested-argument recursion as for aggregates; in other modes a function call passes.
    if (expression instanceof FunctionCall && Strings.equalsIgnoreCase(NO_FORMULA, capabilityCriteria))
    {
      FunctionCall exc = (FunctionCall)expression;
      if (connection != null)
      {
        FunctionLibrary uf = connection.getFunctionLibrary(query.getParsedStatement().getSourceName());
        if (uf != null)
        {
          Result addr = null;
          try 
          {
            addr = uf.findFunction(exc.getName(), 2, null);
          }
          catch (Exception ex)
          {
            // ignore, not resolved
          }
          if (addr == null || addr instanceof UnsupportedResult)
            return false;
        }
      }

      for (Expression op : exc.getArguments())
      {
        if (op instanceof FunctionCall)
        {
          if (!isSubqueryExpressionAllowed(op))
          {
            return false;
          }
        }
      }
      return true;
    }

    if (expression instanceof SubqueryExpression)
    {
      if (!allowSubqueries)
      {
        // The refused subquery expression itself is kept as a reason, which evaluate later
        // attaches to a Partial result.
        addReason((Object)expression);
      }
      return allowSubqueries;
    }

    return true;
  }

  /* Evaluate the condition in having an clause */
  protected boolean isHavingAllowed(HavingCondition expression)
  {
    if (expression != null)
    {
      if (!allowHaving)
      {
        return false;
      }
      return isExpressionAllowed((Expression)expression);
    }
    return true;
  }

  /* Evaluate the columns in the order by */
  protected boolean isOrderByAllowed(OrderByItem orderBy)
  {
    return allowOrderBy;
  }

  /* Evaluate the columns in the group by */
  protected boolean isGroupByAllowed(Expression groupBy)
  {
    return allowGroupBy;
  }

  /* Evaluate the limit */
  protected boolean isLimitAllowed(Expression limit)
  {
    return allowLimit;
  }

  /* Evaluate the offset */
  protected boolean isOffsetAllowed(Expression offset)
  {
    return allowOffset;
  }

  /**
   * Without a Connection every name is unsupported, so all allow flags end up false.
   */
  protected boolean supports(String name)
  {
    if (connection instanceof Connection)
    {
      return ((Connection)connection).supportsName(name);
    }

    return false;
  }

  protected String[] getCheckedNames()
  {
    return CsvDriverInfo.getCachedArray();
  }

  /**
   * Reasons accumulate in order during one check and are cleared only by evaluateQuery.
   */
  protected void addReason(Object subquery)
  {
    if (reasons == null)
    {
      reasons = new ArrayList<Object>();
    }

    reasons.add(subquery);
  }

  protected void addAnnotation(Object key, Object value)
  {
    if (annotations == null)
    {
      annotations = new Hashtable<Object, Object>();
    }

    annotations.put(key, value);
  }

  /**
   * Reuses the current result when one exists, so the completeness set here changes the object
   * that evaluate is working on.
   */
  protected CheckResult resultWith(Completeness completeness)
  {
    if (result == null)
    {
      result = new CheckResultImpl(Completeness.Complete);
    }

    result.setCompleteness(completeness);

    return result;
  }

  private CheckResult evaluateQuery(SqlStatement dataObj) throws Exception
  {
    this.query = dataObj;
    result = new CheckResultImpl(Completeness.Complete);
    reasons = null;

    // Only single-statement input is analyzed; multi-statement input, or a statement without a
    // query block, is reported as Complete without being examined.
    if (dataObj.getStatementCount() == 1)
    {
      ParsedStatement pstmt = dataObj.getParsedStatement();

      // A statement without a source name is reported as None with no further checks, on a new
      // object rather than the shared result.
      if (pstmt.getSourceName() == null)
      {
        return new CheckResultImpl(Completeness.None);
      }

      if (pstmt.getQueryBlock() != null)
      {
        CheckResult checkResult = evaluate(pstmt.getQueryBlock());

        return checkResult;
      }
    }

    return new CheckResultImpl(Completeness.Complete);
  }

  private void loadCapabilities()
  {
    // The aggs name turns on every standard aggregate except COUNT_DISTINCT, and joins turns on
    // every join type. The outerjoins name adds only left and right joins, so a source that names
    // just outerjoins still refuses FULL joins.
    boolean allAggregates = supports("aggs");
    
    allowCount = allAggregates || supports("count");
    allowAvg = allAggregates || supports("avg");
    allowMax = allAggregates || supports("max");
    allowMin = allAggregates || supports("min");
    allowSum = allAggregates || supports("sum");
    allowCountDistinct = supports("countdistinct");
    allowStdev = allAggregates || supports("stdev");
    allowStdevp = allAggregates || supports("stdevp");
    allowVar = allAggregates || supports("var");
    allowVarp = allAggregates || supports("varp");

    boolean allJoins = supports("joins");
    boolean outerJoins = supports("outerjoins");
    allowLeftJoins = allJoins || outerJoins || supports("leftjoins"); 
    allowRightJoins = allJoins || outerJoins || supports("rightjoins");
    allowFullJoins = allJoins || supports("fulljoins");
    allowInnerJoins = allJoins || supports("innerjoins");
    allowCrossJoins = allJoins || supports("crossjoins");
    allowNaturalJoins = allJoins || supports("natualjoins");
    allowCommaJoins = allJoins || supports("commajoins");

    allowSubqueries = supports("subqueries");
    allowHaving = supports("having");
    allowOrderBy = supports("orderby");
    allowGroupBy = supports("groupby");
    allowLimit = supports("limit");
    allowOffset = supports("offset");
    
    // property: SQLCapabilityCriteria
    if (connection instanceof Connection)
    {
      // A missing property falls back to Partial. Only Partial and NoFormula are compared
      // anywhere, so Full and any other value get the per-expression checks.
      capabilityCriteria = ((Connection)connection).getString(ConnectionProperty.SQLCapabilityCriteria, PARTIAL);
    }
    else
    {
      capabilityCriteria = GlobalSettings.defaults.getString(ConnectionProperty.SQLCapabilityCriteria, PARTIAL);
    }
  }

  /**
   * Creates a new instance of the given checker's class.
   * @param clone Existing checker
   * @return New checker instance, or null when no checker is given
   * @throws Exception Any exception while instantiating
   */
  public static CompatibilityChecker newInstance2(CompatibilityChecker clone) throws Exception
  {
    if (clone == null)
      return null;

    // The copy comes from the no-argument constructor, so it has no connection and every flag
    // false until setConnection is called on it.
    return (CompatibilityChecker)clone.getClass().newInstance();
  }
}
