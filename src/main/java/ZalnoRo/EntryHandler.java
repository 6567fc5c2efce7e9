package ZalnoRo;

/**
 * Takes the entries of a listing page or the records of a service's answer one by one: the entry
 * is the event (and result item) of the context. The handlers name the call in four ways; each
 * name falls back on the next, so a handler implements the one it names.
 */
public interface EntryHandler {
   default void addEntry(ActionContext context) throws CollectorException {
      this.processResponse(context);
   }

   default void processResponse(ActionContext context) throws CollectorException {
      this.handleResponse(context);
   }

   default void handleResponse(ActionContext context) throws CollectorException {
      this.onRecord(context);
   }

   default void onRecord(ActionContext context) throws CollectorException {
      throw new CollectorException("Entry", "The handler takes no entries.");
   }
}
