package ZalnoRo;

/**
 * A field of a list as an UpdateList or content-type call sends it: its name, type, display
 * name, default, length and flags, and the kind of change (ListManager.KIND_NEW, KIND_DELETE,
 * KIND_UPDATE); or raw Field XML sent as it is.
 */
public class FieldDefinition {
   private String name = "";
   private String type = "";
   private String displayName = "";
   private String defaultValue = "";
   private String rawXml;
   private int maxLength;
   private int decimals;
   private int kind = ListManager.KIND_NEW;
   private boolean required;
   private boolean readOnly;
   private boolean hidden;
   private boolean hiddenSpecified;
   private boolean primaryKey;
   private boolean fromBaseType;

   public String getName() {
      return this.name;
   }

   public String getFieldName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getType() {
      return this.type;
   }

   public void setType(String type) {
      this.type = type;
   }

   public String getDisplayName() {
      return this.displayName;
   }

   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   public String getDefaultValue() {
      return this.defaultValue;
   }

   public void setDefaultValue(String defaultValue) {
      this.defaultValue = defaultValue;
   }

   public int getMaxLength() {
      return this.maxLength;
   }

   public void setMaxLength(int maxLength) {
      this.maxLength = maxLength;
   }

   public int getDecimals() {
      return this.decimals;
   }

   /**
    * The number of decimal places of a number field.
    */
   public void setDecimals(int decimals) {
      this.decimals = decimals;
   }

   public boolean isRequired() {
      return this.required;
   }

   public void setRequired(boolean required) {
      this.required = required;
   }

   public boolean isReadOnly() {
      return this.readOnly;
   }

   public void setReadOnly(boolean readOnly) {
      this.readOnly = readOnly;
   }

   public boolean isHidden() {
      return this.hidden;
   }

   /**
    * Sets Hidden, which is then sent whether true or false.
    */
   public void setHidden(boolean hidden) {
      this.hidden = hidden;
      this.hiddenSpecified = true;
   }

   public boolean isHiddenSpecified() {
      return this.hiddenSpecified;
   }

   public void setHiddenSpecified(boolean hiddenSpecified) {
      this.hiddenSpecified = hiddenSpecified;
   }

   public boolean isPrimaryKey() {
      return this.primaryKey;
   }

   public void setPrimaryKey(boolean primaryKey) {
      this.primaryKey = primaryKey;
   }

   public boolean isFromBaseType() {
      return this.fromBaseType;
   }

   public void setFromBaseType(boolean fromBaseType) {
      this.fromBaseType = fromBaseType;
   }

   public int getKind() {
      return this.kind;
   }

   /**
    * The kind of change the field is sent as (the flags of a field in an UpdateList call).
    */
   public void setFlags(int kind) {
      this.kind = kind;
   }

   public String getRawXml() {
      return this.rawXml;
   }

   public void setRawXml(String rawXml) {
      this.rawXml = rawXml;
   }

   /**
    * Whether the field is sent from its properties, not as raw XML.
    */
   public boolean hasProperties() {
      return this.rawXml == null;
   }
}
