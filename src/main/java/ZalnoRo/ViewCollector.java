package ZalnoRo;

/**
 * Takes the views of a list that a ViewRetriever reads: each view of a listing, and each view's
 * properties (the settings of the context: name, displayname, defaultview, viewfields, query) to
 * write as a row of the context.
 */
public interface ViewCollector {
   void addView(String id, String name, String fields, String url, boolean defaultView);

   void writeViewProperties(ActionContext context) throws CollectorException;
}
