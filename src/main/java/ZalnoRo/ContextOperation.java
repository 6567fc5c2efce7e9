package ZalnoRo;

/**
 * An operation that takes the items a document client reports (a record of an item, of an item
 * with its size), by name. An operation takes the events it needs; the others pass by.
 */
public interface ContextOperation extends ResultListener {
   default String getName() {
      return null;
   }

   default void onRecord(String name, String type, String value, String owner, String created, String modified, String path, boolean flag) {
   }

   default void onRecordLong(String name, String type, String value, long size, String created, String modified) {
   }
}
