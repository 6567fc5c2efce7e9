package ZalnoRo;

/**
 * What a scalar function runs with: the query's context, the session's settings, and the
 * converter of values and dates.
 */
public class EvalContext {
   private static final Coerce converter = new Coerce();
   private final AbstractContext context;

   public EvalContext(AbstractContext context) {
      this.context = context;
   }

   public AbstractContext getContext() {
      return this.context;
   }

   /**
    * The session the query runs in; null outside a query.
    */
   public ConnectionParameters getSettings() {
      return this.context == null ? null : this.context.getConnectionInfo();
   }

   public Coerce getConverter() {
      return converter;
   }

   public Coerce getDateFormatter() {
      return converter;
   }
}
