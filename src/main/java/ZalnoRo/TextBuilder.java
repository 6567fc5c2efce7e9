package ZalnoRo;

/**
 * A TextBuffer under the names the directory client calls it by: set replaces the text with a
 * value, append adds a number as text.
 */
public class TextBuilder extends TextBuffer {
   public void set(String value) {
      this.setText(value);
   }

   public void set(long value) {
      this.setText(String.valueOf(value));
   }

   public TextBuilder append(long value) {
      this.appendInt(value);
      return this;
   }
}
