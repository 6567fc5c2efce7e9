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
    * A table by its parts, as a table list row gives them.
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
    * Further lines of information about the table.
    */
   public java.util.List getExtraInfo() {
      return this.extraInfo;
   }

   public String getName() {
      return this.attributes.getValue("TableName");
   }

   public String getAttribute(String name) {
      return this.attributes.getValue(name);
   }
}
