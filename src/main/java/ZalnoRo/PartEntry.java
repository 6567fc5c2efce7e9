package ZalnoRo;

/**
 * A name and a value: a subpart entry of a MIME part, or one header of a part.
 */
public class PartEntry {
   private String name = "";
   private String value = "";

   public PartEntry() {
   }

   public PartEntry(String name, String value) {
      this.name = name;
      this.value = value;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getValue() {
      return value;
   }

   public void setValue(String value) {
      this.value = value;
   }
}
