package ZalnoRo;

/**
 * Pushes the count of rows an operation changed.
 */
public class ResultReporter {
   public static void report(ActionContext context, int count) {
      Event result = new Event();
      result.setValue("RowsAffected", String.valueOf(count));
      context.push(result);
   }
}
