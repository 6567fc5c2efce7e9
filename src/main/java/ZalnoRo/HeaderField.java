package ZalnoRo;

/**
 * A member of a JSON header: name, value and format (2: a string, written quoted; 1: JSON text,
 * written as it is).
 */
public class HeaderField {
   private String name;
   private String value;
   private int format;

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getValue() {
      return this.value;
   }

   public void setValue(String value) {
      this.value = value;
   }

   public int getFormat() {
      return this.format;
   }

   public void setFormat(int format) {
      this.format = format;
   }
}
