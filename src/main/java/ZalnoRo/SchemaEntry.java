package ZalnoRo;

/**
 * An index or a procedure of a schema: its name and its attributes.
 */
public class SchemaEntry {
   private final String name;
   private final Event properties;

   public SchemaEntry(String name, Event properties) {
      this.name = name;
      this.properties = properties;
   }

   public String getName() {
      return this.name;
   }

   public Event getProperties() {
      return this.properties;
   }
}
