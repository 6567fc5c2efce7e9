package ZalnoRo;

/**
 * A table of the data source as the table list gives it: its name and attributes such as
 * other:uri, the file it reads.
 */
public class TableInfo {
   private final Event attributes;

   private final java.util.List extraInfo;

   public TableInfo(Event attributes) {
      this.attributes = attributes;
      this.extraInfo = new java.util.ArrayList();
   }

   /**
    * A table by its parts, as a table list row gives them; extraInfo gives further attributes as
    * name, value, name, value.
    */
   public TableInfo(String catalog, String schema, String name, String type, String properties, String remark, boolean hidden, java.util.List extraInfo) {
      this(new Event());
      this.attributes.setValue("BaseCatalogName", catalog);
      this.attributes.setValue("BaseSchemaName", schema);
      this.attributes.setValue("TableName", name);
      this.attributes.setValue("TableType", type);
      this.attributes.setValue("Properties", properties);
      this.attributes.setValue("Remark", remark);
      this.attributes.setValue("IsHidden", String.valueOf(hidden));
      if (extraInfo != null) {
         this.extraInfo.addAll(extraInfo);
         for (int i = 0; i + 1 < extraInfo.size(); i += 2) {
            Object value = extraInfo.get(i + 1);
            this.attributes.setValue(String.valueOf(extraInfo.get(i)), value == null ? null : value.toString());
         }
      }
   }

   public String getCatalog() {
      return this.attributes.getValue("BaseCatalogName");
   }

   public String getSchema() {
      return this.attributes.getValue("BaseSchemaName");
   }

   public String getType() {
      return this.attributes.getValue("TableType");
   }

   public String getProperties() {
      return this.attributes.getValue("Properties");
   }

   public String getRemark() {
      return this.attributes.getValue("Remark");
   }

   public boolean isHidden() {
      return Strings.toBoolean(this.attributes.getValue("IsHidden"), false);
   }

   /**
    * Further information about the table.
    */
   public java.util.List getExtraInfo() {
      return this.extraInfo;
   }

   public String getName() {
      return this.attributes.getValue("TableName");
   }

   public String[] getAttributeNames() {
      return this.attributes.getNames().toArray(new String[0]);
   }

   public String getAttribute(String name) {
      return this.attributes.getValue(name);
   }
}
