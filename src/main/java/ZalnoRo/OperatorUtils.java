package ZalnoRo;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.List;

/**
 * Helpers of the operations: the checks and settings of a storage session, and the tables of the
 * table list.
 */
public class OperatorUtils {
   /**
    * Throws unless the event or the connection gives a URI.
    */
   public static void validate(Event event, ConnectionParameters connection) throws CollectorException {
      if (Strings.isNullOrEmpty(UriResolver.resolveUriValue(connection, event))) {
         throw new CollectorException("Connection", "The URI connection property is required.");
      }
   }

   /**
    * Whether the table list has file tables to give: the connection names a data source.
    */
   public static boolean canBuild(ActionContext context) {
      return !Strings.isNullOrEmpty(context.getConnection().getUri());
   }

   /**
    * Whether the aggregated view belongs in the table list: there are file tables, and no other
    * table than AggregatedFiles is asked for.
    */
   public static boolean canAggregate(ActionContext context) {
      String wanted = context.getValue("TableName");
      return canBuild(context) && (Strings.isNullOrEmpty(wanted) || wanted.equalsIgnoreCase(AggregatedFilesTable.AGGREGATED_FILES_TABLE));
   }

   /**
    * Copies the connection's properties to the event, keeping the values it has.
    */
   public static void applyConnection(Event event, Connection connection) {
      for (String name : connection.getPropertyNames()) {
         if (Strings.isNullOrEmpty(event.getValue(name))) {
            event.setValue(name, connection.getString(name));
         }
      }
   }

   /**
    * The table of this name in the connection's table list, hidden ones too; null when there is
    * none, unless required, when that throws. A name the kept list lacks is looked up again in a
    * new list, as its file may be new.
    */
   public static TableInfo findTable(Connection connection, String catalog, String schema, String name, boolean includeHidden, boolean required) throws Exception {
      for (int pass = 0; pass < 2; pass++) {
         for (TableInfo t : connection.getJobs(catalog, schema, name)) {
            if (includeHidden || !t.isHidden()) {
               return t;
            }
         }
         connection.clearCache();
      }
      if (required) {
         throw new CollectorException("300", "A table could not be found that matches [" + name + "]");
      }
      return null;
   }

   public static TableInfo resolveJob(ActionContext context, String name, boolean required) throws CollectorException {
      try {
         return findTable(context.getConnection(), null, null, name, true, required);
      } catch (CollectorException e) {
         throw e;
      } catch (Exception e) {
         throw new CollectorException("300", e.getMessage(), e);
      }
   }

   /**
    * The texts that a condition compares the column with "=", through AND and OR.
    */
   public static void collectValues(Expression filter, List<String> values, String column) {
      if (filter instanceof LogicalExpression) {
         collectValues(((LogicalExpression)filter).getLeft(), values, column);
         collectValues(((LogicalExpression)filter).getRight(), values, column);
      } else {
         String value = equalTo(filter, column);
         if (value != null) {
            values.add(value);
         }
      }
   }

   /**
    * The text that a condition compares the column with "=", through AND; null when none.
    */
   public static String findValue(TableRef filter, String column) {
      if (filter instanceof LogicalExpression && ((LogicalExpression)filter).getOperator() == LogicalOperator.And) {
         LogicalExpression and = (LogicalExpression)filter;
         String left = and.getLeft() instanceof TableRef ? findValue((TableRef)and.getLeft(), column) : null;
         return left != null || !(and.getRight() instanceof TableRef) ? left : findValue((TableRef)and.getRight(), column);
      }
      return equalTo(filter, column);
   }

   private static String equalTo(Expression condition, String column) {
      if (condition instanceof BinaryPredicate && ((BinaryPredicate)condition).getOperator() == Operator.EQUAL) {
         BinaryPredicate p = (BinaryPredicate)condition;
         if (p.getLeft() instanceof TableReference && ((TableReference)p.getLeft()).getName().equalsIgnoreCase(column) && p.getRight() instanceof Literal) {
            Object value = ((Literal)p.getRight()).getValue();
            return value == null ? null : value.toString();
         }
      }
      return null;
   }

