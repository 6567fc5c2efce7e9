package ZalnoRo;

/**
 * A reusable text buffer: set, read and clear a value without replacing the holder.
 */
public class StringBuilderBuffer {
   private final StringBuilder value = new StringBuilder();
   private boolean set;

   public void clear() {
      this.value.setLength(0);
      this.set = false;
   }

   public String getValue() {
      return this.set ? this.value.toString() : null;
   }

   public void setValue(String text) {
      this.clear();
      if (text != null) {
         this.value.append(text);
         this.set = true;
      }
   }

   public String get() {
      return this.getValue();
   }

   public void set(String text) {
      this.setValue(text);
   }

   public int length() {
      return this.value.length();
   }

   public boolean matches(String text) {
      return text == null ? !this.set : this.set && text.equalsIgnoreCase(this.value.toString());
   }

   @Override
   public String toString() {
      return this.value.toString();
   }

   public void append(String text) {
      this.value.append(text);
      this.set = true;
   }

   /**
    * Adds one more value to the comma-separated list this buffer holds.
    */
   public void appendAttribute(String text) {
      if (this.value.length() > 0) {
         this.value.append(',');
      }
      this.append(text);
   }

   /**
    * Whether one of the comma-separated values equals the text, ignoring case.
    */
   public boolean containsValue(String text) {
      for (String v : this.value.toString().split(",")) {
         if (v.trim().equalsIgnoreCase(text)) {
            return true;
         }
      }
      return false;
   }

   public int lastIndexOf(char c) {
      return this.value.lastIndexOf(String.valueOf(c));
   }

   /**
    * Drops the text before the position.
    */
   public void removeBefore(int pos) {
      this.value.delete(0, pos);
   }

   /**
    * Replaces every occurrence of the text.
    */
   public void replace(String text, String with) {
      if (this.set) this.setValue(this.value.toString().replace(text, with));
   }
}
