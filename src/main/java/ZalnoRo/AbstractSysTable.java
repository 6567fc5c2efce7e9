package ZalnoRo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.function.Supplier;

/**
 * A system table whose rows the driver computes: it names its columns in initColumns() and gives
 * the rows of a query in getProcedureRows(). Arguments come from the query's WHERE.
 */
public abstract class AbstractSysTable {
   private static final Map<String, Supplier<AbstractSysTable>> tables = new TreeMap<String, Supplier<AbstractSysTable>>(String.CASE_INSENSITIVE_ORDER);
   protected final String name;

   static {
      register("sys_procedures", () -> {
         try {
            return new SysProceduresTable();
         } catch (Exception e) {
            throw new IllegalStateException(e);
         }
      });
      register("sys_connection_hierarchy", () -> {
         try {
            return new ConnectionHierarchyTable();
         } catch (Exception e) {
            throw new IllegalStateException(e);
         }
      });
      register("sys_primarykeys", SysPrimaryKeysTable::new);
      register("sys_procedureparameters", SysProcedureParametersTable::new);
   }

   protected Column[] columns;
   protected int baseColumnCount;
   protected String[] customColumns = new String[0];
   protected boolean includeRowIds;
   protected int columnCount;
   protected PseudoColumn[] pseudoColumns = new PseudoColumn[0];
   protected Object schema;

   protected AbstractSysTable(String name) {
      this.name = name;
      this.schema = name;
   }

   public static void register(String name, Supplier<AbstractSysTable> table) {
      tables.put(name, table);
   }

   /**
    * The system table of this name; null when there is none.
    */
   public static AbstractSysTable find(String name) {
      Supplier<AbstractSysTable> table = tables.get(name);
      return table == null ? null : table.get();
   }

   public String getName() {
      return this.name;
   }

   /**
    * Names the custom columns after the base ones.
    */
   public void initColumns() throws Exception {
      for (int i = 0; i < this.customColumns.length; i++) {
         this.columns[this.baseColumnCount + i] = this.createColumn(this.baseColumnCount + i, this.customColumns[i], 2000);
      }
   }

   /**
    * Names the columns; a table names them here or in initColumns().
    */
   public void initialize() throws Exception {
      this.initColumns();
   }

   public Column[] getColumns() throws Exception {
      if (this.columns == null) {
         this.initialize();
      }
      return this.columns;
   }

   protected Column createColumn(int index, String columnName, int size) {
      return Column.describe(this.name, columnName, java.sql.Types.VARCHAR, size, false, null);
   }

   /**
    * The custom column names the setting lists, comma-separated.
    */
   protected String[] loadCustomColumns(Setting setting) {
      String value = SettingsRegistry.instance.getSetting(setting);
      return Strings.isNullOrEmpty(value) ? new String[0] : value.split("\\s*,\\s*");
   }

   /**
    * The custom columns' values from the procedure's rsb:info attributes.
    */
   protected void addCustomValues(Vector row, ProcedureInfo procedure) {
      for (int i = 0; i < this.customColumns.length; i++) {
         row.set(this.baseColumnCount + i, procedure.getInfo() == null ? null : procedure.getInfo().getProperty(this.customColumns[i]));
      }
   }

   protected boolean shouldRethrow(ExecutionContext context, Exception e) {
      return true;
   }

   /**
    * The text the query's WHERE gives this column with "=", through AND; null when it gives
    * none.
    */
   protected String getStringArgument(QueryBlock query, String column, SqlOptions options) throws CollectorException {
      return new WhereArguments(query, options).get(column);
   }

   protected String getFilterValue(QueryBlock query, String column, SqlOptions options) throws CollectorException {
      return this.getStringArgument(query, column, options);
   }

   /**
    * The rows of the query; a table gives them here or in getRows().
    */
   public List<Event> getProcedureRows(ExecutionContext context, QueryBlock query, SqlOptions options) throws Exception {
      return this.getRows(context, query, options);
   }

   public List<Event> getRows(ExecutionContext context, QueryBlock query, SqlOptions options) throws Exception {
      return this.getProcedureRows(context, query, options);
   }

   /**
    * The rows of the query as a row set over the table's columns.
    */
   public RowSet read(ExecutionContext context, QueryBlock query, SqlOptions options) throws Exception {
      Column[] columns = this.getColumns();
      List<Object[]> rows = new ArrayList<Object[]>();
      for (Event e : this.getProcedureRows(context, query, options)) {
         Vector<?> values = ((ResultItem)e).getRow().getData().getValues();
         rows.add(values.toArray(new Object[columns.length]));
      }
      return new RowSet(columns, rows);
   }
}
