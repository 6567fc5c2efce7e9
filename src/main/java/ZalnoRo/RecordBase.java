package ZalnoRo;

/**
 * A BaseRecord in the words of RecordHeader (tags, int and long fields) and ItemRecord (an item's
 * eight fields: key, title, timestamp, url, meta, two custom fields and one more).
 */
public class RecordBase extends BaseRecord {
   public RecordBase() {
   }

   public RecordBase(String key, String title, long ts, String url, String meta, String custom1, String custom2, String extra) {
      this.setField(this.wrapString(key), 0);
      this.setField(this.wrapString(title), 1);
      this.setField(this.wrapLong(ts), 2);
      this.setField(this.wrapString(url), 3);
      this.setField(this.wrapString(meta), 4);
      this.setField(this.wrapString(custom1), 5);
      this.setField(this.wrapString(custom2), 6);
      this.setField(this.wrapString(extra), 7);
   }

   protected int toInt(Object value, int defaultValue) {
      return (int)this.asLong(value, defaultValue);
   }

   protected long toLong(Object value, long defaultValue) {
      return this.asLong(value, defaultValue);
   }

   protected Object fromLong(long value) {
      return this.wrapLong(value);
   }

   protected Object tagOf(long tag) {
      return this.descriptor(tag);
   }

   protected void setTag(Object tag) {
      this.setTypeId(tag);
   }
}
