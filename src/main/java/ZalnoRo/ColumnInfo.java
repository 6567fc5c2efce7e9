package ZalnoRo;

/**
 * A column of a source's table as its query builder sees it: its name and its properties by
 * name (internalcolumnname, other:datasourcedatatype, ...).
 */
public class ColumnInfo {
   private String name;
   private final Event properties = new Event();

   public ColumnInfo(String name) {
      this.name = name;
   }

   public String getColumnName() {
      return this.name;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) throws SchemaException {
      this.name = name;
   }

   /**
    * The type is the other:datasourcedatatype property.
    */
   public String getType() {
      return this.getProperty("other:datasourcedatatype");
   }

   public void setType(String type) throws SchemaException {
      this.setProperty("other:datasourcedatatype", type);
   }

   public String getProperty(String key) {
      return this.properties.getValue(key);
   }

   public void setProperty(String key, String value) {
      this.properties.setValue(key, value);
   }
}
