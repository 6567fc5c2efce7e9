package ZalnoRo;

/**
 * Takes the entries of a listing page one by one: the entry is the event of the context.
 */
public interface EntryHandler {
   void addEntry(ActionContext context) throws CollectorException;
}
