package ZalnoRo;

/**
 * One read or write of a component setting by name: a write carries the value, a read none.
 */
public class PropertyRequest {
   private final String name;
   private final String value;

   public PropertyRequest(String name, String value) {
      this.name = name;
      this.value = value;
   }

   public String getName() {
      return name;
   }

   /** Whether the setting has this name, ignoring case. */
   public boolean isNamed(String text) {
      return name.equalsIgnoreCase(text);
   }

   public boolean isGet() {
      return value == null;
   }

   public String stringValue() {
      return value;
   }

   public int intValue() throws CodedException {
      try {
         return Integer.parseInt(value.trim());
      } catch (NumberFormatException ex) {
         throw new CodedException(102, "Not a number for " + name + ": " + value);
      }
   }

   public boolean booleanValue() {
      return "true".equalsIgnoreCase(value.trim());
   }
}
