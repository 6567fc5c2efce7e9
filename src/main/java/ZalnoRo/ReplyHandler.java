/*
 * Declares callbacks through which a caller is told about status codes and messages, events,
 * warnings, errors, query details, column names, results, files with their attributes, plain
 * messages, and raw data or chunks; no behavior or call order is defined here.
 */
package ZalnoRo;

public interface ReplyHandler 
{

  public void notifyStatus(int statuscode, String statusmessage);
  public void notifyEvent(String reply, int query, String message);
  public void notifyWarning(int warning, String message);
  public void notifyError(int error, String message);
  public void notifyDetail(int query, String reply, String detail);
  public void setNames(String[] names);
  public void notifyResult(String reply, String name, String formula, String[] addresses, boolean isExport);
  public void notifyFile(byte[] contentdata, String context, String displayname, String filename, String protocol, String location, boolean[] attributes);
  public void notifyMessage(String reply);
  public void notifyData(byte[] data);
  public void notifyChunk(byte[] chunk);
  
}
