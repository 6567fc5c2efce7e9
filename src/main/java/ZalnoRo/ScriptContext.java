package ZalnoRo;

import java.io.OutputStream;

/**
 * What a running template writes to, and the runtime it runs in.
 */
class ScriptContext {
   public final ScriptRuntime runtime;
   public OutputStream output;

   public ScriptContext(ScriptRuntime runtime, OutputStream output) {
      this.runtime = runtime;
      this.output = output;
   }
}
