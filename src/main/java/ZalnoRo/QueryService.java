package ZalnoRo;

import java.util.List;

/**
 * The scripts of a session as actions: finds a table (.rsd) or procedure (.rsb) script by its file
 * name, makes the action context of a request, and runs the script in it.
 */
public class QueryService {
   private final Connection connection;

   public QueryService(Connection connection) {
      this.connection = connection;
   }

   /**
    * The script of this file name, in Location or built in; null when there is none.
    */
   public ActionDefinition findAction(String fileName) throws CollectorException {
      String extension = Strings.getExtension(fileName);
      String name = fileName.substring(0, fileName.length() - extension.length());
      String script = ScriptRunner.findScript(this.connection, name, extension);
      return script == null ? null : new ActionDefinition(name, script);
   }

   /**
    * A context whose inputs are the request's parameters and the inputs given (null for none).
    */
   public ActionContext createContext(ActionRequest request, Event inputs) {
      Event values = inputs == null ? new Event() : new Event(inputs);
      for (Object name : request.getParams().keySet()) {
         Object value = request.getParams().get(name);
         if (value instanceof List) {
            for (Object item : (List<?>)value) {
               values.addValue(String.valueOf(name), String.valueOf(item));
            }
         } else {
            values.setValue(String.valueOf(name), String.valueOf(value));
         }
      }
      String extension = Strings.getExtension(request.getActionName());
      return new ActionContext(this.connection, request.getActionName().substring(0, request.getActionName().length() - extension.length()), values);
   }

   public List<Event> execute(ActionContext context, ActionDefinition action) throws CollectorException {
      return ScriptRunner.run(action.getScript(), "GET", context);
   }
}
