package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows of a named table: a system table that the driver computes, else the table's
 * script (.rsd), else a data table through the sys_data script with its name as TableName. A
 * script's inputs take the values that the query's WHERE gives them with "=".
 */
public class TableSource {
   /**
    * The rows of a table; a view that the PersistingInternalTables setting names is read from its
    * file in PersistingViewLocation (PersistingInternalTable), the rest as readSource reads them.
    */
   public static RowSet read(QueryExecutor executor, StatementNode table, QueryBlock query) throws Exception {
      String[] persisted = SettingsRegistry.instance.getStringArray(Setting.PersistingInternalTables);
      if (persisted != null && java.util.Arrays.stream(persisted).anyMatch(table.getTableName()::equalsIgnoreCase)) {
         Connection connection = executor.getConnection();
         PersistingInternalTable source = new PersistingInternalTable(connection, new ConnectorBase(connection, null));
         try {
            RowReader reader = source.executeQuery(new SqlParser(ParsedStatement.parse("SELECT * FROM " + Strings.escapeName(table.getTableName()), connection.getProviderName())), null, 0);
            List<Object[]> rows = new ArrayList<Object[]>();
            while (reader.next()) {
               Object[] row = new Object[reader.getColumns().length];
               for (int i = 0; i < row.length; i++) {
                  row[i] = reader.getValue(i);
               }
               rows.add(row);
            }
            return new RowSet(reader.getColumns(), rows);
         } finally {
            source.release();
         }
      }
      return readSource(executor, table, query);
   }

   /**
    * The rows of a table as the session has it: a view runs its query.
    */
   public static RowSet readSource(QueryExecutor executor, StatementNode table, QueryBlock query) throws Exception {
      Connection connection = executor.getConnection();
      String name = table.getTableName();
      CreateViewStatement view = connection.getViews().get(name);
      if (view != null) {
         RowSet rows = executor.query(view.getQuery(), null);
         ExpressionList<SqlExpression> names = view.getColumns();
         if (names == null) {
            return rows;
         }
         if (names.size() != rows.getColumnCount()) {
            throw new CollectorException("Query", "The view [" + name + "] names " + names.size() + " columns for a query of " + rows.getColumnCount() + ".");
         }
         Column[] columns = new Column[names.size()];
         for (int i = 0; i < columns.length; i++) {
            Column c = rows.getColumns()[i];
            columns[i] = Column.describe(name, ((ColumnReference)names.get(i)).getName(), c.getSize(), c.getBufferLength(), c.isKey(), c.getComment());
         }
         return new RowSet(columns, rows.getRows());
      }
      AbstractSysTable sys = AbstractSysTable.find(name);
      if (sys != null) {
         return sys.read(executor.getExecution(), query, executor.getExecution().getOptions());
      }
      RowSet cached = connection.getCache().get(name);
      if (cached != null) {
         return cached;
      }
      Event inputs = new Event();
      String script = ScriptRunner.findScript(connection, name, ".rsd");
      if (script == null) {
         script = ScriptRunner.findScript(connection, "sys_data", ".rsd");
         inputs.setValue("TableName", name);
      }
      ScriptInfo info = ScriptRunner.getInfo(script);
      for (Event input : info.getInputs()) {
         String inputName = input.getValue("name");
         String value = inputName.equals("*") ? null : new WhereArguments(query, executor.getExecution().getOptions()).get(inputName);
         if (value != null) {
            inputs.setValue(inputName, value);
         }
      }
      if (inputs.size() == (script.equals(ScriptRunner.findScript(connection, "sys_data", ".rsd")) ? 1 : 0) && executor.cached(name) != null) {
         return executor.cached(name);
      }
      ActionContext context = new ActionContext(connection, name, inputs);
      context.setAttribute("Query", query);
      context.setAttribute("Completeness", executor.getExecution().getCompleteness());
      context.setAttribute("SourceColumns", executor.getExecution().getSourceColumns());
      List<Event> events = ScriptRunner.run(script, "GET", context);
      Column[] columns = context.getColumns() != null ? context.getColumns() : info.toColumns(name);
      return toRows(connection, columns, events);
   }

   /**
    * Events as rows of the columns, each value converted to its column's type.
    */
   public static RowSet toRows(Connection connection, Column[] columns, List<Event> events) throws CollectorException {
      ValueConverter converter = ValueConverter.forConnection(connection);
      List<Object[]> rows = new ArrayList<Object[]>();
      for (Event e : events) {
         Object[] row = new Object[columns.length];
         for (int i = 0; i < columns.length; i++) {
            String value = e.getValue(columns[i].getColumnName());
            row[i] = converter.convert(value, columns[i], columns[i].getSize());
         }
         rows.add(row);
      }
      return new RowSet(columns, rows);
   }
}
