package ZalnoRo;

import java.util.Stack;

/**
 * The state of the template engine while it runs: the scripts in progress (the one running on
 * top) and the home directory that script paths are shown relative to.
 */
public class ScriptRuntime {
   public final Stack<ScriptTask> taskStack = new Stack<ScriptTask>();
   public String homeDirectory;

   public ScriptRuntime(String homeDirectory) {
      this.homeDirectory = homeDirectory;
   }
}
