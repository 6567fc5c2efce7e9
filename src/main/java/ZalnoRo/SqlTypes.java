package ZalnoRo;

import java.sql.Types;

/**
 * Names of java.sql.Types codes, and the codes of type names.
 */
public class SqlTypes {
   private static final Object[][] NAMES = {
      {Types.VARCHAR, "VARCHAR"}, {Types.CHAR, "CHAR"}, {Types.LONGVARCHAR, "LONGVARCHAR"}, {Types.INTEGER, "INTEGER"},
      {Types.BIGINT, "BIGINT"}, {Types.SMALLINT, "SMALLINT"}, {Types.TINYINT, "TINYINT"}, {Types.DOUBLE, "DOUBLE"},
      {Types.FLOAT, "FLOAT"}, {Types.REAL, "REAL"}, {Types.DECIMAL, "DECIMAL"}, {Types.NUMERIC, "NUMERIC"},
      {Types.BOOLEAN, "BOOLEAN"}, {Types.BIT, "BIT"}, {Types.DATE, "DATE"}, {Types.TIME, "TIME"},
      {Types.TIMESTAMP, "TIMESTAMP"}, {Types.BINARY, "BINARY"}, {Types.VARBINARY, "VARBINARY"}, {Types.NULL, "NULL"}};

   public static String getName(int sqlType) {
      for (Object[] n : NAMES) {
         if ((Integer)n[0] == sqlType) {
            return (String)n[1];
         }
      }
      return "VARCHAR";
   }

   /**
    * The code of a type name such as "int", "VARCHAR(20)" or "datetime"; VARCHAR when unknown.
    */
   public static int getType(String name) {
      String n = name == null ? "" : name.trim().toUpperCase();
      int paren = n.indexOf('(');
      if (paren >= 0) {
         n = n.substring(0, paren).trim();
      }
      switch (n) {
         case "INT":
         case "INTEGER":
            return Types.INTEGER;
         case "LONG":
         case "BIGINT":
            return Types.BIGINT;
         case "DATETIME":
            return Types.TIMESTAMP;
         case "BOOL":
            return Types.BOOLEAN;
         case "TEXT":
         case "STRING":
            return Types.VARCHAR;
         default:
            for (Object[] t : NAMES) {
               if (t[1].equals(n)) {
                  return (Integer)t[0];
               }
            }
            return Types.VARCHAR;
      }
   }
}
