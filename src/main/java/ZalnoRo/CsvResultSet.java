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
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A read-only JDBC result set over the rows of a RowReader. Columns are numbered from 1 here and
 * from 0 in the reader. Dates and times come back as java.sql types, whole numbers as Long.
 */
public class CsvResultSet implements ResultSet {
   private final RowReader rows;
   private final Statement statement;
   private Column[] columns;
   private int row;
   private boolean onRow;
   private boolean lastNull;
   private boolean closed;
   private int fetchSize;

   public CsvResultSet(RowReader rows, Statement statement) {
      this.rows = rows;
      this.statement = statement;
   }

   public RowReader getRows() {
      return this.rows;
   }

   Column[] getColumns() throws SQLException {
      if (this.columns == null) {
         try {
            this.columns = this.rows.getColumns();
         } catch (Exception e) {
            throw SqlErrors.wrap(e);
         }
      }
      return this.columns;
   }

   private static SQLException unsupported() {
      return new SQLFeatureNotSupportedException(Messages.translate("Feature is not supported."));
   }

   private Object value(int column) throws SQLException {
      if (this.closed) {
         throw SqlErrors.create(Messages.translate("The result set is closed."));
      }
      if (!this.onRow) {
         throw SqlErrors.create(Messages.translate("The cursor is not on a row."));
      }
      if (column < 1 || column > this.getColumns().length) {
         throw SqlErrors.create(Messages.format("The column index {0} is out of range.", column));
      }
      try {
         Object v = this.rows.getValue(column - 1);
         this.lastNull = v == null;
         return v;
      } catch (Exception e) {
         throw SqlErrors.wrap(e);
      }
   }

   private String text(Object v) {
      return v == null ? null : v.toString();
   }

   private Number number(Object v) throws SQLException {
      if (v == null) {
         return Long.valueOf(0);
      }
      if (v instanceof Number) {
         return (Number)v;
      }
      if (v instanceof Boolean) {
         return Long.valueOf((Boolean)v ? 1 : 0);
      }
      try {
         return new BigDecimal(v.toString().trim());
      } catch (NumberFormatException e) {
         throw SqlErrors.create(Messages.format("The value [{0}] is not a number.", v));
      }
   }

   private DateTimeValue dateTime(Object v) throws SQLException {
      DateTimeValue d = new StatementOptions().asDateTime(v, null);
      if (d == null) {
         throw SqlErrors.create(Messages.format("The value [{0}] is not a date or time.", v));
      }
      return d;
   }

   private Object object(Object v, int sqlType) throws SQLException {
      if (v instanceof DateTimeValue) {
         long millis = ((DateTimeValue)v).toMillis();
         int t = ((DateTimeValue)v).getSqlType();
         return t == java.sql.Types.DATE ? new Date(millis) : t == java.sql.Types.TIME ? new Time(millis) : new Timestamp(millis);
      }
      return v;
   }

   @Override
   public boolean next() throws SQLException {
      if (this.closed) {
         throw SqlErrors.create(Messages.translate("The result set is closed."));
      }
      try {
         int max = this.statement == null ? 0 : this.statement.getMaxRows();
         this.onRow = (max <= 0 || this.row < max) && this.rows.next();
      } catch (Exception e) {
         throw SqlErrors.wrap(e);
      }
      this.row = this.onRow ? this.row + 1 : 0;
      return this.onRow;
   }

   @Override
   public void close() throws SQLException {
      if (!this.closed) {
         this.closed = true;
         try {
            this.rows.close();
         } catch (Exception e) {
            throw SqlErrors.wrap(e);
         }
      }
   }

   @Override
   public boolean isClosed() {
      return this.closed;
   }

   @Override
   public boolean wasNull() {
      return this.lastNull;
   }

   @Override
   public int findColumn(String label) throws SQLException {
      Column[] columns = this.getColumns();
      for (int i = 0; i < columns.length; i++) {
         if (columns[i].getColumnName().equalsIgnoreCase(label)) {
            return i + 1;
         }
      }
      throw SqlErrors.create(Messages.format("The column [{0}] was not found.", label));
   }

