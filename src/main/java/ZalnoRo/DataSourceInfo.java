package ZalnoRo;

/**
 * What SQLGetInfo reports about the driver and its SQL engine that does not depend on the
 * connection: the versions, and the joins, subqueries, aggregates and GROUP BY the engine runs
 * (as the ODBC bit masks).
 */
public class DataSourceInfo {
   private static final DataSourceInfo instance = new DataSourceInfo();

   public static DataSourceInfo getInstance() {
      return instance;
   }

   /**
    * The value of an info type this class answers; null for the others.
    */
   public Attribute getInfo(int infoType) {
      switch (infoType) {
         case 7: // SQL_DRIVER_VER, as ##.##.####
            String[] v = CsvDriverInfo.getDriverInfo("Version").split("\\.");
            return new Attribute(infoType, AttributeType.AVT_String, String.format("%02d.%02d.%04d", Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2])));
         case 18: // SQL_DBMS_VER
            return new Attribute(infoType, AttributeType.AVT_String, DriverInfo.PRODUCT_VERSION);
         case 77: // SQL_DRIVER_ODBC_VER
            return new Attribute(infoType, AttributeType.AVT_String, DriverInfo.API_VERSION);
         default:
            return null;
      }
   }

   /**
    * SQL_GB_GROUP_BY_CONTAINS_SELECT: the GROUP BY holds every column of the select list that is
    * no aggregate, and may hold others.
    */
   public int getGroupBy() {
      return 2;
   }

   /**
    * LEFT, RIGHT and FULL outer joins, in any order of the tables, and inner joins.
    */
   public int getOuterJoinCapabilities() {
      return 0x01 | 0x02 | 0x04 | 0x10 | 0x20;
   }

   /**
    * Subqueries in comparisons, EXISTS, IN and quantified (ANY, ALL, SOME) predicates.
    */
   public int getSubqueries() {
      return 0x01 | 0x02 | 0x04 | 0x08;
   }

   /**
    * AVG, COUNT, MAX, MIN and SUM.
    */
   public int getAggregateFunctions() {
      return 0x01 | 0x02 | 0x04 | 0x08 | 0x10;
   }

   /**
    * The product and its version.
    */
   public String getExtendedInfo() {
      return CsvDriverInfo.getDriverInfo("Product") + " " + CsvDriverInfo.getDriverInfo("Version");
   }
}
