/*
 * Wraps a BaseRecord as a key/value property record. Field 0 holds the key, field 1 the value and
 * field 2 a property map, while flags 1 and 2 report enabled and hidden. Both constructors set the
 * same descriptor and options before any field is written.
 */
package ZalnoRo;

import java.util.Hashtable;

class PropertyRecord extends BaseRecord {
   public PropertyRecord() {
      this.setDescriptor(descriptor(29L));
      this.setOptions(192);
   }

   public PropertyRecord(String key, String value) {
      this.setDescriptor(descriptor(29L));
      this.setOptions(192);
      this.setKey(key);
      this.setValue(value);
   }

   public String getKey() {
      // An absent key reads as null, whereas an absent value reads as an empty string.
      return this.getOptionalString(this.field(0), (String)null);
   }

   public String getValue() {
      return this.getString(this.field(1), "");
   }

   public Hashtable getProperties() {
      return this.getMap(this.field(2));
   }

   public boolean isEnabled() {
      return this.getFlag(1);
   }

   public boolean isHidden() {
      return this.getFlag(2);
   }

   public void setKey(String key) {
      this.setField(this.encodeIdentifier(key), 0);
   }

   public void setValue(String value) {
      this.setField(this.encodeString(value), 1);
   }

   /**
    * Returns null for a null or empty record; otherwise the fields are copied into a new
    * PropertyRecord.
    */
   public static PropertyRecord wrapNode(BaseRecord record) {
      if (record != null && !record.isEmpty()) {
         PropertyRecord wrapped = new PropertyRecord();
         wrapped.copyFrom(record);
         return wrapped;
      } else {
         return null;
      }
   }
}
