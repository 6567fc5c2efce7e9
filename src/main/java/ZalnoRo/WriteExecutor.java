package ZalnoRo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs the statements that change tables. INSERT, UPDATE and DELETE run the table's script (its
 * own in Location, else sys_data) with method POST, MERGE or DELETE: an INSERT hands each row to
 * it as the input item; UPDATE and DELETE find the rows their WHERE takes, numbered from 1 in the
 * file's order, and hand their numbers (and an UPDATE's new values) to it. An operation that
 * takes the rows at once gets them as a temporary table instead (see bulk). ALTER and DROP TABLE run sys_tables
 * with MERGE and DELETE; CREATE TABLE writes the new file with its header.
 */
public class WriteExecutor {
   private final Connection connection;
   private final ParsedStatement statement;
   private final QueryExecutor executor;

   public WriteExecutor(Connection connection, ParsedStatement statement, ParamValues parameters) {
      this.connection = connection;
      this.statement = statement;
      this.executor = new QueryExecutor(connection, parameters);
   }

   /**
    * Runs the statement; the count of rows it changed.
    */
   public int run() throws Exception {
      ExpressionVisitor node = this.statement.getStatement();
      if ((node instanceof InsertStatement || node instanceof UpdateStatement || node instanceof DeleteStatement) && this.connection.getViews().containsKey(node.getTableName())) {
         throw new CollectorException("Query", "The view [" + node.getTableName() + "] can't be written: INSERT, UPDATE and DELETE write tables.");
      }
      if (node instanceof InsertStatement) {
         return this.insert((InsertStatement)node);
      }
      if (node instanceof UpdateStatement) {
         UpdateStatement u = (UpdateStatement)node;
         return this.modify(u, u.getWhere(), "MERGE");
      }
      if (node instanceof DeleteStatement) {
         return this.modify(node, ((DeleteStatement)node).getWhere(), "DELETE");
      }
      if (node instanceof CreateTableStatement) {
         return this.create((CreateTableStatement)node);
      }
      if (node instanceof AlterTableOperation || node instanceof DropStatement) {
         this.script("sys_tables", node instanceof DropStatement ? "DELETE" : "MERGE", null, node.getTableName());
         return 0;
      }
      throw new CollectorException("Query", "The statement can't be run: " + this.statement.getSql());
   }

   private ActionContext script(String script, String method, Event item, String table) throws Exception {
      ActionContext context = this.scriptContext(table);
      context.setInputItem(item);
      // a table's own script takes the row's values as its inputs too
      for (String name : item == null || script.equals("sys_data") ? new java.util.ArrayList<String>() : item.getNames()) {
         if (!context.getInputs().contains(name)) {
            context.setInput(name, item.getValue(name));
         }
      }
      ScriptRunner.run(ScriptRunner.findScript(this.connection, script, ".rsd"), method, context);
      return context;
   }

   private Column column(Column[] columns, String name, String table) throws CollectorException {
      for (Column c : columns) {
         if (c.getColumnName().equalsIgnoreCase(name)) {
            return c;
         }
      }
      throw new CollectorException("Query", "The column [" + name + "] does not exist in the table [" + table + "].");
   }

   private String text(Object value) {
      return value == null ? null : value.toString();
   }

