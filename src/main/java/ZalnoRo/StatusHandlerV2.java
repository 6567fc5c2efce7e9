package ZalnoRo;

/**
 * The replicate status table with the count of rows the last replicate copied.
 */
class StatusHandlerV2 extends StatusHandler {
   StatusHandlerV2() {
      super("QUERY_HASH VARCHAR(64)", "TABLE_NAME VARCHAR(255)", "LAST_RUN DATETIME", "ROW_COUNT BIGINT");
   }
}
