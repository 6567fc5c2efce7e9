package ZalnoRo;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The JDBC statement of the driver: a plain Statement, or a PreparedStatement over the SQL it was
 * made with. Parameters are bound by index or by name.
 */
public class BaseStatement implements PreparedStatement {
   protected final ConnectionHolder context;
   protected final Connection config;
   protected final String sql;
   protected final Map<Object, Object> bindings = new LinkedHashMap<Object, Object>();
   protected ResultSetInfo query;
   private final int kind;
   private final int resultSetType;
   private final int resultSetConcurrency;
   private final int resultSetHoldability;
   private ResultSet resultSet;
   private StatementResult currentResult;
   private SQLWarning warnings;
   private int updateCount = -1;
   private int maxRows;
   private int fetchSize;
   private int queryTimeout;
   private boolean closed;
   private boolean closeOnCompletion;

   /**
    * kind is 1 for a plain statement, 2 for a prepared or callable one.
    */
   public BaseStatement(String sql, ConnectionHolder holder, int kind, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      this.sql = sql;
      this.context = holder;
      this.config = holder.connection;
      this.kind = kind;
      this.resultSetType = resultSetType;
      this.resultSetConcurrency = resultSetConcurrency;
      this.resultSetHoldability = resultSetHoldability;
      if (sql != null) {
         this.query = this.parseSql(sql);
         this.prepare();
      }
   }

   /**
    * Parses the prepared SQL, so that its parameters are known before it runs.
    */
   protected void prepare() throws SQLException {
      try {
         this.query.prepare();
      } catch (Exception e) {
         throw SqlErrors.wrap(e);
      }
   }

   /**
    * 1 for a plain statement, 2 for a prepared one, 4 for a procedure call.
    */
   protected int getStatementType() {
      return this.kind;
   }

   protected void log(String message) {
      java.util.logging.Logger.getLogger("ZalnoRo").fine(message);
   }

   /**
    * Runs one SQL text and keeps its result set or update count; true when it gave a result set.
    */
   protected boolean run(String text) throws SQLException {
      return this.run(this.parseSql(text));
   }

   /**
    * Runs a command with the parameters bound: the command's own when a procedure call has set
    * them, else the ones bound by index and by name at this run.
    */
   private boolean run(ResultSetInfo command) throws SQLException {
      this.checkOpen();
      this.clearResult();
      if (command.getParameters().isEmpty() || this.getStatementType() != 4) {
         ParamValues parameters = new ParamValues();
         for (Map.Entry<Object, Object> e : this.bindings.entrySet()) {
            if (e.getKey() instanceof Integer) {
               int index = (Integer)e.getKey();
               while (parameters.size() < index) {
                  parameters.add(null);
               }
               parameters.set(index - 1, new ParamValue(null, e.getValue()));
            } else {
               parameters.add(new ParamValue(e.getKey().toString(), e.getValue()));
            }
         }
         command.setParameters(parameters);
      }
      try {
         this.currentResult = command.run();
      } catch (Exception e) {
         throw SqlErrors.wrap(e);
      }
      this.warnings = null;
      QueryBlock query = command.getStatementInfo() == null ? null : command.getStatementInfo().getQueryBlock();
      for (Exception w : query == null ? java.util.Collections.<Exception>emptyList() : query.getWarnings()) {
         SQLWarning warning = new SQLWarning(w.getMessage());
         if (this.warnings == null) {
            this.warnings = warning;
         } else {
            this.warnings.setNextWarning(warning);
         }
      }
      if (this.currentResult.hasRows()) {
         this.setResult(this.context.getResultSetFactory().createResultSet(this.currentResult, this.context, this), -1);
         return true;
      }
      this.setResult(null, this.currentResult.getUpdateCount());
      return false;
   }

   /**
    * The command that runs the SQL text on the session.
    */
   protected ResultSetInfo parseSql(String text) throws SQLException {
      return this.config.getFactory().createCommand(this.config, Math.min(this.kind, 2), text);
   }

   protected StatementResult getCurrentResult() {
      return this.currentResult;
   }

   protected void checkOpen() throws SQLException {
      if (this.closed) {
         throw SqlErrors.create(Messages.translate("The statement is closed."));
      }
   }

   private void clearResult() throws SQLException {
      if (this.resultSet != null) {
         this.resultSet.close();
      }
      this.resultSet = null;
      this.updateCount = -1;
   }

   protected void setResult(ResultSet resultSet, int updateCount) {
      this.resultSet = resultSet;
      this.updateCount = updateCount;
   }

   protected void bindParameter(Object key, Object value, int sqlType) throws SQLException {
      this.checkOpen();
      this.bindings.put(key, value);
   }

   private void bind(int index, Object value) throws SQLException {
      this.bindParameter(Integer.valueOf(index), value, 0);
   }

   private ResultSetInfo prepared() throws SQLException {
      if (this.query == null) {
         throw SqlErrors.create(Messages.translate("No prepared statement to execute."));
      }
      return this.query;
   }

   @Override
   public boolean execute(String text) throws SQLException {
      return this.run(text);
   }

