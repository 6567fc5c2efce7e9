package ZalnoRo;

/**
 * An index of a schema: a SchemaEntry whose attributes ColumnName, Unique and Primary give its
 * column and whether it is unique or the primary key.
 */
public class IndexInfo extends SchemaEntry {
   public IndexInfo(String name, Event properties) {
      super(name, properties);
   }

   public String getColumn() {
      return this.getProperties().getValue("ColumnName");
   }

   public String getUnique() {
      return this.getProperties().getValue("Unique");
   }

   public String getPrimary() {
      return this.getProperties().getValue("Primary");
   }
}
