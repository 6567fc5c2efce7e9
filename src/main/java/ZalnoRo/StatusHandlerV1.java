package ZalnoRo;

/**
 * The first replicate status table: a table's query hash, name and time of its last replicate.
 */
class StatusHandlerV1 extends StatusHandler {
   StatusHandlerV1() {
      super("QUERY_HASH VARCHAR(64)", "TABLE_NAME VARCHAR(255)", "LAST_RUN DATETIME");
   }
}