   @Override
   public ResultSet executeQuery(String text) throws SQLException {
      if (!this.run(text)) {
         throw SqlErrors.create(Messages.translate("The statement did not return a result set."));
      }
      return this.resultSet;
   }

   @Override
   public int executeUpdate(String text) throws SQLException {
      this.run(text);
      return Math.max(this.updateCount, 0);
   }

   @Override
   public boolean execute() throws SQLException {
      return this.run(this.prepared());
   }

   @Override
   public ResultSet executeQuery() throws SQLException {
      if (!this.run(this.prepared())) {
         throw SqlErrors.create(Messages.translate("The statement did not return a result set."));
      }
      return this.resultSet;
   }

   @Override
   public int executeUpdate() throws SQLException {
      this.run(this.prepared());
      return Math.max(this.updateCount, 0);
   }

   @Override
   public boolean execute(String text, int autoGeneratedKeys) throws SQLException {
      return this.execute(text);
   }

   @Override
   public boolean execute(String text, int[] columnIndexes) throws SQLException {
      return this.execute(text);
   }

   @Override
   public boolean execute(String text, String[] columnNames) throws SQLException {
      return this.execute(text);
   }

   @Override
   public int executeUpdate(String text, int autoGeneratedKeys) throws SQLException {
      return this.executeUpdate(text);
   }

   @Override
   public int executeUpdate(String text, int[] columnIndexes) throws SQLException {
      return this.executeUpdate(text);
   }

   @Override
   public int executeUpdate(String text, String[] columnNames) throws SQLException {
      return this.executeUpdate(text);
   }

   @Override
   public void addBatch() throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void addBatch(String text) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void clearBatch() throws SQLException {
   }

   @Override
   public int[] executeBatch() throws SQLException {
      return new int[0];
   }

   @Override
   public ResultSet getResultSet() throws SQLException {
      return this.resultSet;
   }

   @Override
   public int getUpdateCount() throws SQLException {
      return this.updateCount;
   }

   @Override
   public boolean getMoreResults() throws SQLException {
      this.clearResult();
      return false;
   }

   @Override
   public boolean getMoreResults(int current) throws SQLException {
      return this.getMoreResults();
   }

   @Override
   public ResultSet getGeneratedKeys() throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   /**
    * The columns of the result: of the last result set, else of the prepared query, known before
    * it runs.
    */
   @Override
   public ResultSetMetaData getMetaData() throws SQLException {
      if (this.resultSet != null) {
         return this.resultSet.getMetaData();
      }
      try {
         Column[] columns = this.query == null ? null : this.query.describe();
         return columns == null ? null : new CsvResultSetMetaData(columns);
      } catch (Exception e) {
         throw SqlErrors.wrap(e);
      }
   }

   /**
    * The parameters of the prepared statement: its "?" markers, or a procedure's inputs and
    * outputs.
    */
   @Override
   public ParameterMetaData getParameterMetaData() throws SQLException {
      if (!(this.query instanceof PreparedQuery)) {
         throw SqlErrors.create(Messages.translate("No prepared statement to execute."));
      }
      try {
         return this.context.getResultSetFactory().createParameterMetaData(((PreparedQuery)this.query).getParameterList());
      } catch (Exception e) {
         throw SqlErrors.wrap(e);
      }
   }

   @Override
   public void close() throws SQLException {
      if (!this.closed) {
         this.clearResult();
         this.closed = true;
      }
   }

   @Override
   public boolean isClosed() throws SQLException {
      return this.closed;
   }

   @Override
   public java.sql.Connection getConnection() throws SQLException {
      return (java.sql.Connection)this.context.owner;
   }

   @Override
   public void cancel() throws SQLException {
   }

   @Override
   public int getMaxFieldSize() throws SQLException {
      return 0;
   }

   @Override
   public void setMaxFieldSize(int max) throws SQLException {
   }

   @Override
   public int getMaxRows() throws SQLException {
      return this.maxRows;
   }

   @Override
   public void setMaxRows(int max) throws SQLException {
      this.maxRows = max;
   }

   @Override
   public void setEscapeProcessing(boolean enable) throws SQLException {
   }

   @Override
   public int getQueryTimeout() throws SQLException {
      return this.queryTimeout;
   }

   @Override
   public void setQueryTimeout(int seconds) throws SQLException {
      this.queryTimeout = seconds;
   }

   /**
    * What the last statement could not do its best way, such as a subquery left unrewritten.
    */
   @Override
   public SQLWarning getWarnings() throws SQLException {
      return this.warnings;
   }

   @Override
   public void clearWarnings() throws SQLException {
      this.warnings = null;
   }

   @Override
   public void setCursorName(String name) throws SQLException {
   }

   @Override
   public void setFetchDirection(int direction) throws SQLException {
   }

   @Override
   public int getFetchDirection() throws SQLException {
      return ResultSet.FETCH_FORWARD;
   }

   @Override
   public void setFetchSize(int rows) throws SQLException {
      this.fetchSize = rows;
   }

   @Override
   public int getFetchSize() throws SQLException {
      return this.fetchSize;
   }

