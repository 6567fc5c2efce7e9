package ZalnoRo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the native ODBC driver manager and driver library: it calls the Java handles as
 * they would, through JniEnvStandIn, with the application's memory as direct ByteBuffers (ANSI
 * functions, SQL_C_CHAR data). The example: connect to a folder, run SQL, fetch, get data, row
 * count, diagnostics and the catalog functions; bound parameters and data at execution.
 * Alone: java -cp target/classes:target/test-classes ZalnoRo.OdbcDriverManager folder [sql]
 */
public class OdbcDriverManager {
   private static final short SQL_NTS = -3;
   private final JniEnvStandIn jni = new JniEnvStandIn();
   private final OdbcEnvironment environment = new OdbcEnvironment(this.jni, 3);
   private final OdbcConnection connection = new OdbcConnection(this.environment);
   private final List<ByteBuffer> parameters = new ArrayList<ByteBuffer>();

   private static ByteBuffer text(String value) {
      byte[] bytes = (value + "\0").getBytes();
      return ByteBuffer.allocateDirect(bytes.length).put(bytes);
   }

   /**
    * SQLDriverConnect with no prompt: the completed connection string, or the diagnostic.
    */
   public String connect(String connectionString) {
      ByteBuffer out = ByteBuffer.allocateDirect(1024);
      int rc = this.connection.driverConnect(null, text(connectionString), SQL_NTS, out, (short)1024, ByteBuffer.allocateDirect(2), 0, 0);
      return rc == 0 || rc == 1 ? readText(out) : "error: " + this.diagnostic(this.connection);
   }

   /**
    * The licence failure the connection keeps (the connect goes on behind it).
    */
   public String deferredError() {
      SqlResult error = this.connection.getDeferredError();
      return error == null ? null : error.getMessage();
   }

   public OdbcStatement allocStatement() {
      return this.connection.acquireStatement();
   }

   public int execDirect(OdbcStatement statement, String sql) {
      return statement.execDirect(text(sql), SQL_NTS, 0);
   }

   public int prepare(OdbcStatement statement, String sql) {
      return statement.prepare(text(sql), SQL_NTS, 0);
   }

   /**
    * SQLBindParameter of an input parameter, SQL_C_CHAR as SQL_VARCHAR, with a length/indicator
    * buffer of one 8-byte value: SQL_NTS (-3) for the text given, SQL_DATA_AT_EXEC (-2) for data
    * that SQLPutData sends (the text's buffer is then what SQLParamData names).
    */
   public int bindParameter(OdbcStatement statement, int number, String value, long indicator) {
      ByteBuffer data = text(value);
      ByteBuffer length = ByteBuffer.allocateDirect(8);
      ByteWriter.writeLong(indicator, length, 0);
      while (this.parameters.size() <= number) {
         this.parameters.add(null);
      }
      this.parameters.set(number, data);
      return statement.bindParameter(number, (short)1, (short)1, (short)12, 255, (short)0, data, data.capacity(), length);
   }

   public int execute(OdbcStatement statement) {
      return statement.execute();
   }

   /**
    * SQLParamData: its return code and, with SQL_NEED_DATA (99), the number of the parameter
    * whose buffer the driver names (else 0).
    */
   public int[] paramData(OdbcStatement statement) {
      ByteBuffer pointer = ByteBuffer.allocateDirect(8);
      int rc = statement.paramData(pointer);
      long address = ByteWriter.readLongAt(pointer, 0);
      for (int number = 1; rc == 99 && number < this.parameters.size(); number++) {
         if (this.parameters.get(number) != null && this.jni.DirectByteBufferAddress(this.parameters.get(number)) == address) {
            return new int[]{rc, number};
         }
      }
      return new int[]{rc, 0};
   }

   /**
    * SQLPutData of a piece of text (its bytes, no terminating zero).
    */
   public int putData(OdbcStatement statement, String piece) {
      byte[] bytes = piece.getBytes();
      return statement.putData(ByteBuffer.allocateDirect(bytes.length).put(bytes), bytes.length);
   }

   /**
    * SQLNumResultCols, then SQLFetch and SQLGetData (SQL_C_CHAR) of every column of every row;
    * null stands for SQL NULL.
    */
   public List<List<String>> fetchAll(OdbcStatement statement) {
      ByteBuffer count = ByteBuffer.allocateDirect(2);
      statement.numResultCols(count);
      int columns = ByteWriter.readShortAt(count, 0);
      ByteBuffer data = ByteBuffer.allocateDirect(256);
      ByteBuffer indicator = ByteBuffer.allocateDirect(8);
      List<List<String>> rows = new ArrayList<List<String>>();
      while (statement.fetch() == 0) {
         List<String> row = new ArrayList<String>();
         for (int c = 1; c <= columns; c++) {
            int rc = statement.getData(c, (short)1, this.jni.DirectByteBufferAddress(data), data.capacity(), this.jni.DirectByteBufferAddress(indicator));
            row.add(rc < 0 ? "error: " + this.diagnostic(statement) : ByteWriter.readLongAt(indicator, 0) == -1 ? null : readText(data));
         }
         rows.add(row);
      }
      return rows;
   }

