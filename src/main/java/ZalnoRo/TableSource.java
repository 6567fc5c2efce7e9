package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows of a named table: a system table that the driver computes, else the table's
 * script (.rsd), else a data table through the sys_data script with its name as TableName. A
 * script's inputs take the values that the query's WHERE gives them with "=".
 */
public class TableSource {
   public static RowSet read(QueryExecutor executor, StatementNode table, QueryBlock query) throws Exception {
      Connection connection = executor.getConnection();
      String name = table.getTableName();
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
      ActionContext context = new ActionContext(connection, name, inputs);
      context.setAttribute("Query", query);
      List<Event> events = ScriptRunner.run(script, "GET", context);
      Column[] columns = context.getColumns() != null ? context.getColumns() : info.toColumns(name);
      return toRows(columns, events);
   }

   /**
    * Events as rows of the columns, each value converted to its column's type.
    */
   public static RowSet toRows(Column[] columns, List<Event> events) throws CollectorException {
      ValueConverter converter = ValueConverter.forConnection(null);
      List<Object[]> rows = new ArrayList<Object[]>();
      for (Event e : events) {
         Object[] row = new Object[columns.length];
         for (int i = 0; i < columns.length; i++) {
            String value = e.getValue(columns[i].getColumnName());
            row[i] = converter.convert(value, columns[i].getSize(), 0);
         }
         rows.add(row);
      }
      return new RowSet(columns, rows);
   }
}
