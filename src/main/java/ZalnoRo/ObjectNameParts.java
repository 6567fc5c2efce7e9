package ZalnoRo;

/**
 * A catalog.schema.table name in its parts; any part may be null.
 */
public class ObjectNameParts {
   private final String catalog;
   private final String schema;
   private final String table;

   public ObjectNameParts(String catalog, String schema, String table) {
      this.catalog = catalog;
      this.schema = schema;
      this.table = table;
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

   public String getQualifiedName() {
      StringBuilder name = new StringBuilder();
      for (String part : new String[]{this.catalog, this.schema, this.table}) {
         if (part != null) {
            name.append(name.length() > 0 ? "." : "").append(part);
         }
      }
      return name.toString();
   }
}