   @Override
   public ResultSetMetaData getMetaData() throws SQLException {
      return new CsvResultSetMetaData(this.getColumns());
   }

   @Override
   public Object getObject(int column, Map<String, Class<?>> map) throws SQLException {
      return this.getObject(column);
   }

   @Override
   public Object getObject(String label, Map<String, Class<?>> map) throws SQLException {
      return this.getObject(label);
   }

   @Override
   public <T> T getObject(int column, Class<T> type) throws SQLException {
      Object v = this.getObject(column);
      if (v == null || type.isInstance(v)) {
         return type.cast(v);
      }
      if (type == String.class) {
         return type.cast(this.getString(column));
      }
      if (type == Long.class) {
         return type.cast(this.getLong(column));
      }
      if (type == Integer.class) {
         return type.cast(this.getInt(column));
      }
      if (type == Double.class) {
         return type.cast(this.getDouble(column));
      }
      if (type == BigDecimal.class) {
         return type.cast(this.getBigDecimal(column));
      }
      throw unsupported();
   }

   @Override
   public <T> T getObject(String label, Class<T> type) throws SQLException {
      return this.getObject(this.findColumn(label), type);
   }

   @Override
   @SuppressWarnings("deprecation")
   public BigDecimal getBigDecimal(int column, int scale) throws SQLException {
      BigDecimal v = this.getBigDecimal(column);
      return v == null ? null : v.setScale(scale, java.math.RoundingMode.HALF_UP);
   }

   @Override
   @SuppressWarnings("deprecation")
   public BigDecimal getBigDecimal(String label, int scale) throws SQLException {
      return this.getBigDecimal(this.findColumn(label), scale);
   }

   @Override
   public SQLWarning getWarnings() {
      return null;
   }

   @Override
   public void clearWarnings() {
   }

   @Override
   public String getCursorName() throws SQLException {
      throw unsupported();
   }

   @Override
   public boolean isBeforeFirst() {
      return this.row == 0 && !this.onRow;
   }

   @Override
   public boolean isAfterLast() throws SQLException {
      return false;
   }

   @Override
   public boolean isFirst() {
      return this.row == 1;
   }

   @Override
   public boolean isLast() throws SQLException {
      throw unsupported();
   }

   @Override
   public void beforeFirst() throws SQLException {
      throw unsupported();
   }

   @Override
   public void afterLast() throws SQLException {
      throw unsupported();
   }

   @Override
   public boolean first() throws SQLException {
      throw unsupported();
   }

   @Override
   public boolean last() throws SQLException {
      throw unsupported();
   }

   @Override
   public int getRow() {
      return this.onRow ? this.row : 0;
   }

   @Override
   public boolean absolute(int row) throws SQLException {
      throw unsupported();
   }

   @Override
   public boolean relative(int rows) throws SQLException {
      throw unsupported();
   }

   @Override
   public boolean previous() throws SQLException {
      throw unsupported();
   }

   @Override
   public void setFetchDirection(int direction) {
   }

   @Override
   public int getFetchDirection() {
      return FETCH_FORWARD;
   }

   @Override
   public void setFetchSize(int rows) {
      this.fetchSize = rows;
   }

   @Override
   public int getFetchSize() {
      return this.fetchSize;
   }

   @Override
   public int getType() {
      return TYPE_FORWARD_ONLY;
   }

   @Override
   public int getConcurrency() {
      return CONCUR_READ_ONLY;
   }

   @Override
   public int getHoldability() {
      return CLOSE_CURSORS_AT_COMMIT;
   }

   @Override
   public boolean rowUpdated() {
      return false;
   }

   @Override
   public boolean rowInserted() {
      return false;
   }

   @Override
   public boolean rowDeleted() {
      return false;
   }

   @Override
   public void insertRow() throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateRow() throws SQLException {
      throw unsupported();
   }

