package ZalnoRo;

import java.util.List;

/**
 * The parameter values a statement runs with, by position and by name.
 */
public class SqlOptions {
   private final List<ParamValue> parameters;

   public SqlOptions(List<ParamValue> parameters) {
      this.parameters = parameters;
   }

   public List<ParamValue> getParameters() {
      return this.parameters;
   }

   /**
    * The value of "?" number position (from 1), or of "@name".
    */
   public Object getParameter(ValueReference reference) throws CollectorException {
      if (reference.getPosition() > 0) {
         if (this.parameters == null || reference.getPosition() > this.parameters.size() || this.parameters.get(reference.getPosition() - 1) == null) {
            throw new CollectorException("Parameter", "No value was given for parameter " + reference.getPosition() + ".");
         }
         return this.parameters.get(reference.getPosition() - 1).getValue();
      }
      for (ParamValue p : this.parameters == null ? java.util.Collections.<ParamValue>emptyList() : this.parameters) {
         if (p != null && p.getName() != null && p.getName().replaceFirst("^@", "").equalsIgnoreCase(reference.getName())) {
            return p.getValue();
         }
      }
      throw new CollectorException("Parameter", "No value was given for parameter @" + reference.getName() + ".");
   }
}