   /**
    * SQLRowCount: the rows the last INSERT, UPDATE or DELETE changed; -1 for others.
    */
   public long rowCount(OdbcStatement statement) {
      ByteBuffer count = ByteBuffer.allocateDirect(4);
      statement.rowCount(count);
      return ByteWriter.readIntAt(count, 0);
   }

   /**
    * SQLGetDiagRec of the first record: "[SQLSTATE] message", or null when there is none.
    */
   public String diagnostic(OdbcHandle handle) {
      ByteBuffer state = ByteBuffer.allocateDirect(6);
      ByteBuffer message = ByteBuffer.allocateDirect(512);
      int rc = handle.getDiagRec((short)1, state, ByteBuffer.allocateDirect(4), message, (short)512, ByteBuffer.allocateDirect(2), 0);
      return rc == 100 ? null : "[" + readText(state) + "] " + readText(message);
   }

   /**
    * A catalog function by its ODBC name, with its text arguments (null for none), then its
    * rows: SQLTables (catalog, schema, table, types), SQLColumns (catalog, schema, table,
    * column), SQLPrimaryKeys, SQLStatistics (catalog, schema, table), SQLProcedures (catalog,
    * schema, procedure), SQLProcedureColumns (catalog, schema, procedure, column),
    * SQLGetTypeInfo (no argument: all types).
    */
   public List<List<String>> catalog(OdbcStatement statement, String function, String... names) {
      ByteBuffer[] b = new ByteBuffer[4];
      for (int i = 0; i < names.length; i++) {
         b[i] = names[i] == null ? null : text(names[i]);
      }
      int rc;
      switch (function) {
         case "SQLTables":
            rc = statement.tables(b[0], SQL_NTS, b[1], SQL_NTS, b[2], SQL_NTS, b[3], SQL_NTS, 0);
            break;
         case "SQLColumns":
            rc = statement.getColumns(b[0], SQL_NTS, b[1], SQL_NTS, b[2], SQL_NTS, b[3], SQL_NTS, 0);
            break;
         case "SQLPrimaryKeys":
            rc = statement.primaryKeys(b[0], SQL_NTS, b[1], SQL_NTS, b[2], SQL_NTS, 0);
            break;
         case "SQLStatistics":
            rc = statement.statistics(b[0], SQL_NTS, b[1], SQL_NTS, b[2], SQL_NTS, 1, 0, 0);
            break;
         case "SQLProcedures":
            rc = statement.procedures(b[0], SQL_NTS, b[1], SQL_NTS, b[2], SQL_NTS, 0);
            break;
         case "SQLProcedureColumns":
            rc = statement.procedureColumns(b[0], SQL_NTS, b[1], SQL_NTS, b[2], SQL_NTS, b[3], SQL_NTS, 0);
            break;
         case "SQLGetTypeInfo":
            rc = statement.getTypeInfo((short)0, 0);
            break;
         default:
            throw new IllegalArgumentException(function);
      }
      if (rc < 0) {
         throw new IllegalStateException(function + ": " + this.diagnostic(statement));
      }
      return this.fetchAll(statement);
   }

   public int disconnect() {
      return this.connection.disconnect();
   }

   private static String readText(ByteBuffer buffer) {
      StringBuilder text = new StringBuilder();
      for (int i = 0; i < buffer.capacity() && buffer.get(i) != 0; i++) {
         text.append((char)(buffer.get(i) & 0xFF));
      }
      return text.toString();
   }

   public static void main(String[] args) {
      OdbcDriverManager manager = new OdbcDriverManager();
      String connected = manager.connect("URI=" + args[0] + ";");
      if (connected.startsWith("error: ")) {
         // a failed connect leaves no session to run SQL on
         System.out.println("connect failed: " + connected.substring(7));
         return;
      }
      System.out.println("connected: " + connected);
      System.out.println("licence: " + manager.deferredError());
      OdbcStatement statement = manager.allocStatement();
      if (args.length > 1) {
         int rc = manager.execDirect(statement, args[1]);
         System.out.println(rc < 0 ? manager.diagnostic(statement) : manager.fetchAll(statement) + " row count " + manager.rowCount(statement));
      }
      System.out.println("tables: " + manager.catalog(statement, "SQLTables", null, null, "%", null));
      manager.disconnect();
   }
}
