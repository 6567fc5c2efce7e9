package ZalnoRo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The sys_tablecolumns operation: the columns of the table that TableName names, else of every
 * table of the list, as CsvTableSchema describes them (types detected from the rows, or given by
 * schema.ini), with their java.sql.Types code, sizes and position.
 */
public class TableColumnsOperation implements ResultListener {
   static final Column[] COLUMNS = {
      Column.describe("sys_tablecolumns", "CatalogName", Types.VARCHAR, 255, false, "The catalog of the table."),
      Column.describe("sys_tablecolumns", "SchemaName", Types.VARCHAR, 255, false, "The schema of the table."),
      Column.describe("sys_tablecolumns", "TableName", Types.VARCHAR, 255, false, "The name of the table."),
      Column.describe("sys_tablecolumns", "ColumnName", Types.VARCHAR, 255, false, "The name of the column."),
      Column.describe("sys_tablecolumns", "DataTypeName", Types.VARCHAR, 255, false, "The name of the column's type."),
      Column.describe("sys_tablecolumns", "DataType", Types.INTEGER, 4, false, "The java.sql.Types code of the column's type."),
      Column.describe("sys_tablecolumns", "Length", Types.INTEGER, 4, false, "The size of the column."),
      Column.describe("sys_tablecolumns", "NumericPrecision", Types.INTEGER, 4, false, "The precision of a numeric column."),
      Column.describe("sys_tablecolumns", "NumericScale", Types.INTEGER, 4, false, "The scale of a numeric column."),
      Column.describe("sys_tablecolumns", "IsNullable", Types.BOOLEAN, 1, false, "Whether the column takes nulls."),
      Column.describe("sys_tablecolumns", "IsKey", Types.BOOLEAN, 1, false, "Whether or not the column is a key."),
      Column.describe("sys_tablecolumns", "IsReadOnly", Types.BOOLEAN, 1, false, "Whether or not the column is read-only."),
      Column.describe("sys_tablecolumns", "Description", Types.VARCHAR, 2000, false, "The description of the column."),
      Column.describe("sys_tablecolumns", "Ordinal", Types.INTEGER, 4, false, "The position of the column, from 0."),
      Column.describe("sys_tablecolumns", "IsPseudoColumn", Types.BOOLEAN, 1, false, "Whether the column is an input of the table's script rather than a column of its rows.")};

   @Override
   public void execute(ActionContext context) throws CollectorException {
      for (String table : tableNames(context)) {
         for (Event column : describe(context, table)) {
            context.push(column);
         }
      }
      context.setColumns(COLUMNS);
   }

   /**
    * The table that TableName names, else every table of the list.
    */
   static List<String> tableNames(ActionContext context) throws CollectorException {
      List<String> tables = new ArrayList<String>();
      if (!Strings.isNullOrEmpty(context.getValue("TableName"))) {
         tables.add(context.getValue("TableName"));
      } else {
         ActionContext list = new ActionContext(context.getConnection(), "sys_tables", null);
         new FileTableHandler().execute(list);
         for (Event t : list.getOutput()) {
            tables.add(t.getValue("TableName"));
         }
      }
      return tables;
   }

   /**
    * The columns of the table, one event each; a view's are the columns its query gives.
    */
   static List<Event> describe(ActionContext context, String table) throws CollectorException {
      Event inputs = new Event();
      inputs.setValue("TableName", table);
      ActionContext described = new ActionContext(context.getConnection(), table, inputs);
      if (context.getConnection().getViews().containsKey(table)) {
         describeView(described, table);
      } else {
         new CsvTableSchema().execute(described);
      }
      TypeDescriptorFactory sizes = new DefaultTypeDescriptorFactory(context.getConnection());
      int ordinal = 0;
      for (Event c : described.getOutput()) {
         int type = SqlTypes.getType(c.getValue("DataTypeName"));
         c.setValue("TableName", table);
         c.setValue("CatalogName", c.getValue("BaseCatalogName"));
         c.setValue("SchemaName", c.getValue("BaseSchemaName"));
         c.setValue("DataType", String.valueOf(type));
         c.setValue("Length", Strings.defaultIfEmpty(c.getValue("ColumnSize"), String.valueOf(sizes.getColumnSize(type))));
         c.setValue("NumericPrecision", Strings.defaultIfEmpty(c.getValue("NumericPrecision"), String.valueOf(sizes.getPrecision(type))));
         c.setValue("NumericScale", Strings.defaultIfEmpty(c.getValue("NumericScale"), String.valueOf(sizes.getScale(type))));
         c.setValue("IsNullable", "true");
         c.setValue("IsReadOnly", Strings.defaultIfEmpty(c.getValue("IsReadOnly"), "false"));
         c.setValue("Ordinal", Strings.defaultIfEmpty(c.getValue("Ordinal"), String.valueOf(ordinal)));
         c.setValue("IsPseudoColumn", "false");
         ordinal++;
      }
      return described.getOutput();
   }

   /**
    * The columns of a session view, as the result set metadata of its query describes them.
    */
   private static void describeView(ActionContext described, String view) throws CollectorException {
      Connection connection = described.getConnection();
      try {
         Column[] columns = new ConnectorBase(connection, null).getTableColumns(connection.getCatalog(), connection.getSchema(), view);
         CsvResultSetMetaData metadata = new CsvResultSetMetaData(columns);
         for (int i = 1; i <= columns.length; i++) {
            Event c = new Event();
            c.setValue("ColumnName", metadata.getColumnName(i));
            c.setValue("DataTypeName", metadata.getColumnTypeName(i));
            c.setValue("ColumnSize", String.valueOf(metadata.getPrecision(i)));
            c.setValue("IsKey", String.valueOf(columns[i - 1].isKey()));
            c.setValue("Description", columns[i - 1].getComment());
            c.setValue("BaseCatalogName", connection.getCatalog());
            c.setValue("BaseSchemaName", connection.getSchema());
            described.push(c);
         }
      } catch (CollectorException e) {
         throw e;
      } catch (Exception e) {
         throw new CollectorException("Query", Strings.getMessage(e), e);
      }
   }

   /**
    * The columns as column metadata of the table.
    */
   static Column[] toColumns(String table, List<Event> columns) {
      Column[] result = new Column[columns.size()];
      for (int i = 0; i < result.length; i++) {
         Event c = columns.get(i);
         result[i] = Column.describe(table, c.getValue("ColumnName"), Integer.parseInt(c.getValue("DataType")), Strings.parseInt(c.getValue("Length"), 2000), Strings.toBoolean(c.getValue("IsKey"), false), c.getValue("Description"));
      }
      return result;
   }
}
