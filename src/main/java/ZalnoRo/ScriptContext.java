package ZalnoRo;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What a running template writes to, the runtime it runs in, its items by name, and where it is:
 * the element it is at (b(position)) and the elements it is inside (a(node) enters, b(node)
 * leaves; a(node, error) records an error leaving one).
 */
public class ScriptContext {
   public final ScriptRuntime runtime;
   public OutputStream output;

   public ScriptContext(ScriptRuntime runtime, OutputStream output) {
      this.runtime = runtime;
      this.output = output;
   }

   /**
    * The items of the script, by name ignoring case; "_" is the default item.
    */
   public final Map<String, Event> items = new TreeMap<String, Event>(String.CASE_INSENSITIVE_ORDER);
   private final List<ExecutableNode> nodes = new ArrayList<ExecutableNode>();
   private int position;
   private CollectorException error;
   private String errorNode;

   /**
    * The item of the name (null or "" for the default item, made when first used).
    */
   public Event getItem(String name) throws CollectorException {
      if (Strings.isEmpty(name) || name.equals("_")) {
         return this.items.computeIfAbsent("_", k -> new Event());
      }
      Event item = this.items.get(name);
      if (item == null) {
         throw new CollectorException("rsb:evaluation", "The item [" + name + "] is not defined.");
      }
      return item;
   }

   public void b(int position) {
      this.position = position;
   }

   public int getPosition() {
      return this.position;
   }

   public void a(ExecutableNode node) {
      this.nodes.add(node);
   }

   public void b(ExecutableNode node) {
      this.nodes.remove(this.nodes.lastIndexOf(node));
   }

   public void a(ExecutableNode node, CollectorException error) {
      this.error = error;
      this.errorNode = node.getName();
   }

   /**
    * How deep in elements the script is now.
    */
   public int getDepth() {
      return this.nodes.size();
   }

   public CollectorException getError() {
      return this.error;
   }

   /**
    * The element the last recorded error left.
    */
   public String getErrorNode() {
      return this.errorNode;
   }
}
