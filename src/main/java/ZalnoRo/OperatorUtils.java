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
}
