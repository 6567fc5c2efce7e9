package ZalnoRo;

import java.util.ArrayList;

/**
 * What describing a table needs: the file it reads (blank when no table matches), the columns
 * its schema.ini gives (rowSource, when it gives some), how many rows type detection scans,
 * whether column names are escaped, and the name of the resource (URI) column.
 */
public class TableSchema {
   public String uri;
   public RowSource rowSource;
   public int limit;
   public boolean escapeNames;
   public String resourceColumn;

   /**
    * The schema of the table of this name; an aggregated view (a folder) is described by its
    * first file.
    */
   public static TableSchema create(ActionContext context, String name, String connectionUri) throws CollectorException {
      TableSchema table = new TableSchema();
      TableInfo info = OperatorUtils.resolveJob(context, name, false);
      table.uri = info != null ? info.getAttribute("other:uri") : null;
      if (Strings.isBlank(table.uri)) {
         return table;
      }
      if (Strings.isDirectory(table.uri)) {
         AggregatedFilesTable files = new AggregatedFilesTable();
         files.context = context;
         files.connection = context.getConnection();
         files.providerProps = new Event(context.getSettings());
         files.providerProps.setValue("URI", table.uri);
         String[] uris = files.getUris();
         table.uri = uris.length > 0 && !uris[0].equals(table.uri) ? uris[0] : "";
         if (Strings.isBlank(table.uri)) {
            return table;
         }
      }
      context.getSettings().setValue("URI", table.uri);
      Event settings = new Event(context.getSettings());
      settings.setValue("URI", table.uri);
      QueryOptions options = QueryOptions.create(context, settings, context.getConnection());
      if (options.schemaSection && !options.schema.getColumns().isEmpty()) {
         ArrayList<Event> columns = options.schema.getColumns();
         table.rowSource = () -> columns;
      }
      table.limit = options.scanRows;
      table.resourceColumn = options.resourceColumn;
      return table;
   }

   private String catalog;
   private String schema;
   private String name;
   private String title;
   private String description;
   private String operations;
   private Event attributes = new Event();
   private Column[] columns = new Column[0];

   /**
    * The schema of a table of these columns.
    */
   public static TableSchema of(Column[] columns) {
      TableSchema table = new TableSchema();
      table.columns = columns;
      return table;
   }

   public int getColumnCount() {
      return this.columns.length;
   }

   public boolean isKey(int column) {
      return this.columns[column].isKey();
   }

   public String getColumnName(int column) {
      return this.columns[column].getColumnName();
   }

   /**
    * A copy of a schema under other names.
    */
   public static TableSchema create(TableSchema source, String catalog, String schema, String name, String title, String description, String operations, Event attributes) {
      TableSchema table = new TableSchema();
      table.uri = source.uri;
      table.rowSource = source.rowSource;
      table.limit = source.limit;
      table.escapeNames = source.escapeNames;
      table.resourceColumn = source.resourceColumn;
      table.catalog = catalog;
      table.schema = schema;
      table.name = name;
      table.title = title;
      table.description = description;
      table.operations = operations;
      table.attributes = attributes;
      return table;
   }

   public String getCatalog() {
      return this.catalog;
   }

   public String getSchema() {
      return this.schema;
   }

   public String getName() {
      return this.name;
   }

   public String getTitle() {
      return this.title;
   }

   public String getDescription() {
      return this.description;
   }

   /**
    * The statements the table takes, as a comma list such as "SELECT,INSERT,UPDATE,DELETE".
    */
   public String getOperations() {
      return this.operations;
   }

   public Event getAttributes() {
      return this.attributes;
   }
}
