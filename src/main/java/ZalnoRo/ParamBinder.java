package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The ODBC types of the driver: the SQL types it reports (the rows of SQLGetTypeInfo), the C
 * types an application binds, how they map onto each other and onto java.sql.Types, and the
 * size, digits and byte lengths of a column of each type. SQL type codes are ODBC 3 codes;
 * an ODBC 2 application gets DATE, TIME and TIMESTAMP as 9, 10 and 11.
 */
public class ParamBinder {
   private static final Short ZERO = 0;
   private static final TypeInfo[] TYPES = {
      new TypeInfo("varchar", 12, 2000, "'", "'", "max length", 1, 3, null, null, null, 12, null, null),
      new TypeInfo("wvarchar", -9, 2000, "'", "'", "max length", 1, 3, null, null, null, -9, null, null),
      new TypeInfo("boolean", -7, 1, null, null, null, 0, 2, (short)1, ZERO, ZERO, -7, null, 10),
      new TypeInfo("tinyint", -6, 3, null, null, null, 0, 2, ZERO, ZERO, ZERO, -6, null, 10),
      new TypeInfo("smallint", 5, 5, null, null, null, 0, 2, ZERO, ZERO, ZERO, 5, null, 10),
      new TypeInfo("integer", 4, 10, null, null, null, 0, 2, ZERO, ZERO, ZERO, 4, null, 10),
      new TypeInfo("long", -5, 19, null, null, null, 0, 2, ZERO, ZERO, ZERO, -5, null, 10),
      new TypeInfo("float", 7, 7, null, null, null, 0, 2, ZERO, null, null, 7, null, 10),
      new TypeInfo("double", 8, 15, null, null, null, 0, 2, ZERO, null, null, 8, null, 10),
      new TypeInfo("decimal", 3, 38, null, null, "precision,scale", 0, 2, ZERO, ZERO, (short)38, 3, null, 10),
      new TypeInfo("numeric", 2, 38, null, null, "precision,scale", 0, 2, ZERO, ZERO, (short)38, 2, null, 10),
      new TypeInfo("date", 91, 10, "'", "'", null, 0, 2, null, null, null, 9, (short)1, null),
      new TypeInfo("time", 92, 8, "'", "'", null, 0, 2, null, ZERO, ZERO, 9, (short)2, null),
      new TypeInfo("datetime", 93, 23, "'", "'", null, 0, 2, null, ZERO, (short)3, 9, (short)3, null),
      new TypeInfo("varbinary", -3, 2000, "0x", null, "max length", 0, 2, null, null, null, -3, null, null),
      new TypeInfo("guid", -11, 36, "'", "'", null, 0, 2, null, null, null, -11, null, null),
   };

   /**
    * Maps a type code: kind 1 an ODBC SQL type to its java.sql.Types code, kind 2 an SQL type to
    * its default C type, kind 3 a C type to the SQL type it is read as. defaultValue for a code
    * that has no mapping.
    */
   public static int convertType(int kind, int type, int defaultValue) {
      switch (kind) {
         case 1:
            switch (type) {
               case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 12: case -1: case -2: case -3: case -4: case -5: case -6: case -7:
               case 91: case 92: case 93: case -9:
                  return type;
               case 9: case 10: case 11:
                  return type + 82;
               case -8:
                  return java.sql.Types.NCHAR;
               case -10:
                  return java.sql.Types.LONGNVARCHAR;
               case -11:
                  return java.sql.Types.CHAR;
               default:
                  return defaultValue;
            }
         case 2:
            switch (type) {
               case 1: case 12: case -1: case 2: case 3:
                  return 1;
               case -8: case -9: case -10:
                  return -8;
               case -7:
                  return -7;
               case -6:
                  return -26;
               case 5:
                  return -15;
               case 4:
                  return -16;
               case -5:
                  return -25;
               case 7:
                  return 7;
               case 6: case 8:
                  return 8;
               case -2: case -3: case -4:
                  return -2;
               case 9: case 10: case 11: case 91: case 92: case 93:
                  return type;
               case -11:
                  return -11;
               default:
                  return defaultValue;
            }
         case 3:
            switch (type) {
               case 1:
                  return 12;
               case -8:
                  return -9;
               case 4: case -16: case -18:
                  return 4;
               case 5: case -15: case -17:
                  return 5;
               case -6: case -26: case -28:
                  return -6;
               case -25: case -27:
                  return -5;
               case 7: case 8: case 2: case -7: case -11:
                  return type;
               case -2:
                  return -3;
               case 9: case 10: case 11:
                  return type + 82;
               case 91: case 92: case 93:
                  return type;
               case 16385:
                  return 92;
               case 99:
                  // SQL_C_DEFAULT takes the column's own type when the value is read
                  return 12;
               default:
                  return defaultValue;
            }
         default:
            return defaultValue;
      }
   }