   /**
    * The java.sql.Types code of a Java class's values.
    */
   public static int typeOf(Class<?> type) {
      if (type == Long.class || type == Integer.class || type == Short.class || type == Byte.class) {
         return type == Long.class ? Types.BIGINT : Types.INTEGER;
      }
      if (type == Double.class || type == Float.class) {
         return Types.DOUBLE;
      }
      if (type == BigDecimal.class) {
         return Types.DECIMAL;
      }
      if (type == Boolean.class) {
         return Types.BOOLEAN;
      }
      if (java.util.Date.class.isAssignableFrom(type)) {
         return type == java.sql.Date.class ? Types.DATE : type == java.sql.Time.class ? Types.TIME : Types.TIMESTAMP;
      }
      if (type == byte[].class) {
         return Types.VARBINARY;
      }
      return Types.VARCHAR;
   }

   /**
    * A condition as SQL text; "" for none.
    */
   public static String render(Expression condition) {
      return condition == null ? "" : condition.toString();
   }

   /**
    * The schema of a table of the session: its file, its names, and the statements it takes.
    */
   public static TableSchema loadSchema(ConnectionParameters connection, String catalog, String schema, String table, boolean includeHidden, boolean required) throws CollectorException {
      Connection session = (Connection)connection;
      ActionContext context = new ActionContext(session, table, null);
      TableSchema found = TableSchema.create(context, table, session.getUri());
      if (Strings.isBlank(found.uri)) {
         throw new CollectorException("300", "A table could not be found that matches [" + table + "].");
      }
      Event attributes = new Event();
      attributes.setValue("uri", found.uri);
      return TableSchema.create(found, catalog != null ? catalog : session.getCatalog(), schema != null ? schema : session.getSchema(), table, table, "", "SELECT,INSERT,UPDATE,DELETE", attributes);
   }

   public static Column[] getColumns(ConnectionParameters connection, String catalog, String schema, String table) throws CollectorException {
      try {
         return connection.getColumns(catalog, schema, table);
      } catch (CollectorException e) {
         throw e;
      } catch (Exception e) {
         throw new CollectorException("300", Strings.errorMessage(e));
      }
   }

   /**
    * The text of a table script (.rsd) for a table: its rsb:info with a typed attr per column,
    * the attributes it sets, and a script per method that pushes the given operations (the CSV
    * provider's by default).
    */
   public static String buildSchemaText(TableSchema table, Column[] columns, Event attributes, String getOp, String postOp, String mergeOp, String deleteOp, String getDeletedOp, boolean simplifyNames) {
      return generateSchema(table, columns, attributes, Strings.defaultIfEmpty(getOp, "csvproviderCSVOptionsWrapper"), Strings.defaultIfEmpty(postOp, "csvproviderCSVOptionsWrapper"), Strings.defaultIfEmpty(mergeOp, "csvproviderMerge"), Strings.defaultIfEmpty(deleteOp, "csvproviderDelete"), getDeletedOp, simplifyNames);
   }

   /**
    * The text of a table script for a table of the table list, titled by its name; only the
    * methods given an operation get a script.
    */
   public static String generateSchema(TableInfo table, Column[] columns, Event attributes, String getOp, String postOp, String mergeOp, String deleteOp, String getDeletedOp, boolean simplifyNames) {
      TableSchema schema = TableSchema.create(new TableSchema(), table.getCatalog(), table.getSchema(), table.getName(), table.getName(), table.getRemark(), null, new Event());
      return generateSchema(schema, columns, attributes, getOp, postOp, mergeOp, deleteOp, getDeletedOp, simplifyNames);
   }

