package ZalnoRo;

import java.util.Map;
import java.util.TreeMap;

/**
 * Tables that a session holds in memory by name, ignoring case; queries read them like others.
 */
public class TableCache {
   private final Map<String, RowSet> tables = new TreeMap<String, RowSet>(String.CASE_INSENSITIVE_ORDER);

   public synchronized boolean tableExists(String name) {
      return this.tables.containsKey(name);
   }

   public synchronized void createTable(String name, Column[] columns) {
      this.tables.put(name, new RowSet(columns));
   }

   public synchronized void dropTable(String name) {
      this.tables.remove(name);
   }

   /**
    * Adds a row of the event's values for the table's columns.
    */
   public synchronized void insertRow(String name, Event values) throws CollectorException {
      RowSet table = this.tables.get(name);
      if (table == null) {
         throw new CollectorException("300", "The table [" + name + "] does not exist.");
      }
      Object[] row = new Object[table.getColumnCount()];
      for (int i = 0; i < row.length; i++) {
         row[i] = values.getValue(table.getColumns()[i].getColumnName());
      }
      table.add(row);
   }

   /**
    * A copy of the table's rows; null when there is no such table.
    */
   public synchronized RowSet get(String name) {
      RowSet table = this.tables.get(name);
      return table == null ? null : new RowSet(table.getColumns(), new java.util.ArrayList<Object[]>(table.getRows()));
   }
}
