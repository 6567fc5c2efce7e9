/*
 * Implements connection operations over a session object and passes most of the work to that
 * session. Creating a statement, prepared statement or callable statement first checks the cursor
 * options and then goes through the factory returned by the abstract getFactory. Commit, rollback,
 * auto-commit and isolation calls reach the session only when it reports
 * Capability.SupportTransaction. When the session's TransactionAsBatch property is true,
 * setAutoCommit(false) creates a BatchStatement and keeps it in addBatch; commit executes its
 * pending work, while rollback and close discard it. Static helpers release pooled sessions
 * through the ConnectionPool singleton, and unsupported features throw.
 */
package ZalnoRo;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

public abstract class BaseConnection {
   /**
    * Starts at 0 and changes only in setTransactionIsolation when the session supports
    * transactions, so a session without transaction support always reports 0.
    */
   private int transactionIsolation;
   private String schema;
   /**
    * Handed out and replaced by reference: getClientInfo() returns this same object, and
    * setClientInfo(Properties) swaps in the caller's object.
    */
   private Properties clientInfo;
   /**
    * Set only by setAutoCommit(false) under TransactionAsBatch. It stays non-null until the next
    * commit, rollback, close or setAutoCommit(true), and while it is set getAutoCommit reports
    * false.
    */
   private BatchStatement addBatch;
   protected RuntimeException lastError;
   protected Connection session;

   protected BaseConnection(Connection session) {
      this.clientInfo = new Properties();
      this.transactionIsolation = 0;
      this.session = session;
   }

   public void init() throws SQLException {
   }

   /**
    * Only the batch is handled here, and its pending work is discarded rather than executed.
    */
   public void close() throws SQLException {
      if (this.addBatch != null) {
         this.closeBatch();
      }

   }

   public void applyProperties(ConnectionConfig config, Properties properties) {
   }

   public void commit() throws SQLException {
      // The batch runs before the session commit so its statements are part of the committed work.
      // If execution throws, commitBatch still drops the batch, and the exception skips the
      // session commit.
      if (this.addBatch != null) {
         this.commitBatch();
      }

      // A session without transaction support makes commit do nothing beyond flushing the batch;
      // session errors are rethrown through SqlErrors.wrap.
      if (this.session.supports(Capability.SupportTransaction, false)) {
         try {
            this.session.commit();
         } catch (Exception e) {
            throw SqlErrors.wrap(e);
         }
      }

   }

   public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   public Blob createBlob() throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   public abstract JdbcObjectFactory getFactory();

   public Clob createClob() throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   public NClob createNClob() throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   public SQLXML createSQLXML() throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   /**
    * Passes the JDBC values 1003, 1007 and 2, which are TYPE_FORWARD_ONLY, CONCUR_READ_ONLY and
    * CLOSE_CURSORS_AT_COMMIT. The other short overloads use the same defaults.
    */
   public Statement createStatement() throws SQLException {
      return this.createStatement(1003, 1007, 2);
   }

