/*
 * Callback interface for one operation's events: status and failure codes, start and end with a
 * direction, headers, properties, records, entries, log lines, messages and transfer progress.
 * onConfirm and verifyServerCertificate return void and take a boolean array, so an implementation
 * reports its decision by writing into that array.
 */
package ZalnoRo;

public interface RowWriter {
  public void onStatus(int code, String message);

  public void onNamedStatus(String name, int code, String message);

  public void onFailure(int code, String message);

  public void onStart(int direction);

  public void onCompleted(int code, String message);

  public void onHeader(String name, String value);

  public void log(int level, String message, String type);

  public void onProperty(String payload, String value);

  public void onRecord(int index, String num, String state, String destination, String origin, String publicationId, String lastRecoveredCommitDate, String destinationReference, String skippedTransactions, String details);

  public void onConfirm(String target, boolean[] accept);

  public void onEntry(String name, String value, String efs, String bid, String path, boolean flag);

  public void verifyServerCertificate(byte[] certificate, String subject, String efs, String bid, boolean[] accept);

  public void onMessage(String message);

  public void onEnd(int direction);

  public void onScopedStatus(String name, int code, String scope);

  /**
   * Reports progress for a direction as a byte count and percentage, with the data chunk.
   */
  public void onTransfer(int direction, long count, int percent, byte[] data);
}
