/*
 * Callback interface, extending BaseListener, through which change notification operations report
 * created, renamed and moved paths, document details, indexed entries and flag arrays, each passed
 * as separate arguments.
 */
package ZalnoRo;

/**
 * Callbacks for change notification operations.
 */
public interface ChangeListener extends BaseListener {
  public void notifyCreated(String pathName, String name, 
      String contentType, String label);
  
  public void notifyFlags(int type, int segment, boolean[] flags);
  
  public void notifyRenamed(String pathName, String newPath);
  
  public void notifyDocument(String pathName, String modifiedDate, 
      String modifiedDay, long length, String type, String dirPath, 
      String name, String lowerPath, String upperPath, boolean isOlder, boolean flag);

  public void notifyEntry(int index, String pathName, String name, long typeCode, String label, String format, String encoding);
  
  public void notifyMoved(String name, String pathName);
  
}
