package ZalnoRo;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The columns of a result set: their names, tables and java.sql.Types types.
 */
public class CsvResultSetMetaData implements ResultSetMetaData {
   private final Column[] columns;

   public CsvResultSetMetaData(Column[] columns) {
      this.columns = columns;
   }

   private Column column(int column) throws SQLException {
      if (column < 1 || column > this.columns.length) {
         throw SqlErrors.create(Messages.format("The column index {0} is out of range.", column));
      }
      return this.columns[column - 1];
   }

   @Override
   public int getColumnCount() {
      return this.columns.length;
   }

   @Override
   public boolean isAutoIncrement(int column) throws SQLException {
      return this.column(column).isAutoIncrement();
   }

   @Override
   public boolean isCaseSensitive(int column) throws SQLException {
      return this.getColumnType(column) == Types.VARCHAR;
   }

   @Override
   public boolean isSearchable(int column) {
      return true;
   }

   @Override
   public boolean isCurrency(int column) {
      return false;
   }

   @Override
   public int isNullable(int column) throws SQLException {
      return this.column(column).isKey() ? columnNoNulls : columnNullable;
   }

   @Override
   public boolean isSigned(int column) throws SQLException {
      int t = this.getColumnType(column);
      return t == Types.INTEGER || t == Types.BIGINT || t == Types.DOUBLE || t == Types.DECIMAL || t == Types.SMALLINT || t == Types.FLOAT || t == Types.NUMERIC;
   }

   @Override
   public int getColumnDisplaySize(int column) throws SQLException {
      int length = this.column(column).getBufferLength();
      return length > 0 ? length : 20;
   }

   @Override
   public String getColumnLabel(int column) throws SQLException {
      return this.column(column).getColumnName();
   }

   @Override
   public String getColumnName(int column) throws SQLException {
      return this.column(column).getColumnName();
   }

   @Override
   public String getSchemaName(int column) {
      return "";
   }

   @Override
   public int getPrecision(int column) throws SQLException {
      return this.column(column).getBufferLength();
   }

   @Override
   public int getScale(int column) throws SQLException {
      return this.column(column).getDecimalDigits();
   }

   @Override
   public String getTableName(int column) throws SQLException {
      String table = this.column(column).getTable();
      return table == null ? "" : table;
   }

   @Override
   public String getCatalogName(int column) {
      return CsvDriverInfo.dataSourceName;
   }

   @Override
   public int getColumnType(int column) throws SQLException {
      int type = this.column(column).getSize();
      return type == Types.NULL ? Types.VARCHAR : type;
   }

   @Override
   public String getColumnTypeName(int column) throws SQLException {
      return SqlTypes.getName(this.getColumnType(column));
   }

   @Override
   public boolean isReadOnly(int column) throws SQLException {
      return this.column(column).isReadOnly();
   }

   @Override
   public boolean isWritable(int column) throws SQLException {
      return !this.isReadOnly(column);
   }

   @Override
   public boolean isDefinitelyWritable(int column) {
      return false;
   }

   @Override
   public String getColumnClassName(int column) throws SQLException {
      switch (this.getColumnType(column)) {
         case Types.BIGINT:
         case Types.INTEGER:
            return Long.class.getName();
         case Types.DOUBLE:
            return Double.class.getName();
         case Types.DECIMAL:
            return java.math.BigDecimal.class.getName();
         case Types.BOOLEAN:
            return Boolean.class.getName();
         case Types.DATE:
            return java.sql.Date.class.getName();
         case Types.TIME:
            return java.sql.Time.class.getName();
         case Types.TIMESTAMP:
            return java.sql.Timestamp.class.getName();
         default:
            return String.class.getName();
      }
   }

   @Override
   public <T> T unwrap(Class<T> iface) throws SQLException {
      if (iface.isInstance(this)) {
         return iface.cast(this);
      }
      throw SqlErrors.create(Messages.translate("Feature is not supported."));
   }

   @Override
   public boolean isWrapperFor(Class<?> iface) {
      return iface.isInstance(this);
   }
}
