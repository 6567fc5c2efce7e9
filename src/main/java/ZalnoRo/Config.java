package ZalnoRo;

/**
 * The settings of the ODBC face that hold for every handle: logging, the code pages of the ANSI
 * and the Unicode codecs, the ODBC version, the connection settings it knows and the pool type.
 * The native host sets them before it allocates the first environment.
 */
public class Config {
   public static final Config instance = new Config();

   /**
    * The highest OdbcHandle.LOG_* level written; LOG_ERROR and above also write API calls.
    */
   public int logLevel = OdbcHandle.LOG_ERROR;
   /**
    * The name of the log the root handle writes to; null writes no log.
    */
   public String logger;
   /**
    * The file the log is written to; null sends it to the java.util.logging logger named logger.
    */
   public String logFile;
   /**
    * Bit 1: write each line with its time.
    */
   public int logFlags = 1;
   /**
    * The code page of the ANSI codec (0: the platform's charset).
    */
   public int lengthBufferSize = 0;
   /**
    * The code page of the Unicode codec (-1: UTF-16LE, see OperatorUtils.encodingName).
    */
   public int indicatorBufferSize = -1;
   public int odbcVersion = 3;
   /**
    * The width in bytes of a length or indicator value (SQLLEN).
    */
   public int indicatorLength = 8;
   public int pointerSize = "32".equals(System.getProperty("sun.arch.data.model")) ? 4 : 8;
   public String connectionType = "Local";
   /**
    * Whether SQLTables also finds the tables of type BASE TABLE when TABLE is asked for, and
    * reports them as TABLE.
    */
   public boolean baseTableAsTable;
   /**
    * The connection settings a DSN or a connection string may set, as "Name=Display name;" pairs
    * (read with CsvDriverInfo.lookupSettings).
    */
   public String settingsName = Config.knownSettings();

   private static String knownSettings() {
      PropertyList metadata = CsvDriverInfo.getPropertyMetadata();
      StringBuilder settings = new StringBuilder();
      for (int i = 0; i < metadata.size(); i++) {
         settings.append(metadata.get(i, PropertyList.NAME)).append("=\"").append(metadata.get(i, PropertyList.DISPLAY_NAME)).append("\";");
      }
      return settings.toString();
   }
}
