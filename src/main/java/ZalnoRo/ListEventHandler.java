package ZalnoRo;

/**
 * Takes what a ListManager reports: field, list, column, full-list, item and library events.
 * A handler takes the events it needs; the others pass by.
 */
public interface ListEventHandler {
   default void onFieldEvent(String addOrDel, String index, String name, boolean readOnly, String flags) throws CollectorException {
   }

   default void onListEvent(String addOrDel, String id, String url, String templateId, String description) {
   }

   default void onColumnEvent(String kind, String id, String name, String type, int flags) {
   }

   default void onFullListEvent(String eventType, int index, int itemCount, String language, String locale, String calendarType, String timeZone, int sortOrder, String viewXml) throws CollectorException {
   }

   default void onItemEvent(String eventKind, String id, String name, String value) {
   }

   default void onLibraryEvent(String eventKind, String displayName) {
   }
}
