package ZalnoRo;

/**
 * One get or set of a named setting, as a component's config takes it ("Name" gets,
 * "Name=Value" sets).
 */
public class PropertyRequest {
   private final String name;
   private final String value;

   public PropertyRequest(String setting) {
      int eq = setting.indexOf('=');
      this.name = (eq < 0 ? setting : setting.substring(0, eq)).trim();
      this.value = eq < 0 ? null : setting.substring(eq + 1);
   }

   public String getName() {
      return this.name;
   }

   /**
    * Whether the setting is the one named; an index after the name ("Name[2]", "Name(2)") is
    * not part of it.
    */
   public boolean matches(String name) {
      return this.name.replaceAll("[\\[(]\\s*\\d+\\s*[\\])]$", "").equalsIgnoreCase(name);
   }

   /**
    * The index after the name ("Name[2]", "Name(2)"); -1 when there is none.
    */
   public int getIndex() {
      java.util.regex.Matcher m = java.util.regex.Pattern.compile("[\\[(]\\s*(\\d+)\\s*[\\])]$").matcher(this.name);
      return m.find() ? Integer.parseInt(m.group(1)) : -1;
   }

   public String getValue() {
      return this.getText();
   }

   public boolean getBooleanValue() {
      return this.getBoolean();
   }

   public boolean isNamed(String name) {
      return this.matches(name);
   }

   public boolean isGet() {
      return this.value == null;
   }

   public String getText() {
      return this.value;
   }

   public String stringValue() {
      return this.getText();
   }

   public boolean booleanValue() {
      return this.getBoolean();
   }

   public int intValue() {
      return this.getInt();
   }

   public boolean getBoolean() {
      return "true".equalsIgnoreCase(this.value.trim()) || "1".equals(this.value.trim());
   }

   /**
    * The value as a number; other text throws CodedException 201.
    */
   public int getInt() {
      try {
         return Integer.parseInt(this.value.trim());
      } catch (NumberFormatException e) {
         throw new CodedException(201, "Invalid value for " + this.name + ": " + this.value);
      }
   }

   public boolean hasName(String name) {
      return this.matches(name);
   }

   public boolean isQuery() {
      return this.isGet();
   }
}
