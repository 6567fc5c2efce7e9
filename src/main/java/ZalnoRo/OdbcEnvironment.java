package ZalnoRo;

/**
 * The environment handle (HENV), root of the handle tree: it holds the JNI services of the
 * native driver, the ODBC version the application asked for and the log calls kept until a log
 * exists. A version the driver does not serve is kept as the pending error of the first call
 * and ODBC 3 is used.
 */
public class OdbcEnvironment extends OdbcHandle {
   private int odbcVersion;
   private SqlResult pendingError;

   public OdbcEnvironment(JniEnv jni, int odbcVersion) {
      super(null);
      this.jni = jni;
      this.deferredLogs = new LogQueue();
      this.odbcVersion = odbcVersion;
      if (odbcVersion != 2 && odbcVersion != 3 && odbcVersion != 380) {
         this.pendingError = SqlErrors.INVALID_ATTRIBUTE_VALUE.withMessage(Strings.format("The ODBC version {0} is not supported.", odbcVersion));
         this.odbcVersion = 3;
      }
   }

   /**
    * The ODBC version (2, 3 or 380), which decides the type codes and SQLSTATEs the handles give.
    */
   @Override
   public int getHandleType() {
      return this.odbcVersion;
   }

   public int getOdbcVersion() {
      return this.odbcVersion;
   }

   public SqlResult getPendingError() {
      return this.pendingError;
   }
}