   public static boolean isCharType(int cType) {
      return cType == 1;
   }

   public static boolean isWideCharType(int cType) {
      return cType == -8;
   }

   public static boolean isBinaryType(int cType) {
      return cType == -2;
   }

   /**
    * The driver's types of an ODBC 3 SQL type code (9, 10 and 11 taken as 91, 92 and 93); null
    * for a type it has none of.
    */
   public static TypeInfo[] getTypeInfos(int sqlType) {
      int code = sqlType >= 9 && sqlType <= 11 ? sqlType + 82 : sqlType;
      List<TypeInfo> found = new ArrayList<TypeInfo>();
      for (TypeInfo info : TYPES) {
         if (info.getDataType() == code) {
            found.add(info);
         }
      }
      return found.isEmpty() ? null : found.toArray(new TypeInfo[0]);
   }

   /**
    * The rows of SQLGetTypeInfo for a type: every type for SQL_ALL_TYPES (0).
    */
   public static TypeInfo[] getDefaultTypeInfos(int dataType) {
      return dataType == 0 ? TYPES.clone() : getTypeInfos(dataType);
   }

   /**
    * The types of a source that have the type code (all for 0), as the ODBC version knows them.
    */
   public static TypeInfo[] getTypeInfos(TypeInfo[] source, int dataType, int odbcVersion, ConnectionConfig config) {
      int code = dataType >= 9 && dataType <= 11 ? dataType + 82 : dataType;
      List<TypeInfo> found = new ArrayList<TypeInfo>();
      for (TypeInfo info : source) {
         if (code == 0 || info.getDataType() == code) {
            found.add(odbcVersion < 3 ? info.forOdbc2() : info);
         }
      }
      return found.isEmpty() ? null : found.toArray(new TypeInfo[0]);
   }

   /**
    * An SQL type code as the ODBC version writes it: DATE, TIME and TIMESTAMP as 91, 92, 93 for
    * ODBC 3 and as 9, 10, 11 for ODBC 2.
    */
   public static int resolveType(int sqlType, int odbcVersion, int flags, ConnectionConfig config) {
      if (odbcVersion >= 3 && sqlType >= 9 && sqlType <= 11) {
         return sqlType + 82;
      }
      if (odbcVersion < 3 && sqlType >= 91 && sqlType <= 93) {
         return sqlType - 82;
      }
      return sqlType;
   }

   /**
    * The column size of a value of the type: the precision given, else the type's, and for
    * character types the DefaultColumnSize setting (2000).
    */
   public static long getColumnSize(int dataType, Integer precision, boolean keyColumn, ConnectionConfig config) {
      if (precision != null && precision > 0) {
         return precision;
      }
      TypeInfo[] infos = getTypeInfos(dataType);
      if (infos == null || isCharacter(infos[0].getDataType())) {
         return config == null ? 2000 : config.getInt("DefaultColumnSize", 2000);
      }
      return infos[0].getPrecision();
   }

   private static boolean isCharacter(int odbcType) {
      return odbcType == 1 || odbcType == 12 || odbcType == -1 || odbcType == -8 || odbcType == -9 || odbcType == -10;
   }

   private static boolean isBinary(int odbcType) {
      return odbcType == -2 || odbcType == -3 || odbcType == -4;
   }

   /**
    * The ODBC 3 SQL type of a java.sql.Types code (or of an ODBC code, which it keeps); a type
    * the driver has no row of is described as varchar.
    */
   private static int toOdbcType(int type) {
      switch (type) {
         case java.sql.Types.BOOLEAN:
            return -7;
         case java.sql.Types.NCHAR:
            return -8;
         case java.sql.Types.LONGNVARCHAR:
            return -10;
         case java.sql.Types.CLOB:
            return -1;
         case java.sql.Types.BLOB:
            return -4;
         case 9: case 10: case 11:
            return type + 82;
         default:
            return type;
      }
   }