   @Override
   public void deleteRow() throws SQLException {
      throw unsupported();
   }

   @Override
   public void refreshRow() throws SQLException {
      throw unsupported();
   }

   @Override
   public void cancelRowUpdates() throws SQLException {
      throw unsupported();
   }

   @Override
   public void moveToInsertRow() throws SQLException {
      throw unsupported();
   }

   @Override
   public void moveToCurrentRow() throws SQLException {
      throw unsupported();
   }

   @Override
   public Statement getStatement() {
      return this.statement;
   }

   @Override
   public <T> T unwrap(Class<T> iface) throws SQLException {
      if (iface.isInstance(this)) {
         return iface.cast(this);
      }
      if (iface.isInstance(this.rows)) {
         return iface.cast(this.rows);
      }
      throw unsupported();
   }

   @Override
   public boolean isWrapperFor(Class<?> iface) {
      return iface.isInstance(this) || iface.isInstance(this.rows);
   }

   @Override
   public String getString(int column) throws SQLException {
      Object v = this.value(column);
      return this.text(v);
   }

   @Override
   public String getString(String label) throws SQLException {
      return this.getString(this.findColumn(label));
   }

   @Override
   public boolean getBoolean(int column) throws SQLException {
      Object v = this.value(column);
      return v != null && new StatementOptions().asBoolean(v, false);
   }

   @Override
   public boolean getBoolean(String label) throws SQLException {
      return this.getBoolean(this.findColumn(label));
   }

   @Override
   public byte getByte(int column) throws SQLException {
      Object v = this.value(column);
      return (byte)this.number(v).longValue();
   }

   @Override
   public byte getByte(String label) throws SQLException {
      return this.getByte(this.findColumn(label));
   }

   @Override
   public short getShort(int column) throws SQLException {
      Object v = this.value(column);
      return (short)this.number(v).longValue();
   }

   @Override
   public short getShort(String label) throws SQLException {
      return this.getShort(this.findColumn(label));
   }

   @Override
   public int getInt(int column) throws SQLException {
      Object v = this.value(column);
      return (int)this.number(v).longValue();
   }

   @Override
   public int getInt(String label) throws SQLException {
      return this.getInt(this.findColumn(label));
   }

   @Override
   public long getLong(int column) throws SQLException {
      Object v = this.value(column);
      return this.number(v).longValue();
   }

   @Override
   public long getLong(String label) throws SQLException {
      return this.getLong(this.findColumn(label));
   }

   @Override
   public float getFloat(int column) throws SQLException {
      Object v = this.value(column);
      return this.number(v).floatValue();
   }

   @Override
   public float getFloat(String label) throws SQLException {
      return this.getFloat(this.findColumn(label));
   }

   @Override
   public double getDouble(int column) throws SQLException {
      Object v = this.value(column);
      return this.number(v).doubleValue();
   }

   @Override
   public double getDouble(String label) throws SQLException {
      return this.getDouble(this.findColumn(label));
   }

   @Override
   public BigDecimal getBigDecimal(int column) throws SQLException {
      Object v = this.value(column);
      return v == null ? null : this.number(v) instanceof BigDecimal ? (BigDecimal)this.number(v) : new BigDecimal(this.number(v).toString());
   }

   @Override
   public BigDecimal getBigDecimal(String label) throws SQLException {
      return this.getBigDecimal(this.findColumn(label));
   }

   @Override
   public byte[] getBytes(int column) throws SQLException {
      Object v = this.value(column);
      return v == null ? null : v instanceof byte[] ? (byte[])v : this.text(v).getBytes(java.nio.charset.StandardCharsets.UTF_8);
   }

   @Override
   public byte[] getBytes(String label) throws SQLException {
      return this.getBytes(this.findColumn(label));
   }

   @Override
   public Date getDate(int column) throws SQLException {
      Object v = this.value(column);
      return v == null ? null : new Date(this.dateTime(v).toMillis());
   }

