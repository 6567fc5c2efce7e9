package ZalnoRo;

/**
 * A template script being run, read from its file.
 */
class ScriptTask {
   private final String scriptPath;

   public ScriptTask(String scriptPath) {
      this.scriptPath = scriptPath;
   }

   public String getScriptPath() {
      return this.scriptPath;
   }
}
