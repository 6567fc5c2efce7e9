package ZalnoRo;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

/**
 * JDBC parameter metadata over a statement's MetadataList; parameters are numbered from 1.
 */
public class ParamMetadata implements ParameterMetaData {
   private final MetadataList parameters;

   public ParamMetadata(MetadataList parameters) {
      this.parameters = parameters;
   }

   public int size() {
      return this.parameters.size();
   }

   /**
    * Throws unless the index names a parameter.
    */
   public void checkIndex(int index) throws SQLException {
      if (index < 1 || index > this.parameters.size()) {
         throw SqlErrors.create(Messages.format("Parameter index [{0}] is out of range.", index));
      }
   }

   private ParamValue get(int index) throws SQLException {
      this.checkIndex(index);
      return this.parameters.get(index - 1);
   }

   public String getParameterName(int index) throws SQLException {
      return this.get(index).getName();
   }

   public int getSqlType(int index) throws SQLException {
      return this.get(index).getType();
   }

   public void setSqlType(int index, int sqlType) throws SQLException {
      ParamValue p = this.get(index);
      this.parameters.set(index - 1, new ParamValue(p.getName(), sqlType, p.getKind(), null));
   }

   /**
    * Parameters of procedures are single values.
    */
   public boolean isArray(int index) throws SQLException {
      this.checkIndex(index);
      return false;
   }

   @Override
   public int getParameterCount() {
      return this.parameters.size();
   }

   @Override
   public int isNullable(int index) throws SQLException {
      this.checkIndex(index);
      return parameterNullable;
   }

   @Override
   public boolean isSigned(int index) throws SQLException {
      int t = this.getSqlType(index);
      return t == java.sql.Types.INTEGER || t == java.sql.Types.BIGINT || t == java.sql.Types.DOUBLE || t == java.sql.Types.DECIMAL;
   }

   @Override
   public int getPrecision(int index) throws SQLException {
      this.checkIndex(index);
      return 0;
   }

   @Override
   public int getScale(int index) throws SQLException {
      this.checkIndex(index);
      return 0;
   }

   @Override
   public int getParameterType(int index) throws SQLException {
      return this.getSqlType(index);
   }

   @Override
   public String getParameterTypeName(int index) throws SQLException {
      return SqlTypes.getName(this.getSqlType(index));
   }

   @Override
   public String getParameterClassName(int index) throws SQLException {
      return new CsvResultSetMetaData(new Column[]{Column.describe("", "p", this.getSqlType(index), 0, false, null)}).getColumnClassName(1);
   }

   /**
    * 1 for IN, 4 for OUT, 2 for INOUT.
    */
   @Override
   public int getParameterMode(int index) throws SQLException {
      int kind = this.get(index).getKind();
      return kind == 1 ? parameterModeOut : kind == 2 ? parameterModeInOut : parameterModeIn;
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