   /**
    * Describes a column of a type as ODBC reports it. In: the type (a java.sql.Types or ODBC
    * code), the size, precision and scale the source gives (any may be null). Out: the ODBC type
    * for the version, the column size, precision, decimal digits, radix, the transfer octet
    * length of its default C type, the octet length of character and binary data, and the type
    * row. A key column's character size is capped by the MaxKeyColumnSize setting. The ANSI and
    * the Unicode codecs give the bytes a character takes. Holders passed as null are skipped.
    */
   public static void describeType(Holder<Integer> sqlType, Holder<Long> columnSize, Holder<Integer> precision, Holder<Short> scale, Holder<Integer> radix, Holder<Long> octetLength, Holder<Long> charOctetLength, Holder<TypeInfo> typeInfo, boolean keyColumn, int odbcVersion, ByteWriter ansi, ByteWriter unicode, ConnectionConfig config) {
      int type = toOdbcType(sqlType.value == null ? 12 : sqlType.value);
      TypeInfo[] infos = getTypeInfos(type);
      TypeInfo info = infos == null ? getTypeInfos(12)[0] : infos[0];
      type = info.getDataType();
      Long given = columnSize == null ? null : columnSize.value;
      long size;
      boolean numeric = info.getNumPrecRadix() != null;
      if (isCharacter(type) || isBinary(type)) {
         size = given != null && given > 0 ? given : getColumnSize(type, null, keyColumn, config);
         int maxKey = config == null ? 0 : config.getInt("MaxKeyColumnSize", 0);
         if (keyColumn && maxKey > 0 && size > maxKey) {
            size = maxKey;
         }
      } else if (type == 2 || type == 3) {
         Integer p = precision == null ? null : precision.value;
         size = p != null && p > 0 ? p : given != null && given > 0 ? given : info.getPrecision();
      } else {
         size = info.getPrecision();
      }
      Short digits = numeric ? (type == 2 || type == 3) && scale != null && scale.value != null ? scale.value : ZERO : type == 93 ? Short.valueOf((short)3) : type == 92 ? ZERO : null;
      if (type == 93 && digits == 0) {
         size = 19;
      }
      long octets;
      long charOctets;
      switch (type) {
         case -7: case -6:
            octets = 1;
            break;
         case 5:
            octets = 2;
            break;
         case 4: case 7:
            octets = 4;
            break;
         case -5: case 8: case 6:
            octets = 8;
            break;
         case 2: case 3:
            octets = size + 2;
            break;
         case 91: case 92:
            octets = 6;
            break;
         case 93: case -11:
            octets = 16;
            break;
         default:
            octets = isBinary(type) ? size : size * (type == -8 || type == -9 || type == -10 ? unicode.terminatorLength() : ansi.terminatorLength());
      }
      charOctets = isCharacter(type) || isBinary(type) ? octets : 0;
      sqlType.value = resolveType(type, odbcVersion, 0, config);
      if (columnSize != null) {
         columnSize.value = size;
      }
      if (precision != null && numeric) {
         precision.value = (int)size;
      }
      if (scale != null) {
         scale.value = digits;
      }
      if (radix != null) {
         radix.value = info.getNumPrecRadix();
      }
      if (octetLength != null) {
         octetLength.value = octets;
      }
      if (charOctetLength != null) {
         charOctetLength.value = isCharacter(type) || isBinary(type) ? Long.valueOf(charOctets) : null;
      }
      if (typeInfo != null) {
         typeInfo.value = odbcVersion < 3 ? info.forOdbc2() : info;
      }
   }

   /**
    * The java.sql.Connection isolation of an ODBC SQL_TXN_* level; both number them 1, 2, 4, 8.
    */
   public static int toJdbcIsolation(int odbcLevel) {
      return odbcLevel == 1 || odbcLevel == 2 || odbcLevel == 4 || odbcLevel == 8 ? odbcLevel : java.sql.Connection.TRANSACTION_NONE;
   }

   public static int toOdbcIsolation(int jdbcLevel) {
      return jdbcLevel == 1 || jdbcLevel == 2 || jdbcLevel == 4 || jdbcLevel == 8 ? jdbcLevel : 0;
   }
}
