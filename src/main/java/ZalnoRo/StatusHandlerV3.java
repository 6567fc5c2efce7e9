package ZalnoRo;

/**
 * The replicate status table with a hash of the rows the last replicate copied (FILE_HASH).
 */
class StatusHandlerV3 extends StatusHandler {
   StatusHandlerV3() {
      super("QUERY_HASH VARCHAR(64)", "TABLE_NAME VARCHAR(255)", "LAST_RUN DATETIME", "ROW_COUNT BIGINT", "FILE_HASH VARCHAR(64)");
   }
}
