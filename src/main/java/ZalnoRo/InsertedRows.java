package ZalnoRo;

import java.util.List;

/**
 * The rows that the session's last INSERT added, and the table it added them to.
 */
public class InsertedRows {
   private final String catalog;
   private final String schema;
   private final String table;
   private final List<Event> rows;

   public InsertedRows(String catalog, String schema, String table, List<Event> rows) {
      this.catalog = catalog;
      this.schema = schema;
      this.table = table;
      this.rows = rows;
   }

   public String getCatalog() {
      return this.catalog;
   }

   public String getSchema() {
      return this.schema;
   }

   public String getTable() {
      return this.table;
   }

   public List<Event> getRows() {
      return this.rows;
   }
}
