package ZalnoRo;

/**
 * A template script given as text rather than read from a file; its path is only a name.
 */
class InlineScriptTask extends ScriptTask {
   private final String text;

   public InlineScriptTask(String name, String text) {
      super(name);
      this.text = text;
   }

   public String getText() {
      return this.text;
   }
}
