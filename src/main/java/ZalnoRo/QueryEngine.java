package ZalnoRo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Fetches the pages of a plan: each fetch runs the plan's operation once in the action context,
 * with the settings given (the rows@next token of the page among them), and takes the rows it
 * pushed out of the context as the page.
 */
public class QueryEngine {
   private final Connection connection;

   public QueryEngine(Connection connection) {
      this.connection = connection;
   }

   public PageResult fetch(ActionContext session, ExecutionPlan plan, Hashtable settings) throws Exception {
      for (Object name : settings.keySet()) {
         session.getSettings().setValue(String.valueOf(name), String.valueOf(settings.get(name)));
      }
      int read = session.getOutput().size();
      plan.getOperation().execute(session);
      session.runScheduled();
      List<Event> pushed = session.getOutput().subList(read, session.getOutput().size());
      List<Event> page = new ArrayList<Event>(pushed);
      pushed.clear();
      return new PageResult(page);
   }

   /**
    * The session's scripts, such as the one that closes a result.
    */
   public QueryService getService() {
      return new QueryService(this.connection);
   }
}
