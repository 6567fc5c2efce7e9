package ZalnoRo;

/**
 * Takes the entries of a listing answer one by one; "rows@next" of an entry is the token of the
 * listing's next page.
 */
public interface ListingCallback {
   void handleEntry(Event entry) throws CollectorException;
}
