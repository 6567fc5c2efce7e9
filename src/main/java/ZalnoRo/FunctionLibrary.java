package ZalnoRo;

import java.util.Map;
import java.util.TreeMap;

/**
 * The scalar functions a query may call, by name ignoring case.
 */
public class FunctionLibrary {
   private final Map<String, Result> functions = new TreeMap<String, Result>(String.CASE_INSENSITIVE_ORDER);

   public void register(String name, Result function) {
      this.functions.put(name, function);
   }

   /**
    * The function of this name; null when there is none. kind 2 asks for a scalar function.
    */
   public Result findFunction(String name, int kind, Object options) {
      return this.functions.get(name);
   }

   /**
    * Whether the call gives the same value for the same arguments: a known function whose result
    * depends on nothing else.
    */
   public boolean isDeterministic(StatementNode table, FunctionCall call) {
      return this.functions.containsKey(call.getName());
   }
}
