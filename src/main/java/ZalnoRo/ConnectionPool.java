package ZalnoRo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hands out sessions. With UseConnectionPooling=true a released session stays open and is given
 * again to a later acquire with the same type and properties; otherwise release closes it.
 */
public class ConnectionPool {
   private static ConnectionPool instance;
   private final ConnectionFactory factory;
   private final Map<Object, Connection> active = new HashMap<Object, Connection>();
   private final Map<String, List<Connection>> idle = new HashMap<String, List<Connection>>();
   private int counter;

   private ConnectionPool(ConnectionFactory factory) {
      this.factory = factory;
   }

   /**
    * One pool serves the driver: the first call makes it, later calls return it.
    */
   public static synchronized ConnectionPool create(ConnectionFactory factory) {
      if (instance == null) {
         instance = new ConnectionPool(factory);
      }
      return instance;
   }

   public static synchronized ConnectionPool getInstance() {
      return create(new ConnectionFactory());
   }

   public synchronized Object acquire(String type, Map<String, String> properties) throws Exception {
      Map<String, String> sorted = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
      sorted.putAll(properties);
      String shape = type + "|" + sorted;
      List<Connection> free = this.idle.get(shape);
      Connection connection = free == null || free.isEmpty() ? null : free.remove(free.size() - 1);
      if (connection == null) {
         connection = this.factory.create(type, sorted, shape + "#" + (++this.counter));
      }
      this.active.put(connection.getPoolKey(), connection);
      return connection;
   }

   public synchronized void release(Object key) {
      Connection connection = this.active.remove(key);
      if (connection == null) {
         return;
      }
      if (connection.isOpen() && connection.getBoolean("UseConnectionPooling", false)) {
         String shape = key.toString().substring(0, key.toString().lastIndexOf('#'));
         this.idle.computeIfAbsent(shape, k -> new ArrayList<Connection>()).add(connection);
      } else {
         connection.close();
      }
   }

   public synchronized void releaseAll() {
      for (Connection connection : this.active.values()) {
         connection.close();
      }
      for (List<Connection> free : this.idle.values()) {
         for (Connection connection : free) {
            connection.close();
         }
      }
      this.active.clear();
      this.idle.clear();
   }
}
