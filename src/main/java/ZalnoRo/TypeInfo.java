package ZalnoRo;

/**
 * One row of SQLGetTypeInfo: a data type of the driver with its ODBC code, size, literal form,
 * scale range and the verbose type and subcode of the date and time types.
 */
public class TypeInfo {
   private final String typeName;
   private final short dataType;
   private final Integer precision;
   private final String literalPrefix;
   private final String literalSuffix;
   private final String createParams;
   private final short caseSensitive;
   private final short searchable;
   private final Short unsignedAttribute;
   private final Short minimumScale;
   private final Short maximumScale;
   private final short sqlDataType;
   private final Short sqlDatetimeSub;
   private final Integer numPrecRadix;

   public TypeInfo(String typeName, int dataType, Integer precision, String literalPrefix, String literalSuffix, String createParams, int caseSensitive, int searchable, Short unsignedAttribute, Short minimumScale, Short maximumScale, int sqlDataType, Short sqlDatetimeSub, Integer numPrecRadix) {
      this.typeName = typeName;
      this.dataType = (short)dataType;
      this.precision = precision;
      this.literalPrefix = literalPrefix;
      this.literalSuffix = literalSuffix;
      this.createParams = createParams;
      this.caseSensitive = (short)caseSensitive;
      this.searchable = (short)searchable;
      this.unsignedAttribute = unsignedAttribute;
      this.minimumScale = minimumScale;
      this.maximumScale = maximumScale;
      this.sqlDataType = (short)sqlDataType;
      this.sqlDatetimeSub = sqlDatetimeSub;
      this.numPrecRadix = numPrecRadix;
   }

   /**
    * The same type as an ODBC 2 application knows it: DATE, TIME and TIMESTAMP as 9, 10 and 11,
    * with no subcode.
    */
   public TypeInfo forOdbc2() {
      if (this.sqlDataType != 9) {
         return this;
      }
      int code = this.dataType - 82;
      return new TypeInfo(this.typeName, code, this.precision, this.literalPrefix, this.literalSuffix, this.createParams, this.caseSensitive, this.searchable, this.unsignedAttribute, this.minimumScale, this.maximumScale, code, null, this.numPrecRadix);
   }

   public String getTypeName() {
      return this.typeName;
   }

   public String getLocalTypeName() {
      return this.typeName;
   }

   public short getDataType() {
      return this.dataType;
   }

   public short getConciseType() {
      return this.dataType;
   }

   /**
    * The largest column size of the type.
    */
   public Integer getPrecision() {
      return this.precision;
   }

   /**
    * The scale a value of the type has unless one is given.
    */
   public Short getScale() {
      return this.minimumScale;
   }

   public String getLiteralPrefix() {
      return this.literalPrefix;
   }

   public String getLiteralSuffix() {
      return this.literalSuffix;
   }

   public String getCreateParams() {
      return this.createParams;
   }

   /**
    * SQL_NULLABLE: every column of a CSV file may be empty.
    */
   public short getNullable() {
      return 1;
   }

   public short getCaseSensitive() {
      return this.caseSensitive;
   }

   public short getSearchable() {
      return this.searchable;
   }

   public Short getUnsignedAttribute() {
      return this.unsignedAttribute;
   }

   /**
    * Whether the type has a fixed precision and scale, as money types have: none here.
    */
   public short getFixedPrecScale() {
      return 0;
   }

   /**
    * Whether the type numbers new rows itself: no type of a CSV file does; null for the types
    * that are no numbers.
    */
   public Short getAutoUniqueValue() {
      return this.numPrecRadix == null ? null : Short.valueOf((short)0);
   }

   public Short getMinimumScale() {
      return this.minimumScale;
   }

   public Short getMaximumScale() {
      return this.maximumScale;
   }

   public short getSqlDataType() {
      return this.sqlDataType;
   }

   public Short getSqlDatetimeSub() {
      return this.sqlDatetimeSub;
   }

   public Integer getNumPrecRadix() {
      return this.numPrecRadix;
   }

   /**
    * The leading precision of an interval type: no type here is one.
    */
   public Short getIntervalPrecision() {
      return null;
   }
}