   private static String generateSchema(TableSchema table, Column[] columns, Event attributes, String getOp, String postOp, String mergeOp, String deleteOp, String getDeletedOp, boolean simplifyNames) {
      StringBuilder text = new StringBuilder("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">\r\n");
      text.append("  <rsb:info title=\"").append(xml(table.getTitle())).append("\" description=\"").append(xml(Strings.defaultIfEmpty(table.getDescription(), ""))).append("\">\r\n");
      for (Column c : columns) {
         String name = simplifyNames ? c.getColumnName().replaceAll("[^A-Za-z0-9_]", "_") : c.getColumnName();
         text.append("    <attr name=\"").append(xml(name)).append("\" xs:type=\"").append(xsType(c.getSize())).append("\"");
         if (c.getBufferLength() > 0) {
            text.append(" columnsize=\"").append(c.getBufferLength()).append("\"");
         }
         if (c.isKey()) {
            text.append(" key=\"true\"");
         }
         if (!name.equals(c.getColumnName())) {
            text.append(" other:name=\"").append(xml(c.getColumnName())).append("\"");
         }
         text.append(" />\r\n");
      }
      text.append("  </rsb:info>\r\n");
      text.append("  <rsb:set attr=\"TableName\" value=\"").append(xml(table.getName())).append("\" />\r\n");
      for (String name : attributes.getNames()) {
         text.append("  <rsb:set attr=\"").append(xml(name)).append("\" value=\"").append(xml(attributes.getValue(name))).append("\" />\r\n");
      }
      String[][] methods = {{"GET", getOp, "Get"}, {"POST", postOp, "Add"}, {"MERGE", mergeOp, null}, {"DELETE", deleteOp, null}, {"GETDELETED", getDeletedOp, null}};
      for (String[] m : methods) {
         if (m[1] == null) {
            continue;
         }
         text.append("  <rsb:script method=\"").append(m[0]).append("\">\r\n");
         text.append("    <rsb:set attr=\"method\" value=\"").append(m[0]).append("\" />\r\n");
         if (m[2] != null) {
            text.append("    <rsb:set attr=\"operation\" value=\"").append(m[2]).append("\" />\r\n");
         }
         text.append("    <rsb:push op=\"").append(xml(m[1])).append("\" />\r\n");
         text.append("  </rsb:script>\r\n");
      }
      return text.append("</rsb:script>\r\n").toString();
   }

   private static String xml(String s) {
      return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
   }

   private static String xsType(int sqlType) {
      switch (sqlType) {
         case java.sql.Types.INTEGER:
         case java.sql.Types.SMALLINT:
         case java.sql.Types.TINYINT:
            return "int";
         case java.sql.Types.BIGINT:
            return "long";
         case java.sql.Types.DOUBLE:
         case java.sql.Types.FLOAT:
            return "double";
         case java.sql.Types.DECIMAL:
         case java.sql.Types.NUMERIC:
            return "decimal";
         case java.sql.Types.BOOLEAN:
            return "boolean";
         case java.sql.Types.DATE:
            return "date";
         case java.sql.Types.TIMESTAMP:
            return "datetime";
         case java.sql.Types.TIME:
            return "time";
         default:
            return "string";
      }
   }

   /**
    * The file of a table in a folder: its name, with ".csv" when it has no extension.
    */
   public static String filePath(String folder, String table) {
      return Strings.combinePath(folder, Strings.isNullOrEmpty(Strings.getExtension(table)) ? table + ".csv" : table);
   }

   /**
    * Logs (at level 3) a page fetched: its rows, the time since startTime, and the next page's token.
    */
   public static void reportProgress(ActionContext context, String nextToken, int rows, long startTime) {
      context.getConnection().getLogger().log(3, context.getName(), "Fetched a page of " + rows + " rows in " + (System.currentTimeMillis() - startTime) + " ms; next page: " + Strings.defaultIfEmpty(nextToken, "none") + ".");
   }

   /**
    * Logs (at level 3) the end of a request and the rows it gave.
    */
   public static void reportCompletion(ActionContext context, int requestId, int status, int rowCount, Object options) {
      context.getConnection().getLogger().log(3, context.getName(), "Request " + requestId + " ended with status " + status + ": " + rowCount + " rows.");
   }

   /**
    * The charset name of an application code page: 0 the platform's, -1 UTF-16LE, -2 UTF-8,
    * -4 UTF-32LE (the Unicode forms by their code), 65001 UTF-8, 1200 UTF-16LE, 1201 UTF-16BE,
    * 12000 UTF-32LE, any other number the Windows code page of that number.
    */
   public static String encodingName(int codepage) {
      switch (codepage) {
         case 0:
            return java.nio.charset.Charset.defaultCharset().name();
         case -1:
         case 1200:
            return "UTF-16LE";
         case 1201:
            return "UTF-16BE";
         case -2:
         case 65001:
            return "UTF-8";
         case -4:
         case 12000:
            return "UTF-32LE";
         default:
            return "Cp" + codepage;
      }
   }

   /**
    * The query of a URL from the parameters ("?a=1&b=2"; "" for none), the names and values
    * URL-encoded when asked.
    */
   public static String buildQueryString(java.util.List<QueryParam> params, boolean encode) {
      StringBuilder query = new StringBuilder();
      for (QueryParam p : params) {
         query.append(query.length() == 0 ? '?' : '&').append(encode ? StringUtils.urlEncode(p.name) : p.name).append('=').append(encode ? StringUtils.urlEncode(Strings.defaultIfEmpty(p.value, "")) : p.value);
      }
      return query.toString();
   }

   /**
    * A request with the connection's settings (Timeout, proxy, TLS).
    */
   public static HttpRequest createRequest(Connection connection) {
      return new HttpRequest(connection.getSettings());
   }
}