   private int insert(InsertStatement insert) throws Exception {
      String table = insert.getTableName();
      this.checkScripted(table, "POST", "INSERT");
      RowSet before = TableSource.read(this.executor, insert.getTable(), null);
      Column[] columns = before.getColumns();
      boolean rowNumbers = this.connection.getBoolean("UseRowNumbers", false);
      List<String> names = new ArrayList<String>(insert.getColumnNames());
      if (names.isEmpty()) {
         for (Column c : columns) {
            names.add(c.getColumnName());
         }
      }
      for (String name : names) {
         this.column(columns, name, table);
      }
      List<Object[]> rows = new ArrayList<Object[]>();
      if (insert.getQuery() != null) {
         rows.addAll(this.executor.query(insert.getQuery(), null).getRows());
      } else {
         HandlerFactory factory = new HandlerFactory(this.executor, null, null);
         for (List<Expression> row : insert.getRows()) {
            Object[] values = new Object[row.size()];
            for (int i = 0; i < values.length; i++) {
               values[i] = factory.getElement(row.get(i)).resolve(this.executor.getContext(), null);
            }
            rows.add(values);
         }
      }
      List<Event> items = new ArrayList<Event>();
      List<Event> written = new ArrayList<Event>();
      for (Object[] values : rows) {
         if (values.length != names.size()) {
            throw new CollectorException("Query", "The INSERT gives " + values.length + " values for " + names.size() + " columns.");
         }
         Event item = new Event();
         for (Column c : columns) {
            int at = -1;
            for (int i = 0; i < names.size(); i++) {
               at = names.get(i).equalsIgnoreCase(c.getColumnName()) ? i : at;
            }
            // with UseRowNumbers the new row's key is its RowNumber, its position in the file
            item.setValue(c.getColumnName(), at >= 0 ? this.text(values[at]) : rowNumbers && "RowNumber".equalsIgnoreCase(c.getColumnName()) ? String.valueOf(before.getRowCount() + items.size() + 1) : null);
         }
         items.add(item);
         Event given = new Event();
         for (String name : names) {
            given.setValue(this.column(columns, name, table).getColumnName(), item.getValue(this.column(columns, name, table).getColumnName()));
         }
         written.add(given);
      }
      if (this.takesRows(table, "POST")) {
         // the rows the script gives back hold the keys of the new rows
         this.connection.setLastInsert(new InsertedRows(null, null, table, this.bulk(table, "POST", written)));
         return written.size();
      }
      for (Event item : items) {
         this.script(this.scriptOf(table), "POST", item, table);
      }
      this.connection.setLastInsert(new InsertedRows(null, null, table, items));
      return items.size();
   }

   /**
    * UPDATE (MERGE) or DELETE of the rows the WHERE takes; every row without one.
    */
   private int modify(ExpressionVisitor node, TableRef where, String method) throws Exception {
      String table = node.getTableName();
      this.checkScripted(table, method, node instanceof UpdateStatement ? "UPDATE" : "DELETE");
      RowSet rows = TableSource.read(this.executor, node.getTable(), null);
      Scope scope = new Scope(rows, null);
      HandlerFactory factory = new HandlerFactory(this.executor, scope, null);
      Handler test = where == null ? null : factory.getElement(where);
      List<String> setColumns = new ArrayList<String>();
      List<Handler> setValues = new ArrayList<Handler>();
      if (node instanceof UpdateStatement) {
         UpdateStatement update = (UpdateStatement)node;
         for (int i = 0; i < update.getColumnNames().size(); i++) {
            setColumns.add(this.column(rows.getColumns(), update.getColumnNames().get(i), table).getColumnName());
            setValues.add(factory.getElement(update.getValues().get(i)));
         }
      }
      HashMap<String, HashMap<String, String>> updates = new HashMap<String, HashMap<String, String>>();
      List<Event> written = new ArrayList<Event>();
      ArrayList<String> keys = new ArrayList<String>();
      for (int r = 0; r < rows.getRowCount(); r++) {
         rows.moveTo(r);
         if (test != null && !this.executor.getContext().getTypeConverter().toBoolean(test.resolve(this.executor.getContext(), rows), false)) {
            continue;
         }
         String key = String.valueOf(r + 1);
         keys.add(key);
         HashMap<String, String> values = new HashMap<String, String>();
         for (int i = 0; i < setColumns.size(); i++) {
            values.put(setColumns.get(i).toLowerCase(), this.text(setValues.get(i).resolve(this.executor.getContext(), rows)));
         }
         updates.put(key, values);
         Event row = new Event();
         for (int i = 0; i < rows.getColumns().length; i++) {
            if (rows.getColumns()[i].isKey() || setColumns.isEmpty() && !hasKey(rows.getColumns())) {
               row.setValue(rows.getColumns()[i].getColumnName(), this.text(rows.getRows().get(r)[i]));
            }
         }
         for (int i = 0; i < setColumns.size(); i++) {
            row.setValue(setColumns.get(i), values.get(setColumns.get(i).toLowerCase()));
         }
         written.add(row);
      }
      if (keys.isEmpty()) {
         return 0;
      }
      if (this.takesRows(table, method)) {
         this.bulk(table, method, written);
         return written.size();
      }
      node.getTable().setFilter(where != null || node instanceof UpdateStatement ? (where != null ? where : new Literal(Boolean.TRUE)) : null);
      ActionContext context = this.scriptContext(table);
      context.setAttribute("Updates", updates);
      context.setAttribute("UpdateColumns", new ArrayList<String>(setColumns));
      context.setAttribute("Deletes", keys);
      ScriptRunner.run(ScriptRunner.findScript(this.connection, this.scriptOf(table), ".rsd"), method, context);
      return keys.size();
   }

