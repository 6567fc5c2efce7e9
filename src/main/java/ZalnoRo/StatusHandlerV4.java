package ZalnoRo;

/**
 * The latest replicate status table: with the error of the last replicate that failed (LAST_ERROR,
 * null after one that succeeds).
 */
class StatusHandlerV4 extends StatusHandler {
   StatusHandlerV4() {
      super("QUERY_HASH VARCHAR(64)", "TABLE_NAME VARCHAR(255)", "LAST_RUN DATETIME", "ROW_COUNT BIGINT", "FILE_HASH VARCHAR(64)", "LAST_ERROR TEXT");
   }
}