   @Override
   public int getResultSetConcurrency() throws SQLException {
      return this.resultSetConcurrency;
   }

   @Override
   public int getResultSetType() throws SQLException {
      return this.resultSetType;
   }

   @Override
   public int getResultSetHoldability() throws SQLException {
      return this.resultSetHoldability;
   }

   @Override
   public void setPoolable(boolean poolable) throws SQLException {
   }

   @Override
   public boolean isPoolable() throws SQLException {
      return false;
   }

   @Override
   public void closeOnCompletion() throws SQLException {
      this.closeOnCompletion = true;
   }

   @Override
   public boolean isCloseOnCompletion() throws SQLException {
      return this.closeOnCompletion;
   }

   @Override
   public <T> T unwrap(Class<T> iface) throws SQLException {
      if (iface.isInstance(this)) {
         return iface.cast(this);
      }
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public boolean isWrapperFor(Class<?> iface) throws SQLException {
      return iface.isInstance(this);
   }

   @Override
   public void clearParameters() throws SQLException {
      this.bindings.clear();
   }

   @Override
   public void setNull(int index, int sqlType) throws SQLException {
      this.bindParameter(Integer.valueOf(index), null, sqlType);
   }

   @Override
   public void setNull(int index, int sqlType, String typeName) throws SQLException {
      this.setNull(index, sqlType);
   }

   @Override
   public void setBoolean(int index, boolean x) throws SQLException {
      this.bind(index, Boolean.valueOf(x));
   }

   @Override
   public void setByte(int index, byte x) throws SQLException {
      this.bind(index, Byte.valueOf(x));
   }

   @Override
   public void setShort(int index, short x) throws SQLException {
      this.bind(index, Short.valueOf(x));
   }

   @Override
   public void setInt(int index, int x) throws SQLException {
      this.bind(index, Integer.valueOf(x));
   }

   @Override
   public void setLong(int index, long x) throws SQLException {
      this.bind(index, Long.valueOf(x));
   }

   @Override
   public void setFloat(int index, float x) throws SQLException {
      this.bind(index, Float.valueOf(x));
   }

   @Override
   public void setDouble(int index, double x) throws SQLException {
      this.bind(index, Double.valueOf(x));
   }

   @Override
   public void setBigDecimal(int index, BigDecimal x) throws SQLException {
      this.bind(index, x);
   }

   @Override
   public void setString(int index, String x) throws SQLException {
      this.bind(index, x);
   }

   @Override
   public void setNString(int index, String x) throws SQLException {
      this.bind(index, x);
   }

   @Override
   public void setBytes(int index, byte[] x) throws SQLException {
      this.bind(index, x);
   }

   @Override
   public void setDate(int index, Date x) throws SQLException {
      this.bind(index, x);
   }

   @Override
   public void setDate(int index, Date x, Calendar cal) throws SQLException {
      this.bind(index, x);
   }

   @Override
   public void setTime(int index, Time x) throws SQLException {
      this.bind(index, x);
   }

   @Override
   public void setTime(int index, Time x, Calendar cal) throws SQLException {
      this.bind(index, x);
   }

   @Override
   public void setTimestamp(int index, Timestamp x) throws SQLException {
      this.bind(index, x);
   }

   @Override
   public void setTimestamp(int index, Timestamp x, Calendar cal) throws SQLException {
      this.bind(index, x);
   }

   @Override
   public void setObject(int index, Object x) throws SQLException {
      this.bind(index, x);
   }

   @Override
   public void setObject(int index, Object x, int targetSqlType) throws SQLException {
      this.bindParameter(Integer.valueOf(index), x, targetSqlType);
   }

   @Override
   public void setObject(int index, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
      this.bindParameter(Integer.valueOf(index), x, targetSqlType);
   }

   @Override
   public void setURL(int index, URL x) throws SQLException {
      this.bind(index, x == null ? null : x.toString());
   }

   @Override
   public void setAsciiStream(int index, InputStream x, int length) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setAsciiStream(int index, InputStream x, long length) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setAsciiStream(int index, InputStream x) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   @SuppressWarnings("deprecation")
   public void setUnicodeStream(int index, InputStream x, int length) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setBinaryStream(int index, InputStream x, int length) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setBinaryStream(int index, InputStream x, long length) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setBinaryStream(int index, InputStream x) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setCharacterStream(int index, Reader reader, int length) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setCharacterStream(int index, Reader reader, long length) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setCharacterStream(int index, Reader reader) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setNCharacterStream(int index, Reader value, long length) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setNCharacterStream(int index, Reader value) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setRef(int index, Ref x) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setBlob(int index, Blob x) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setBlob(int index, InputStream inputStream, long length) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setBlob(int index, InputStream inputStream) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setClob(int index, Clob x) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setClob(int index, Reader reader, long length) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setClob(int index, Reader reader) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setNClob(int index, NClob value) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setNClob(int index, Reader reader, long length) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setNClob(int index, Reader reader) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setArray(int index, Array x) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setRowId(int index, RowId x) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public void setSQLXML(int index, SQLXML xmlObject) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }
}
