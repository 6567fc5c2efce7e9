package ZalnoRo;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request to run an action, a script by its file name (such as "sys_resultset_close.rsd"), with
 * parameters by name; a parameter that holds a list gives an input of several values. Each request
 * has a number of its own, which progress reports name.
 */
public class ActionRequest {
   private static final AtomicInteger lastId = new AtomicInteger();
   private final int id = lastId.incrementAndGet();
   private final String actionName;
   private final Hashtable params;

   /**
    * The source, parent request, input, level, limit and type of a request are what a remote
    * service routes by; the local scripts are found by the action name alone.
    */
   public ActionRequest(Object source, ActionRequest parent, Object input, int level, String actionName, int limit, OperationType type, Hashtable params) {
      this.actionName = actionName;
      this.params = params == null ? new Hashtable() : params;
   }

   public int getId() {
      return this.id;
   }

   public String getActionName() {
      return this.actionName;
   }

   public Hashtable getParams() {
      return this.params;
   }
}
