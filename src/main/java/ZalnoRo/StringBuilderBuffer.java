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
}
