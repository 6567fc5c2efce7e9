/*
 * Opens the data source for a query along one of two paths, chosen by whether the query is
 * schema-only and whether the connection's SupportSchemaOnlyQuery flag is set. On the schema path
 * nothing is run: the result holds no rows, and it is built from the table's column metadata and,
 * when there are unique columns, from a statement narrowed to them. Every other query goes to
 * openDefaultDataSource, which plans the query, stores the plan in the inherited plan field and
 * executes it with the current flags.
 */
package ZalnoRo;

import java.util.ArrayList;
import java.util.Hashtable;

class SchemaQueryExecutor extends QueryExecutor {

    @Override
    protected void onExecute() throws Exception {
        finish();
    }

    @Override
    protected DataSource openDataSource() throws Exception {
        // Schema-only queries that the connection cannot run natively are answered
        // from the table metadata, selecting only the unique columns.
        if (QueryUtils.isSchemaOnly(query) && !connection.getBoolean(SessionFlags.SupportSchemaOnlyQuery, false)) {
            // sqlParser starts as the original parser and is replaced only when the table has
            // unique columns; the deferred result set below still gets the original parsed
            // statement either way.
            SqlParser sqlParser = parser;
            // Get parse result.
            StatementNode sqlStatement = currentStatement();
            Hashtable schemaMetadata = new Hashtable();
            // With no statement or no table name, the metadata table stays empty and the original
            // parser is used.
            if (null != sqlStatement && null != sqlStatement.getTableName()) {
                // System, hidden, computed and statistics columns are excluded, so they can
                // neither become key columns nor appear in the attached metadata.
                ColumnOptions opts = new ColumnOptions();
                opts.includeSystem = false;
                opts.includeHidden = false;
                opts.includeComputed = false;
                opts.includeStatistics = false;
                Column[] schemaColumns = connection.getColumns(
                        sqlStatement.getCatalog(),
                        sqlStatement.getSchema(),
                        sqlStatement.getTableName(),
                        opts);
                NodeList keys = new NodeList();
                for (int i = 0; i < schemaColumns.length; i++) {
                    if (schemaColumns[i].isUnique())
                        keys.add(new TableReference(schemaColumns[i].getColumnName()));
                }
                // For example, columns id (unique) and name give a SELECT of id over the same
                // tables; a table with no unique column keeps the original parser and empty
                // metadata.
                if (keys.size() > 0) {
                    SelectStatement builder = new SelectStatement(null);
                    builder.setColumns(keys);
                    builder.setTables(selectList);
                    sqlParser = new SqlParser(builder);
                    // The metadata covers all fetched columns, not only the unique ones, and is
                    // keyed by the lower-cased table name.
                    schemaMetadata.put(
                            sqlStatement.getTableName().toLowerCase(),
                            new ColumnMetadata(schemaColumns));
                }
            }
            SchemaResult schemaResult = new SchemaResult(
                    connection,
                    sqlParser.getStatement(),
                    new ArrayList());
            schemaResult.setMetadata(schemaMetadata);
            // no rows; the columns are decided when first asked for
            return new PlanRowSource(plan, new DeferredResultSet(schemaResult, parser.getParsedStatement(), new RowSet(new Column[0])));
        } else {
            return openDefaultDataSource();
        }
    }

    @Override
    public void prepare(SqlParser sqlParser) throws Exception {

    }

    @Override
    protected DataSource openDefaultDataSource() throws Exception {
        QueryPlanner planner = createPlanner();
        PlanContext planContext = new PlanContext(
                parser, buildHandle(), null, null);
        int flags = getFlags();
        plan = planner.createPlan(planContext);
        return planner.execute(
                plan,
                executor,
                flags);
    }
}