   @Override
   public Date getDate(String label) throws SQLException {
      return this.getDate(this.findColumn(label));
   }

   @Override
   public Time getTime(int column) throws SQLException {
      Object v = this.value(column);
      return v == null ? null : new Time(this.dateTime(v).toMillis());
   }

   @Override
   public Time getTime(String label) throws SQLException {
      return this.getTime(this.findColumn(label));
   }

   @Override
   public Timestamp getTimestamp(int column) throws SQLException {
      Object v = this.value(column);
      return v == null ? null : new Timestamp(this.dateTime(v).toMillis());
   }

   @Override
   public Timestamp getTimestamp(String label) throws SQLException {
      return this.getTimestamp(this.findColumn(label));
   }

   @Override
   public Object getObject(int column) throws SQLException {
      Object v = this.value(column);
      return this.object(v, this.getColumns()[column - 1].getSize());
   }

   @Override
   public Object getObject(String label) throws SQLException {
      return this.getObject(this.findColumn(label));
   }

   @Override
   public Date getDate(int column, Calendar cal) throws SQLException {
      return this.getDate(column);
   }

   @Override
   public Date getDate(String label, Calendar cal) throws SQLException {
      return this.getDate(label);
   }

   @Override
   public Time getTime(int column, Calendar cal) throws SQLException {
      return this.getTime(column);
   }

   @Override
   public Time getTime(String label, Calendar cal) throws SQLException {
      return this.getTime(label);
   }

   @Override
   public Timestamp getTimestamp(int column, Calendar cal) throws SQLException {
      return this.getTimestamp(column);
   }

   @Override
   public Timestamp getTimestamp(String label, Calendar cal) throws SQLException {
      return this.getTimestamp(label);
   }

   @Override
   public InputStream getAsciiStream(int column) throws SQLException {
      throw unsupported();
   }

   @Override
   public InputStream getAsciiStream(String label) throws SQLException {
      throw unsupported();
   }

   @Override
   @SuppressWarnings("deprecation")
   public InputStream getUnicodeStream(int column) throws SQLException {
      throw unsupported();
   }

   @Override
   @SuppressWarnings("deprecation")
   public InputStream getUnicodeStream(String label) throws SQLException {
      throw unsupported();
   }

   @Override
   public InputStream getBinaryStream(int column) throws SQLException {
      throw unsupported();
   }

   @Override
   public InputStream getBinaryStream(String label) throws SQLException {
      throw unsupported();
   }

   @Override
   public Reader getCharacterStream(int column) throws SQLException {
      throw unsupported();
   }

   @Override
   public Reader getCharacterStream(String label) throws SQLException {
      throw unsupported();
   }

   @Override
   public Ref getRef(int column) throws SQLException {
      throw unsupported();
   }

   @Override
   public Ref getRef(String label) throws SQLException {
      throw unsupported();
   }

   @Override
   public Blob getBlob(int column) throws SQLException {
      throw unsupported();
   }

   @Override
   public Blob getBlob(String label) throws SQLException {
      throw unsupported();
   }

   @Override
   public Clob getClob(int column) throws SQLException {
      throw unsupported();
   }

   @Override
   public Clob getClob(String label) throws SQLException {
      throw unsupported();
   }

   @Override
   public Array getArray(int column) throws SQLException {
      throw unsupported();
   }

   @Override
   public Array getArray(String label) throws SQLException {
      throw unsupported();
   }

   @Override
   public URL getURL(int column) throws SQLException {
      throw unsupported();
   }

   @Override
   public URL getURL(String label) throws SQLException {
      throw unsupported();
   }

   @Override
   public RowId getRowId(int column) throws SQLException {
      throw unsupported();
   }

   @Override
   public RowId getRowId(String label) throws SQLException {
      throw unsupported();
   }

   @Override
   public NClob getNClob(int column) throws SQLException {
      throw unsupported();
   }

   @Override
   public NClob getNClob(String label) throws SQLException {
      throw unsupported();
   }

