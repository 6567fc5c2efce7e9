package ZalnoRo;

import java.util.Map;
import java.util.TreeMap;

/**
 * The temporary tables of a session: the rows a bulk write hands to the table's operation, by
 * the table's name. A NULL value is Markers.NULL_VALUE.
 */
public class DataReader {
   private final Map<String, Event[]> tables = new TreeMap<String, Event[]>(String.CASE_INSENSITIVE_ORDER);

   public synchronized void put(String table, Event[] rows) {
      this.tables.put(table, rows);
   }

   public synchronized void remove(String table) {
      this.tables.remove(table);
   }

   public synchronized Event[] readRows(String table) throws CollectorException {
      Event[] rows = this.tables.get(table);
      if (rows == null) {
         throw new CollectorException("Query", "The temporary table [" + table + "] does not exist.");
      }
      return rows;
   }
}
