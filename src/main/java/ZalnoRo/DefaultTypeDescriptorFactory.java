package ZalnoRo;

import java.sql.Types;

/**
 * The sizes of the CSV types: the default descriptors (built without a connection, as
 * TypeDescriptorFactory.defaultInstance) and a connection's size settings.
 */
public class DefaultTypeDescriptorFactory extends TypeDescriptorFactory {
   static {
      defaultInstance = new DefaultTypeDescriptorFactory(null);
   }

   public DefaultTypeDescriptorFactory(Connection connection) {
      super(connection);
   }

   /**
    * The size a value of the type takes: the precision given, else the type's column size.
    */
   @Override
   public int getTypeSize(int sqlType, int precisionCode, boolean log) {
      return precisionCode > 0 ? precisionCode : this.getDefaultColumnSize(sqlType);
   }

   @Override
   protected int getDefaultPrecision(int sqlType) {
      switch (sqlType) {
         case Types.TINYINT:
            return 3;
         case Types.SMALLINT:
            return 5;
         case Types.INTEGER:
            return 10;
         case Types.BIGINT:
            return 19;
         case Types.FLOAT:
         case Types.REAL:
            return 7;
         case Types.DOUBLE:
            return 15;
         case Types.DECIMAL:
         case Types.NUMERIC:
            return 38;
         case Types.BOOLEAN:
            return 1;
         default:
            return 0;
      }
   }

   @Override
   protected int getDefaultScale(int sqlType) {
      switch (sqlType) {
         case Types.DECIMAL:
         case Types.NUMERIC:
            return 4;
         case Types.TIME:
         case Types.TIMESTAMP:
            return 3;
         default:
            return 0;
      }
   }
}
