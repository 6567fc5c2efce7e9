package ZalnoRo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A query of the ODBC catalog functions on a system table: its SELECT is written as SQL, with
 * the filter's values as parameters, and run by a command of the session. The rows come back in
 * memory with each column as the type the catalog functions read it in (the flags as Boolean,
 * the numbers as Integer, KeySeq and Ordinal_Position as Short), also when they ask for a type;
 * a value that is no such type stays as the table gives it.
 */
public class QueryResultSet {
   private static final Map<String, Integer> TYPES = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);

   static {
      for (String name : new String[] {"IsKey", "IsNullable", "IsPseudoColumn", "IsUnique", "IsPrimary", "IsReadOnly"}) {
         TYPES.put(name, Types.BOOLEAN);
      }
      for (String name : new String[] {"Ordinal", "DataType", "Length", "NumericPrecision", "NumericScale", "Direction"}) {
         TYPES.put(name, Types.INTEGER);
      }
      TYPES.put("KeySeq", Types.SMALLINT);
      TYPES.put("Ordinal_Position", Types.SMALLINT);
   }

   private final boolean keepCommand;
   private Connection connection;
   private SelectStatement statement;
   private int mode = 1;
   private RowSet rows;

   /**
    * With keepCommand the command stays open after its rows are read; else it is closed.
    */
   public QueryResultSet(boolean keepCommand) {
      this.keepCommand = keepCommand;
   }

   public void setConnection(Connection connection) {
      this.connection = connection;
   }

   public void setStatement(SelectStatement statement) {
      this.statement = statement;
   }

   /**
    * The kind of command the query runs as: 1 a statement, 2 a prepared one.
    */
   public void setMode(int mode) {
      this.mode = mode;
   }

   /**
    * Runs the query and reads its rows.
    */
   public void open() throws Exception {
      String sql = this.statement.toString();
      ResultSetInfo command = this.connection.getFactory().createCommand(this.connection, this.mode, sql);
      ParamValues parameters = new ParamValues();
      if (this.statement.getWhere() instanceof FilterCondition) {
         for (Object value : ((FilterCondition)this.statement.getWhere()).getValues()) {
            parameters.add(new ParamValue(null, value));
         }
      }
      command.setParameters(parameters);
      RowReader result = command.executeQuery(sql);
      try {
         Column[] columns = result.getColumns();
         List<Object[]> values = new ArrayList<Object[]>();
         while (result.next()) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
               Integer type = TYPES.get(columns[i].getColumnName());
               row[i] = result.getValue(i);
               if (type != null && row[i] != null) {
                  try {
                     Object converted = result.getConverted(i, type);
                     row[i] = !(converted instanceof Number) ? converted : type == Types.INTEGER ? (Object)((Number)converted).intValue() : type == Types.SMALLINT ? (Object)((Number)converted).shortValue() : converted;
                  } catch (Exception e) {
                     // kept as the table gives it
                  }
               }
            }
            values.add(row);
         }
         this.rows = new RowSet(columns, values) {
            /**
             * Integer types as the Java type of their width (Short for SMALLINT), as the catalog
             * functions cast them.
             */
            @Override
            public Object getConverted(int column, int sqlType) throws Exception {
               Object value = super.getConverted(column, sqlType);
               if (value instanceof Number) {
                  switch (sqlType) {
                     case Types.TINYINT:
                        return ((Number)value).byteValue();
                     case Types.SMALLINT:
                        return ((Number)value).shortValue();
                     case Types.INTEGER:
                        return ((Number)value).intValue();
                     default:
                        break;
                  }
               }
               return value;
            }
         };
      } finally {
         if (!this.keepCommand) {
            result.close();
         }
      }
   }

   /**
    * The rows of the query, before the first.
    */
   public RowReader execute() {
      this.rows.reset();
      return this.rows;
   }
}