   /**
    * Whether the table has a script of its own whose operation for the method takes the rows of
    * the write at once.
    */
   private boolean takesRows(String table, String method) throws CollectorException {
      String script = ScriptRunner.findScript(this.connection, table, ".rsd");
      return script != null && ScriptRunner.takesRows(script, method);
   }

   /**
    * Refuses a write (statement, by the script's method) that the table's own script has no
    * operation for.
    */
   private void checkScripted(String table, String method, String statement) throws CollectorException {
      String script = ScriptRunner.findScript(this.connection, table, ".rsd");
      if (script != null && !ScriptRunner.runs(script, method)) {
         throw new CollectorException("Query", "The table [" + table + "] takes no " + statement + ": its script has nothing to run for the method " + method + ".");
      }
   }

   /**
    * The script that writes the table: its own (in Location), else sys_data.
    */
   private String scriptOf(String table) throws CollectorException {
      return ScriptRunner.findScript(this.connection, table, ".rsd") != null ? table : "sys_data";
   }

   private static boolean hasKey(Column[] columns) {
      for (Column c : columns) {
         if (c.isKey()) {
            return true;
         }
      }
      return false;
   }

   /**
    * A table whose script's operation takes the rows of a write at once gets them as the session's
    * temporary table that the statement names (getInsert/getUpdate/getDelete), an INSERT's with
    * the columns it gives, an UPDATE's with the key columns and the new values, a DELETE's with
    * the key columns (all columns when the table has no key). NULL is Markers.NULL_VALUE. The rows
    * the script gives back.
    */
   private List<Event> bulk(String table, String method, List<Event> rows) throws Exception {
      String rowsTable = table + "#rows";
      Event[] marked = new Event[rows.size()];
      for (int i = 0; i < marked.length; i++) {
         marked[i] = new Event();
         for (String name : rows.get(i).getNames()) {
            marked[i].setValue(name, rows.get(i).getValue(name) == null ? Markers.NULL_VALUE : rows.get(i).getValue(name));
         }
      }
      this.connection.getReader().put(rowsTable, marked);
      this.statement.setRowsTable(rowsTable);
      try {
         return ScriptRunner.run(ScriptRunner.findScript(this.connection, table, ".rsd"), method, this.scriptContext(table));
      } finally {
         this.connection.getReader().remove(rowsTable);
         this.statement.setRowsTable(null);
      }
   }

   private ActionContext scriptContext(String table) {
      Event inputs = new Event();
      inputs.setValue("TableName", table);
      inputs.setValue("HDR", String.valueOf(Strings.toBoolean(this.connection.getString("IncludeColumnHeaders"), true) && Strings.toBoolean(this.connection.getString("HDR"), true)));
      ActionContext context = new ActionContext(this.connection, table, inputs);
      context.setAttribute("query", this.statement);
      context.setAttribute("Query", this.statement);
      context.setAttribute("parameters", this.executor.getExecution().getOptions().getParameters());
      return context;
   }

   private int create(CreateTableStatement create) throws Exception {
      String table = create.getTableName();
      if (TableFile.pathOf(this.connection, table) != null) {
         throw new CollectorException("Query", "The table [" + table + "] already exists.");
      }
      String folder = this.connection.getUri();
      if (!Strings.isDirectory(folder)) {
         folder = Strings.getParentDirectory(folder);
      }
      String path = Strings.combinePath(folder, Strings.isNullOrEmpty(Strings.getExtension(table)) ? table + ".csv" : table);
      Event settings = new Event();
      settings.setValue("OutputStreamURI", path);
      settings.setValue("HDR", "true");
      settings.setValue("Delimiter", this.connection.getString("FMT", ","));
      CsvDataWriter writer = new CsvDataWriter();
      writer.initialize(settings);
      try {
         ArrayList<String> names = new ArrayList<String>();
         for (Column c : create.getColumnDefinitions()) {
            names.add(c.getColumnName());
         }
         writer.insert(names, null);
         writer.commit();
      } finally {
         writer.close();
      }
      this.connection.clearCache();
      return 0;
   }
}
