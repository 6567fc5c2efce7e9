/*
 * Rewrites IN, EXISTS and NOT subquery predicates in a query block's condition into joins on the
 * block's primary table. normalize recurses into both operands of set operations, walks the block
 * with a NormalizerVisitor and then hands the condition to normalizeCondition. The hand-off goes
 * through one-element arrays that act as in/out slots for the anchor table, the remaining
 * condition and the subquery's limit and offset. normalizeCondition splits AND terms, joins each
 * supported subquery onto the anchor and removes it from the condition, and throws when a subquery
 * does not fit the supported shape. joinTypeForCondition and joinTypeForColumns may promote a semi
 * join to an inner join using the tables' unique columns.
 */
package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Normalizes the semi/anti semi join query.
 */
final class SemiJoinNormalizer
    extends Normalizer {
  // Constant data members.
  private final JoinType joinType;
  /**
   * Decides which shapes normalizeCondition accepts: IN and CriteriaWithSubQuery allow the IN
   * form, and EXISTS and CriteriaWithSubQuery allow the EXISTS form.
   */
  private final NormalizationKind semiJoinKind;
  /**
   * Builds the alias replacements that move column references onto the renamed outer and inner
   * tables.
   */
  private final AliasFactory aliasFactory;

  /**
   * Creates a new normalizer object.
   */
  public SemiJoinNormalizer(
      NormalizationKind semiJoinKind,
      Normalizer owner,
      List<Exception> warnings) {
    super(owner, warnings);
    aliasFactory = new AliasFactory();
    // IN and EXISTS kinds start as LEFT_SEMI, which may later become INNER, or LEFT_ANTI under
    // NOT; any other kind starts as INNER, so the NOT branch of normalizeCondition never applies
    // to it.
    if (semiJoinKind == NormalizationKind.SemiAntiJoinIN
        || semiJoinKind == NormalizationKind.SemiAntiJoinEXISTS)
      joinType = JoinType.LEFT_SEMI;
    else
      joinType = JoinType.INNER;
    this.semiJoinKind = semiJoinKind;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void normalize(
      ExpressionVisitor visitor,
      SchemaProvider metadataProvider)
      throws Exception {
    // Stop if the node is not a query block.
    if (!(visitor instanceof QueryBlock))
      return;
    // Each operand of a set operation is normalized on its own, and the method returns before the
    // block-level rewrite, which casts the block to SelectStatement.
    if (visitor instanceof SetOperation) {
      ExpressionVisitor lhsQuery;
      lhsQuery = ((SetOperation) visitor).getLeft();
      normalize(
          lhsQuery,
          metadataProvider);
      ExpressionVisitor rhsQuery;
      rhsQuery = ((SetOperation) visitor).getRight();
      normalize(
          rhsQuery,
          metadataProvider);
      return;
    }
    // The block is walked with a NormalizerVisitor bound to this normalizer before its own
    // condition is rewritten below.
    visitor.accept(new NormalizerVisitor(
        this,
        warnings,
        metadataProvider));
    SelectStatement qBlock = (SelectStatement) visitor;
    // Prepare the components.
    NodeList fromList = qBlock.getColumns();
    TableRef tableReference = qBlock.getWhere();
    StatementNode statement = qBlock.getPrimaryTable();
    NodeList selectList =
        qBlock.getTables();
    // Check for variable-side table reference.
    TableRef[] workingSet = new TableRef[]{tableReference};
    // normalizeCondition replaces the anchor and the condition in these slots in place, and fills
    // queryComponents with the subquery's limit and offset only when an IN rewrite runs.
    StatementNode[] anchorStatements = new StatementNode[]{statement};
    Expression[] queryComponents = new Expression[2];
    normalizeCondition(
        fromList,
        anchorStatements,
        workingSet,
        this.joinType,
        queryComponents,
        metadataProvider);
    statement = anchorStatements[0];
    tableReference = workingSet[0];
    // A changed condition has its aliases rewritten for the anchor's alias, which the IN rewrite
    // may have renamed; an unchanged condition is kept as the same object.
    if (tableReference !=
        qBlock.getWhere()) {
      tableReference = (TableRef)
          NormalizerUtils.replaceAliases(
              tableReference,
              null,
              this.aliasFactory.create(
                  new StatementNode(statement.getAlias())));
    }
    // The possibly joined anchor replaces the first entry of the block's table list.
    selectList.set(
        0,
        statement);
    qBlock.setTables(selectList);
    qBlock.setWhere(tableReference);
    // The subquery's limit and offset apply only where the outer block has none; if no IN rewrite
    // ran, they are null and nothing is set.
    if (null == qBlock.getLimit()) {
      qBlock.setLimit(
          queryComponents[0]);
    }
    if (null == qBlock.getOffset()) {
      qBlock.setOffset(
          queryComponents[1]);
    }
  }
  /**
   * Gets the join type by checking the unique columns of both tables.
   *
   * @param lhs         The left table.
   * @param lhsAlias    The column reference of the left table.
   * @param rhs         The right table.
   * @param rhsAlias    The column reference of the right table.
   * @param dataSource  To resolve the table columns.
   * @param defaultType The default join type (if unable to optimize the join type chosen).
   * @return Returns {@code JoinType.INNER} when both columns are the only
   * unique columns of their tables; otherwise, the default type.
   */
  private JoinType joinTypeForColumns(
      StatementNode lhs,
      TableReference lhsAlias,
      StatementNode rhs,
      TableReference rhsAlias,
      SchemaProvider dataSource,
      JoinType defaultType) {
    // Without a datasource the join type cannot be optimized.
    if (null == dataSource)
      return defaultType;
    // Only semi joins are promoted, so an inner join passes through unchanged and a LEFT_ANTI join
    // from a NOT subquery is never turned into an inner join.
    if (defaultType != JoinType.LEFT_SEMI)
      return defaultType;
    ArrayList lhsColumns;
    // Support semi join to inner join re-normalization if only
    // one unique key is defined for the LHS table reference
    // and the semi join table reference is this key.
    lhsColumns =
        getUniqueColumns(
            dataSource,
            null,
            lhs.getSchema(),
            lhs.getTableName());
    // A failed lookup (null) or a table with zero or several unique columns keeps the default,
    // because the check below needs exactly one unique key per table.
    if (null == lhsColumns
        || lhsColumns.size() != 1)
      return defaultType;
    ArrayList rhsColumns =
        getUniqueColumns(
            dataSource,
            null,
            rhs.getSchema(),
            rhs.getTableName());
    // For example, with orders.id and items.order_id each the only unique column of its table,
    // orders.id IN (SELECT order_id FROM items) becomes INNER, since each outer row can then match
    // at most one inner row.
    if (null == rhsColumns
        || rhsColumns.size() != 1)
      return defaultType;
    // Is inner join?
    if (StringUtils.equalsIgnoreCase(
        lhsAlias.getColumnName(),
        ((Column) lhsColumns.get(
            0)).getColumnName())
        && StringUtils.equalsIgnoreCase(
        rhsAlias.getColumnName(),
        ((Column) rhsColumns.get(
            0)).getColumnName())
    )
      return JoinType.INNER;
    return defaultType;
  }

  /**
   * Picks a join type from the subquery's WHERE: a comparison of two column references goes to
   * joinTypeForColumns, an AND yields INNER when either side does, and any other expression keeps
   * the default.
   */
  private JoinType joinTypeForCondition(
      Expression left,
      SchemaProvider dataSource,
      StatementNode lhs,
      StatementNode rhs,
      JoinType defaultType) {
    if (left instanceof BinaryPredicate) {
      BinaryPredicate expr = (BinaryPredicate) left;
      if (expr.getLeft() instanceof TableReference
          && expr.getRight()
          instanceof TableReference
      ) {
        TableReference lhsAlias =
            (TableReference) expr.getLeft();
        TableReference rhsAlias =
            (TableReference) expr.getRight();
        // The comparison may name the inner table on its left, as in b.x = a.y; the references are
        // then swapped so each is checked against its own table's unique column.
        if (null != lhsAlias.getTable()
            && StringUtils.equalsIgnoreCase(
            lhsAlias.getTable().getAlias(),
            rhs.getAlias()))
          return joinTypeForColumns(
              lhs,
              rhsAlias,
              rhs,
              lhsAlias,
              dataSource,
              defaultType);
        return joinTypeForColumns(
            lhs,
            lhsAlias,
            rhs,
            rhsAlias,
            dataSource,
            defaultType);
      }
      // A comparison that is not between two column references gives no basis for promotion.
      return defaultType;
    }
    // An AND condition becomes INNER when either side qualifies.
    if (left instanceof LogicalCondition
        && ((LogicalCondition) left).getOperator() == LogicalOperator.And) {
      LogicalCondition logExpr = (LogicalCondition) left;
      Expression lhsExpr = logExpr.getLeft();
      Expression rhsExpr = logExpr.getRight();
      // If one of the two expressions is an inner predicate,
      // then we can simplify.
      if (joinTypeForCondition(
          lhsExpr,
          dataSource,
          lhs,
          rhs,
          defaultType) == JoinType.INNER)
        return JoinType.INNER;
      if (joinTypeForCondition(
          rhsExpr,
          dataSource,
          lhs,
          rhs,
          defaultType) == JoinType.INNER)
        return JoinType.INNER;
      return defaultType;
    }
    return defaultType;
  }

  /**
   * Returns the table's unique columns in lookup order, an empty list when it has none, or null
   * when the column lookup throws; callers treat null and any size other than one alike.
   */
  private ArrayList<Column> getUniqueColumns(
      SchemaProvider dataSource,
      String catalogName,
      String schemaOwner,
      String objectName) {
    ArrayList uniqueColumnList = null;
    try {
      Column lhsColumns[] =
          dataSource.getColumns(
              catalogName,
              schemaOwner,
              objectName);
      uniqueColumnList = new ArrayList();
      // Add all unique columns.
      for (Column j : lhsColumns)
        if (j.isUnique())
          uniqueColumnList.add(j);
    } catch (Exception ex) {
      // Tables without metadata are not optimized.
    }
    return uniqueColumnList;
  }

  /**
   * Rewrites the condition in workingSet[0] against the anchor in anchorStatements[0] and writes
   * both back in place. A consumed term is set to null, and a term it cannot use is left as the
   * same object, which callers detect by identity. Unsupported subquery shapes throw instead of
   * being skipped.
   */
  private void normalizeCondition(
      NodeList<ValueVisitor> selectColumns,
      StatementNode[] anchorStatements,
      TableRef[] workingSet,
      JoinType jointType,
      Expression[] whereClause,
      SchemaProvider dataSource)
      throws Exception {
    // Get the table reference.
    TableRef entity = workingSet[0];
    // Both kinds are handled as a BinaryPredicate; if its right side is not a subquery, or the
    // kind does not allow the IN form, it falls through unchanged.
    if (entity instanceof SubqueryJoinRef
        || entity instanceof BinaryPredicate) {
      StatementNode result = anchorStatements[0];
      // Get the left-hand side and right-hand side references.
      BinaryPredicate condition = (BinaryPredicate) entity;
      // Check for an IN subquery.
      if (condition.getRight() instanceof SubqueryExpression
          && (semiJoinKind == NormalizationKind.SemiAntiJoinIN
          || semiJoinKind == NormalizationKind.CriteriaWithSubQuery)
      ) {
        QueryBlock subselect =
            ((SubqueryExpression) condition.getRight()).getQuery();
        // Only a plain column IN (SELECT column FROM table ...) over simple tables with no GROUP
        // BY is rewritten; any other IN subquery raises an error.
        boolean isDirectPattern =
            !ListUtils.isEmpty(
                subselect.getColumns())
                && subselect
                .getGroupBy().size() ==
                0
                && subselect.getPrimaryTable().isSimpleTable() &&
                result.isSimpleTable() && condition.getLeft() instanceof TableReference
                && subselect.getColumns().get(0)
                instanceof TableReference;
        if (!isDirectPattern) {
          throw SqlErrors.create(
              "Normalization No Support Exception",
              "Normalization is not supported for the SQL statement '{0}'.",
              new Object[]{subselect.toString()});
        }
        // Give the outer and inner tables distinct aliases.
        String variantAlias =
            result.getAlias();
        String correlateAlias =
            subselect.getPrimaryTable().getAlias();
        // The joined tables need distinct aliases; for example, if both are aliased t, they become
        // t1 for the outer table and t2 for the inner one.
        if (variantAlias.equals(correlateAlias)) {
          variantAlias = variantAlias + "1";
          correlateAlias = correlateAlias + "2";
        }
        StatementNode anchor = new StatementNode(
            subselect.getPrimaryTable().getCatalog(),
            subselect.getPrimaryTable().getSchema(),
            subselect.getPrimaryTable().getTableName(),
            correlateAlias);
        // variant and correlationFilter carry the alias as both table name and alias; they are
        // used here only as targets for replaceAliases.
        StatementNode variant =
            new StatementNode(
                result.getCatalog(),
                result.getSchema(),
                variantAlias,
                variantAlias);
        StatementNode correlationFilter =
            new StatementNode(
                anchor.getCatalog(),
                result.getSchema(),
                correlateAlias,
                correlateAlias);
        // The join condition is the IN predicate turned into an equality, keeping its quantifier:
        // the outer column under the outer alias equals the subquery's first column under the
        // inner alias.
        BinaryPredicate subAnchor =
            new BinaryPredicate(
                NormalizerUtils.replaceAliases(
                    condition.getLeft(),
                    condition,
                    this.aliasFactory.create(
                        variant)),
                Operator.EQUAL,
                condition
                    .getQuantifier(),
                NormalizerUtils.replaceAliases(
                    (Expression) subselect.getColumns().get(0),
                    null,
                    this.aliasFactory.create(
                        correlationFilter))
            );
        TableReference lhsAlias =
            (TableReference) condition
                .getLeft();
        // The semi join becomes INNER when both columns are the sole unique keys of their tables;
        // under NOT the type is LEFT_ANTI and stays so.
        jointType =
            joinTypeForColumns(
                result,
                lhsAlias,
                subselect.getPrimaryTable(),
                (TableReference) subselect.getColumns()
                    .get(0),
                dataSource,
                jointType);
        JoinClause joinExpr =
            new JoinClause(
                jointType,
                anchor,
                subAnchor);
        // The outer table is rebuilt under its new alias with the join attached, carrying over its
        // column aliases, hints, sample and pivot settings.
        anchorStatements[0] =
            new StatementNode(
                result.getCatalog(),
                result.getSchema(),
                result.getTableName(),
                variantAlias,
                joinExpr,
                result.getColumnAliases(),
                result.getHints(),
                result.getSample(),
                result.getPivot(),
                result.getUnpivot());
        // The IN predicate is consumed, and the subquery's own WHERE, renamed to the inner alias,
        // takes its place in the outer condition.
        workingSet[0] =
            (TableRef) NormalizerUtils.replaceAliases(
                subselect.getWhere(),
                null,
                this.aliasFactory.create(
                    correlationFilter));
        whereClause[0] =
            subselect.getLimit();
        whereClause[1] =
            subselect.getOffset();
        // Each select-list entry goes through replaceAliases for the outer alias, and an entry is
        // replaced only when a new object comes back.
        for (int i = 0; i < selectColumns.size();
             i++) {
          ValueVisitor col =
              selectColumns.get(i);
          ValueVisitor repObj;
          repObj = (ValueVisitor) NormalizerUtils.replaceAliases(
              col,
              null,
              this.aliasFactory.create(
                  variant));
          // Check whether the table reference object was replaced.
          if (repObj != col)
            selectColumns.set(
                i,
                repObj);
        }
        return;
      }
    } else if (entity instanceof SubqueryRef
        && (semiJoinKind ==
        NormalizationKind.SemiAntiJoinEXISTS
        ||
        semiJoinKind ==
            NormalizationKind.CriteriaWithSubQuery)
    ) {
      // Check for a correlated EXISTS subquery.
      QueryBlock subselect =
          ((SubqueryRef) entity).getQuery();
      // The outer and inner tables are listed so that isCorrelated can test the subquery's WHERE
      // against them; a false result raises an error below.
      NodeList anchorList =
          new NodeList();
      StatementNode statement =
          anchorStatements[0];
      anchorList.add(
          new StatementNode(
              statement.getTableName(),
              statement
                  .getAlias()));
      anchorList.add(
          new StatementNode(
              subselect.getPrimaryTable().getTableName(),
              subselect.getPrimaryTable().getAlias()));
      // Check if the subquery is correlated.
      boolean correlated =
          NormalizerUtils.isCorrelated(
              subselect.getWhere(),
              anchorList);
      boolean isDirectPattern =
          !ListUtils.isEmpty(
              subselect.getColumns())
              && subselect
              .getGroupBy().size() == 0
              && subselect.getPrimaryTable().isSimpleTable() &&
              correlated;
      if (!isDirectPattern) {
        throw SqlErrors.create(
            "Normalization No Support Exception",
            "Normalization is not supported for the SQL statement '{0}'.",
            new Object[]{subselect.toString()});
      }
      // The subquery's WHERE becomes the join condition and also picks the type, so a LEFT_SEMI
      // may become INNER when that WHERE equates the two tables' sole unique keys.
      JoinType semiJoinType =
          joinTypeForCondition(
              subselect.getWhere(),
              dataSource,
              statement,
              subselect.getPrimaryTable(),
              jointType);
      // Join the subquery table to the outer table; the subquery condition becomes the join condition.
      anchorStatements[0] =
          NormalizerUtils.join(
              statement,
              subselect.getPrimaryTable(),
              semiJoinType,
              false,
              false,
              subselect.getWhere());
      // The EXISTS term is fully absorbed into the join and leaves no condition behind.
      workingSet[0] = null;
    } else if (entity
        instanceof LogicalCondition
        && ((LogicalCondition) entity).getOperator() == LogicalOperator.And) {
      LogicalCondition condition =
          (LogicalCondition) entity;
      Expression lhsExpr = condition.getLeft();
      // Each side gets its own slot, but both share anchorStatements, so the right side joins onto
      // any join the left side added; both operands are cast to TableRef.
      TableRef[] lhsWorkingSet =
          new TableRef[]{(TableRef) lhsExpr};
      // Normalize both sides.
      Expression rhsExpr = condition.getRight();
      TableRef[] rhsWorkingSet =
          new TableRef[]{(TableRef) rhsExpr};
      normalizeCondition(
          selectColumns,
          anchorStatements,
          lhsWorkingSet,
          jointType,
          whereClause,
          dataSource);
      normalizeCondition(
          selectColumns,
          anchorStatements,
          rhsWorkingSet,
          jointType,
          whereClause,
          dataSource);
      // When a side changed and both are left, they are recombined with the original operator.
      // When only one side is left, it stands alone; when none is, no condition remains.
      if ((lhsWorkingSet[0] != lhsExpr
          || rhsWorkingSet[0] != rhsExpr)
          && null != lhsWorkingSet[0] && null != rhsWorkingSet[0]) {
        // For example, an IN subquery with a WHERE AND a.y > 0 becomes that renamed WHERE AND a.y
        // > 0, while two EXISTS terms leave both slots null and no condition remains.
        workingSet[0] =
            new LogicalCondition(
                lhsWorkingSet[0],
                condition.getOperator(),
                rhsWorkingSet[0]);
      } else if (null != lhsWorkingSet[0]
          && null == rhsWorkingSet[0])
        workingSet[0] =
            lhsWorkingSet[0];
      else if (null != rhsWorkingSet[0]
          && null == lhsWorkingSet[0])
        workingSet[0] =
            rhsWorkingSet[0];
      else if (null == rhsWorkingSet[0])
        workingSet[0] = null;
    } else if (entity
        instanceof NotPredicate
        && jointType ==
        JoinType.LEFT_SEMI) {
      // A negated subquery is normalized as an anti join.
      Expression lhsExpr =
          ((NotPredicate) entity).getOperand();
      // Only a TableRef operand is normalized, as LEFT_ANTI; once it is rewritten the NOT is
      // dropped because the anti join carries the negation, and an untouched operand keeps the
      // NOT.
      if (lhsExpr instanceof TableRef) {
        TableRef[] lhsWorkingSet =
            new TableRef[]{(TableRef) lhsExpr};
        normalizeCondition(
            selectColumns,
            anchorStatements,
            lhsWorkingSet,
            JoinType.LEFT_ANTI,
            whereClause,
            dataSource);
        if (lhsWorkingSet[0] != lhsExpr) {
          workingSet[0] =
              lhsWorkingSet[0];
        }
      }
    }
  }
}
