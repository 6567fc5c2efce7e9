package ZalnoRo;

import java.util.Hashtable;

/**
 * A source of events that reads the pages asked of it for a query. Its context holds named
 * objects that the reading shares, such as the pager ("pageprovider") that asks it for pages.
 */
public abstract class EventProvider implements EventSource, PageSource {
   public final Hashtable<String, Object> context = new Hashtable<String, Object>();
   /**
    * The query whose events the provider reads.
    */
   public ParsedStatement query;

   protected EventProvider(ParsedStatement query) {
      this.query = query;
   }
}
