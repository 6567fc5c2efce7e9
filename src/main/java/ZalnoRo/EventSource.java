package ZalnoRo;

import java.util.List;

/**
 * A source of events (rows) read in batches: next() gives the next batch while hasNext() is true.
 */
public interface EventSource {
   boolean hasNext() throws Exception;

   /**
    * The name of what the events come from, such as a table.
    */
   String getName() throws Exception;

   List<Event> next() throws Exception;

   /**
    * The events read so far.
    */
   List<Event> getEvents() throws Exception;

   TableSchema getSchema() throws Exception;

   /**
    * The error that ended the reading early; null when none did.
    */
   Exception getLastException();

   void close() throws Exception;
}
