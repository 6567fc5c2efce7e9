package ZalnoRo;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * A record of numbered value slots, with a type id and option flags. Values are stored wrapped
 * (wrap*, encode*) and read back with a default (as*, get*); the subclasses name the same calls
 * in their own words, so each has its synonyms here.
 */
public class BaseRecord {
   private Object[] slots = new Object[0];
   private Object typeId;
   private int flags;

   /**
    * Room for size bytes of slots, eight a slot.
    */
   protected Object[] allocate(long size) {
      return new Object[(int)Math.max(0, size / 8)];
   }

   protected void setData(Object[] data) {
      this.slots = data;
   }

   public Object getTypeId() {
      return this.typeId;
   }

   protected void setTypeId(Object typeId) {
      this.typeId = typeId;
   }

   protected void setDescriptor(Object typeId) {
      this.setTypeId(typeId);
   }

   protected void setKindField(Object typeId) {
      this.setTypeId(typeId);
   }

   protected Object descriptor(long typeId) {
      return Long.valueOf(typeId);
   }

   protected Object kindValue(long typeId) {
      return this.descriptor(typeId);
   }

   public int getFlags() {
      return this.flags;
   }

   protected void setFlags(int flags) {
      this.flags = flags;
   }

   protected void setLength(int flags) {
      this.setFlags(flags);
   }

   protected void setOptions(int flags) {
      this.setFlags(flags);
   }

   /**
    * Whether bit i of the flags is set.
    */
   protected boolean getFlag(int bit) {
      return (this.flags & (1 << bit)) != 0;
   }

   public Object getValue(int slot) {
      return slot < this.slots.length ? this.slots[slot] : null;
   }

   /**
    * The slot's value in the type the caller takes it as.
    */
   @SuppressWarnings("unchecked")
   protected <T> T getEntry(int slot) {
      return (T)this.getValue(slot);
   }

   protected <T> T getField(int slot) {
      return this.getEntry(slot);
   }

   protected Object field(int slot) {
      return this.getValue(slot);
   }

   public void setValue(Object value, int slot) {
      if (slot >= this.slots.length) {
         this.slots = Arrays.copyOf(this.slots, slot + 1);
      }
      this.slots[slot] = value;
   }

   protected void setEntry(Object value, int slot) {
      this.setValue(value, slot);
   }

   protected void setField(Object value, int slot) {
      this.setValue(value, slot);
   }

   public boolean hasValue(int slot) {
      return this.getValue(slot) != null;
   }

   /**
    * Whether no slot holds a value.
    */
   public boolean isEmpty() {
      for (Object slot : this.slots) {
         if (slot != null) {
            return false;
         }
      }
      return true;
   }

   protected void copyFrom(BaseRecord other) {
      this.slots = other.slots.clone();
      this.typeId = other.typeId;
      this.flags = other.flags;
   }

   protected Object wrapString(String value) {
      return value;
   }

   protected Object encodeString(String value) {
      return value;
   }

   protected Object encodeIdentifier(String value) {
      return value;
   }

   protected Object wrapLong(long value) {
      return Long.valueOf(value);
   }

   protected Object toLongValue(long value) {
      return this.wrapLong(value);
   }

   protected Object wrapInt(int value) {
      return Integer.valueOf(value);
   }

   protected Object wrapBoolean(boolean value) {
      return Boolean.valueOf(value);
   }

   protected Object toFlagValue(boolean value) {
      return this.wrapBoolean(value);
   }

   /**
    * A point in time, as milliseconds.
    */
   protected Object wrapTime(long millis) {
      return new DateTimeValue(millis, java.sql.Types.TIMESTAMP);
   }

   protected String asString(Object value, String defaultValue) {
      return value == null ? defaultValue : value.toString();
   }

   protected String getString(Object value, String defaultValue) {
      return this.asString(value, defaultValue);
   }

   protected String getOptionalString(Object value, String defaultValue) {
      return this.asString(value, defaultValue);
   }

   protected long asLong(Object value, long defaultValue) {
      return value == null ? defaultValue : new StatementOptions().asLong(value, defaultValue);
   }

   protected int asInt(Object value) {
      return (int)this.asLong(value, 0);
   }

   protected boolean asBoolean(Object value, boolean defaultValue) {
      return new StatementOptions().asBoolean(value, defaultValue);
   }

   protected long asTime(Object value, long defaultValue) {
      return value instanceof DateTimeValue ? ((DateTimeValue)value).toMillis() : this.asLong(value, defaultValue);
   }

   @SuppressWarnings("rawtypes")
   protected Hashtable getMap(Object value) {
      return value instanceof Hashtable ? (Hashtable)value : new Hashtable();
   }
}
