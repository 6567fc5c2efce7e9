package ZalnoRo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Builds a fixed-width record: text padded with blanks and numbers with leading zeros to their
 * field's width; a value wider than its field throws CodedException naming the field.
 */
public class FieldRecordWriter {
   private final ByteArrayOutputStream out = new ByteArrayOutputStream();

   public void writeText(String text) {
      this.out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
   }

   public void writeField(String value, int width, String label) {
      String text = value == null ? "" : value;
      if (text.length() > width) {
         throw new CodedException(681, label + " is longer than " + width + " characters: " + text);
      }
      this.writeText(text + " ".repeat(width - text.length()));
   }

   public void writeNumber(int value, int width, String label) {
      String digits = Integer.toString(value);
      if (value < 0 || digits.length() > width) {
         throw new CodedException(681, label + " does not fit in " + width + " digits: " + value);
      }
      this.writeText("0".repeat(width - digits.length()) + digits);
   }

   public void writeBytes(byte[] data) {
      this.out.writeBytes(data);
   }

   public byte[] toByteArray() {
      return this.out.toByteArray();
   }
}
