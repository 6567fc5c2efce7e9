package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * One version of the replicate status table: its columns ("NAME TYPE"), and the statements that
 * read and write its rows. A row is keyed by QUERY_HASH; SyncStatusManager tells the versions
 * apart by the columns a table has.
 */
abstract class StatusHandler {
   private final String[] columns;
   private DatabaseConnection connection;
   private ObjectNameParts table;

   protected StatusHandler(String... columns) {
      this.columns = columns;
   }

   private String name(int i) {
      return this.columns[i].split(" ")[0];
   }

   /**
    * Whether a table with these columns has every column of this version.
    */
   public boolean matches(Column[] tableColumns) {
      for (int i = 0; i < this.columns.length; i++) {
         boolean found = false;
         for (Column c : tableColumns) {
            found |= c.getColumnName().equalsIgnoreCase(this.name(i));
         }
         if (!found) {
            return false;
         }
      }
      return true;
   }

   /**
    * A handler of this version for the status table of that name in the database.
    */
   public StatusHandler create(DatabaseConnection config, DatabaseConnection connector, ObjectNameParts table, ExecutionContext context) {
      try {
         StatusHandler handler = this.getClass().getDeclaredConstructor().newInstance();
         handler.connection = connector;
         handler.table = table;
         return handler;
      } catch (ReflectiveOperationException e) {
         throw new IllegalStateException(e);
      }
   }

   public boolean isLatest() {
      return this.getClass() == SyncStatusManager.getFirstHandler().getClass();
   }

   /**
    * The row whose column has the value, with this version's columns; null when there is none.
    */
   public Event query(QueryContext query, String column, String value) throws Exception {
      StringBuilder sql = new StringBuilder("SELECT ");
      for (int i = 0; i < this.columns.length; i++) {
         sql.append(i > 0 ? ", " : "").append(this.connection.quote(this.name(i)));
      }
      sql.append(" FROM ").append(this.connection.quote(this.table)).append(" WHERE ").append(this.connection.quote(column)).append(" = ?");
      List<Event> rows = this.connection.query(sql.toString(), value);
      return rows.isEmpty() ? null : rows.get(0);
   }

   /**
    * Adds the row; a column the row lacks is null.
    */
   public void insert(Event row) throws Exception {
      StringBuilder names = new StringBuilder();
      List<Object> values = new ArrayList<Object>();
      for (int i = 0; i < this.columns.length; i++) {
         names.append(i > 0 ? ", " : "").append(this.connection.quote(this.name(i)));
         values.add(row.getValue(this.name(i)));
      }
      String marks = ", ?".repeat(values.size()).substring(2);
      this.connection.execute("INSERT INTO " + this.connection.quote(this.table) + " (" + names + ") VALUES (" + marks + ")", values.toArray());
   }

   /**
    * Writes the row's values over those of the row with its QUERY_HASH.
    */
   public void update(Event row) throws Exception {
      StringBuilder sets = new StringBuilder();
      List<Object> values = new ArrayList<Object>();
      for (int i = 0; i < this.columns.length; i++) {
         sets.append(i > 0 ? ", " : "").append(this.connection.quote(this.name(i))).append(" = ?");
         values.add(row.getValue(this.name(i)));
      }
      values.add(row.getValue("QUERY_HASH"));
      this.connection.execute("UPDATE " + this.connection.quote(this.table) + " SET " + sets + " WHERE " + this.connection.quote("QUERY_HASH") + " = ?", values.toArray());
   }

   public void createTable() throws Exception {
      StringBuilder sql = new StringBuilder("CREATE TABLE " + this.connection.quote(this.table) + " (");
      for (int i = 0; i < this.columns.length; i++) {
         sql.append(i > 0 ? ", " : "").append(this.connection.quote(this.name(i))).append(this.columns[i].substring(this.name(i).length()));
      }
      this.connection.execute(sql.append(")").toString());
   }

   public void dropTable() throws Exception {
      TableUtils.dropTable(this.connection, this.table);
   }
}