   public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      // The check runs before the factory call, so no statement is created for options that
      // validateCursorOptions rejects.
      this.validateCursorOptions(resultSetType, resultSetConcurrency, resultSetHoldability);
      return this.getFactory().createStatement(this, resultSetType, resultSetConcurrency, resultSetHoldability);
   }

   public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
      return this.createStatement(resultSetType, resultSetConcurrency, 2);
   }

   public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   /**
    * A session without transaction support is reported as being in auto-commit mode, unless a
    * batch collects its work (TransactionAsBatch with auto-commit turned off).
    */
   public boolean getAutoCommit() throws SQLException {
      if (this.addBatch != null) {
         return false;
      }
      boolean autoCommit = false;
      if (this.session.supports(Capability.SupportTransaction, false)) {
         try {
            autoCommit = this.session.getAutoCommit();
         } catch (Exception e) {
            throw SqlErrors.wrap(e);
         }
      } else {
         autoCommit = true;
      }

      return autoCommit;
   }

   public String getUrl() throws SQLException {
      return this.session.getUrl();
   }

   public Properties getClientInfo() throws SQLException {
      return this.clientInfo;
   }

   public String getClientInfo(String name) throws SQLException {
      return this.clientInfo.getProperty(name);
   }

   /**
    * Fixed at 2, the only holdability validateCursorOptions accepts; setHoldability does not
    * change it.
    */
   public int getHoldability() throws SQLException {
      return 2;
   }

   public DatabaseMetaData getMetaData() throws SQLException {
      // Built by the factory on each call rather than cached here.
      return this.getFactory().createMetaData(this);
   }

   public int getTransactionIsolation() throws SQLException {
      return this.transactionIsolation;
   }

   public Map<String, Class<?>> getTypeMap2() throws SQLException {
      throw SqlErrors.create("getTypeMap() is not supported.");
   }

   public String getSchema() {
      return this.schema;
   }

   public SQLWarning getWarnings() throws SQLException {
      return null;
   }

   /**
    * A connection with no session counts as closed; otherwise it is closed when the session
    * reports it is not open.
    */
   public boolean isClosed() throws SQLException {
      return this.session != null?!this.session.isOpen():true;
   }

   public boolean isValid() throws SQLException {
      return true;
   }

   /**
    * Returns true only when a session exists, is open and checkConnection returns without
    * throwing; any exception from the check yields false.
    */
   public boolean validate(int timeout) throws SQLException {
      if(this.session !=null) {
         if(this.session.isOpen()) {
            boolean valid = false;

            try {
               this.session.checkConnection();
               valid = true;
               return valid;
            } catch (Exception e) {
               // a failed check means the connection is not valid
            }
         }

         return false;
      } else {
         return false;
      }
   }

   public boolean isWrapperFor(Class<?> iface) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   public String nativeSQL(String sql) throws SQLException {
      return sql;
   }

   public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      this.validateCursorOptions(resultSetType, resultSetConcurrency, resultSetHoldability);
      return this.getFactory().createCallableStatement(sql, this, resultSetType, resultSetConcurrency, resultSetHoldability);
   }

   public CallableStatement prepareCall(String sql) throws SQLException {
      return this.prepareCall(sql, 1003, 1007, 2);
   }

   public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
      return this.prepareCall(sql, resultSetType, resultSetConcurrency, 2);
   }

   public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
      return this.prepareStatement(sql, resultSetType, resultSetConcurrency, 2);
   }

   public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
      return this.prepareStatement(sql, 1003, 1007, 2);
   }

   public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      this.validateCursorOptions(resultSetType, resultSetConcurrency, resultSetHoldability);
      return this.getFactory().createPreparedStatement(sql, this, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
   }

   public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      this.validateCursorOptions(resultSetType, resultSetConcurrency, resultSetHoldability);
      return this.getFactory().createPreparedStatement(sql, this, autoGeneratedKeys, resultSetType, resultSetConcurrency, resultSetHoldability);
   }

   public PreparedStatement prepareStatement(String sql) throws SQLException {
      return this.prepareStatement(sql, 1003, 1007, 2);
   }

   public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
      return this.prepareStatement(sql, autoGeneratedKeys, 1003, 1007, 2);
   }

   public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
      return this.prepareStatement(sql, 1003, 1007, 2);
   }

   public void releaseSavepoint(Savepoint savepoint) throws SQLException {
   }

   /**
    * Pending batched statements are discarded without running; then the session rolls back if it
    * supports transactions.
    */
   public void rollback() throws SQLException {
      if (this.addBatch != null) {
         this.closeBatch();
      }

      if (this.session.supports(Capability.SupportTransaction, false)) {
         try {
            this.session.rollback();
         } catch (Exception e) {
            throw SqlErrors.wrap(e);
         }
      }

   }

   /**
    * Savepoints are not tracked here, so this performs the full rollback, batch discard included.
    */
   public void rollback(Savepoint savepoint) throws SQLException {
      this.rollback();
   }

   /**
    * With TransactionAsBatch on, true executes and drops an existing batch, and false starts a
    * batch only if none exists, so a second false keeps the first batch. The session's own
    * auto-commit is set afterwards, so the batch change has already happened even if that call
    * fails.
    */
   public void setAutoCommit(boolean autoCommit) throws SQLException {
      if (this.session.getBooleanProperty("TransactionAsBatch", false)) {
         if (autoCommit) {
            if (this.addBatch != null) {
               this.commitBatch();
            }
         } else if (this.addBatch == null) {
            // The statement built by the factory must be a BatchStatement; any other type fails
            // the cast with ClassCastException.
            this.addBatch = (BatchStatement)this.createStatement();
         }
      }

      if (this.session.supports(Capability.SupportTransaction, false)) {
         try {
            this.session.setAutoCommit(autoCommit);
         } catch (Exception e) {
            throw SqlErrors.wrap(e);
         }
      }

   }

   public void setCatalog(String catalog) throws SQLException {
      try {
         this.session.setCatalog(catalog);
      } catch (Exception e) {
         throw SqlErrors.wrap(e);
      }
   }

   public void setClientInfo(Properties properties) throws SQLClientInfoException {
      this.clientInfo = properties;
   }

   public void setClientInfo(String name, String value) throws SQLClientInfoException {
      // The normalized key is used both for the OEMKey check and for the stored entry, so
      // getClientInfo(name) finds the value only under that normalized form.
      String key = StringUtils.normalize(name);
      // An OEMKey entry, matched ignoring case, is also written into value slot 1 of the default
      // provider configuration when one exists.
      if(StringUtils.equalsIgnoreCase(key, "OEMKey")) {
         ProviderConfig provider = CsvDriverInfo.getDefaultProvider();
         if(provider!=null) {
            provider.setValue(1, value);
         }
      }

      this.clientInfo.put(key, value);
   }

   public void setReadOnly(boolean readOnly) throws SQLException {
   }

   public void setHoldability(int holdability) throws SQLException {
   }

   public Savepoint setSavepoint() throws SQLException {
      throw SqlErrors.create("This operation is not supported.");
   }

   public Savepoint setSavepoint(String name) throws SQLException {
      throw SqlErrors.create("This operation is not supported.");
   }

   /**
    * When the session lacks transaction support the call is ignored and the stored level stays
    * unchanged.
    */
   public void setTransactionIsolation(int level) throws SQLException {
      if (this.session.supports(Capability.SupportTransaction, false)) {
         // The level is stored before the session call, so it stays recorded even if the session
         // rejects it.
         this.transactionIsolation = level;
         try {
            // map the JDBC isolation level to the driver's own flag
            int flag = -1;
            switch(this.transactionIsolation) {
               case java.sql.Connection.TRANSACTION_READ_UNCOMMITTED:
                  flag = 256;
                  break;
               case java.sql.Connection.TRANSACTION_READ_COMMITTED:
                  flag = 4096;
                  break;
               case java.sql.Connection.TRANSACTION_REPEATABLE_READ:
                  flag = 65536;
                  break;
               case java.sql.Connection.TRANSACTION_SERIALIZABLE:
                  flag = 1048576;
            }

            // A level outside the four cases, such as TRANSACTION_NONE, reaches the session as -1;
            // TRANSACTION_READ_COMMITTED reaches it as 4096.
            this.session.setTransactionIsolation(flag);
         } catch (Exception e) {
            throw SqlErrors.wrap(e);
         }
      }

   }

   public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
   }

   public void setSchema(String schema) {
      this.schema = schema;
   }

   public <T> T unwrap(Class<T> iface) throws SQLException {
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   public void setSchemaChecked(String schemaName) throws SQLException {
      // A session without multiple-schema support accepts any name silently; any other session
      // throws UnsupportedOperationException.
      if (!this.session.supports(Capability.SupportsMultipleSchemas, false)) {
         return;
      }
      throw new UnsupportedOperationException("Not supported yet.");
   }

   /**
    * Returns null rather than failing when there is no session.
    */
   public String getCatalog() throws SQLException {
      return this.session!=null?this.session.getCatalog():null;
   }

   public void abort(Executor executor) throws SQLException {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   public int getNetworkTimeout() throws SQLException {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   public Connection getSession() {
      return this.session;
   }

   /**
    * Types 1003 and 1004 pass only with holdability 2, and any other type fails first, whatever
    * the holdability; concurrency is not checked. Example: (1005, 1007, 2) fails with the
    * TYPE_FORWARD_ONLY message, and (1003, 1007, 1) fails with the commit message.
    */
   private void validateCursorOptions(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      if (resultSetType == 1003 || resultSetType == 1004) {
         if (resultSetHoldability != 2) {
            throw SqlErrors.create("This driver only supports closing cursors at commit.");
         }
      } else {
         throw SqlErrors.create("This driver only supports TYPE_FORWARD_ONLY cursors.");
      }
   }

   /**
    * Releases the pool entry identified by the session's pool key. A null connection or session
    * makes this a no-op, and pool failures are rethrown through SqlErrors.wrap.
    */
   public static void releaseSession(final BaseConnection bconn) throws SQLException{
      try {
         if(bconn!=null && bconn.getSession()!=null)
            ConnectionPool.getInstance().release(bconn.getSession().getPoolKey());
      } catch (Exception e) {
         throw SqlErrors.wrap(e);
      }
   }

   /**
    * Acts on the whole ConnectionPool singleton rather than on any one connection.
    */
   public static void closeAll() throws SQLException {
      try {
         ConnectionPool.getInstance().releaseAll();
      } catch (Exception e) {
         throw SqlErrors.wrap(e);
      }
   }

   protected BatchStatement getBatch() {
      return this.addBatch;
   }

   /**
    * The finally block drops the batch whether executePending succeeds or throws, so a failed
    * batch is not run again on the next commit.
    */
   protected void commitBatch() throws SQLException {
      if (this.addBatch != null) {
         try {
            this.addBatch.executePending();
         } finally {
            this.closeBatch();
         }
      }

   }

   /**
    * The nested finally blocks run dispose even if clearPending throws, and null addBatch even if
    * dispose throws, so a later call never sees a half-closed batch.
    */
   protected void closeBatch() throws SQLException {
      if (this.addBatch != null) {
         try {
            this.addBatch.clearPending();
         } finally {
            try {
               this.addBatch.dispose();
            } finally {
               this.addBatch = null;
            }
         }
      }

   }
}
