package ZalnoRo;

/**
 * An action that a request can run: a script by its name, with its text.
 */
public class ActionDefinition {
   private final String name;
   private final String script;

   public ActionDefinition(String name, String script) {
      this.name = name;
      this.script = script;
   }

   public String getName() {
      return this.name;
   }

   public String getScript() {
      return this.script;
   }
}
