package ZalnoRo;

/**
 * Base of the formatters called SQL-style, NAME(args): they compute from their parameters only.
 */
public abstract class ParameterFormatter implements ValueFormatter {
   public abstract String evaluate(String[] params) throws CollectorException;

   @Override
   public String formatAll(String[] values, String[] params) throws CollectorException {
      return this.evaluate(params);
   }
}
