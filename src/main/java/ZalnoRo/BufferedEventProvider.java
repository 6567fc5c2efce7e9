package ZalnoRo;

import java.util.LinkedList;

/**
 * An event provider that queues the pages asked of it, up to its capacity, and reads them in
 * turn; a pager asks it for no more pages than it has room for.
 */
public abstract class BufferedEventProvider extends EventProvider {
   public final int capacity;
   public final LinkedList<String> queue = new LinkedList<String>();

   protected BufferedEventProvider(ParsedStatement query, int capacity) {
      super(query);
      this.capacity = capacity;
   }

   /**
    * Queues the page that the token names; an empty token asks for nothing.
    */
   @Override
   public synchronized void requestPage(String token) {
      if (!Strings.isNullOrEmpty(token)) {
         this.queue.add(token);
      }
   }
}