   @Override
   public SQLXML getSQLXML(int column) throws SQLException {
      throw unsupported();
   }

   @Override
   public SQLXML getSQLXML(String label) throws SQLException {
      throw unsupported();
   }

   @Override
   public String getNString(int column) throws SQLException {
      return this.getString(column);
   }

   @Override
   public String getNString(String label) throws SQLException {
      return this.getString(label);
   }

   @Override
   public Reader getNCharacterStream(int column) throws SQLException {
      throw unsupported();
   }

   @Override
   public Reader getNCharacterStream(String label) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateNull(int column) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateNull(String label) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateBoolean(int column, boolean x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateBoolean(String label, boolean x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateByte(int column, byte x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateByte(String label, byte x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateShort(int column, short x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateShort(String label, short x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateInt(int column, int x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateInt(String label, int x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateLong(int column, long x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateLong(String label, long x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateFloat(int column, float x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateFloat(String label, float x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateDouble(int column, double x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateDouble(String label, double x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateBigDecimal(int column, BigDecimal x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateBigDecimal(String label, BigDecimal x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateString(int column, String x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateString(String label, String x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateBytes(int column, byte[] x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateBytes(String label, byte[] x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateDate(int column, Date x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateDate(String label, Date x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateTime(int column, Time x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateTime(String label, Time x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateTimestamp(int column, Timestamp x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateTimestamp(String label, Timestamp x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateAsciiStream(int column, InputStream x, int length) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateAsciiStream(String label, InputStream x, int length) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateBinaryStream(int column, InputStream x, int length) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateBinaryStream(String label, InputStream x, int length) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateCharacterStream(int column, Reader x, int length) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateCharacterStream(String label, Reader x, int length) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateObject(int column, Object x, int scaleOrLength) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateObject(String label, Object x, int scaleOrLength) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateObject(int column, Object x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateObject(String label, Object x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateRef(int column, Ref x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateRef(String label, Ref x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateBlob(int column, Blob x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateBlob(String label, Blob x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateClob(int column, Clob x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateClob(String label, Clob x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateArray(int column, Array x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateArray(String label, Array x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateRowId(int column, RowId x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateRowId(String label, RowId x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateNString(int column, String x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateNString(String label, String x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateNClob(int column, NClob x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateNClob(String label, NClob x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateSQLXML(int column, SQLXML x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateSQLXML(String label, SQLXML x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateNCharacterStream(int column, Reader x, long length) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateNCharacterStream(String label, Reader x, long length) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateAsciiStream(int column, InputStream x, long length) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateAsciiStream(String label, InputStream x, long length) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateBinaryStream(int column, InputStream x, long length) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateBinaryStream(String label, InputStream x, long length) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateCharacterStream(int column, Reader x, long length) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateCharacterStream(String label, Reader x, long length) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateBlob(int column, InputStream x, long length) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateBlob(String label, InputStream x, long length) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateClob(int column, Reader x, long length) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateClob(String label, Reader x, long length) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateNClob(int column, Reader x, long length) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateNClob(String label, Reader x, long length) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateNCharacterStream(int column, Reader x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateNCharacterStream(String label, Reader x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateAsciiStream(int column, InputStream x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateAsciiStream(String label, InputStream x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateBinaryStream(int column, InputStream x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateBinaryStream(String label, InputStream x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateCharacterStream(int column, Reader x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateCharacterStream(String label, Reader x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateBlob(int column, InputStream x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateBlob(String label, InputStream x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateClob(int column, Reader x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateClob(String label, Reader x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateNClob(int column, Reader x) throws SQLException {
      throw unsupported();
   }

   @Override
   public void updateNClob(String label, Reader x) throws SQLException {
      throw unsupported();
   }
}
