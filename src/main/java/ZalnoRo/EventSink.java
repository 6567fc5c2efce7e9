/*
 * Callback contract extending BaseListener that receives per-file row outcomes, batch ranges with
 * per-file skip flags, progress reports, and record and column details.
 */
package ZalnoRo;

public interface EventSink extends BaseListener {

  void notifyFileRow(String file, String action, boolean skipped, String reason, int numFields);

  void notifyBatch(int start, int end, boolean[] skippedFiles);

  void notifyProgress(String process, int done, int total, String op, String info, boolean finished);

  void notifyRecord(String catalog, String scheme, String table, String rename, int line, String table2, String line2,
      String column, long nullable, boolean column2);

  void notifyColumn(String catalog, String scheme, String table, boolean nullable, int column, int field);
}
