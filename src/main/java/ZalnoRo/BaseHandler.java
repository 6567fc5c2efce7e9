package ZalnoRo;

/**
 * The base of handlers. A handler that overrides only resolve(context, DataSource) gets the row
 * as its source.
 */
public abstract class BaseHandler implements Handler {
   @Override
   public Object resolve(AbstractContext context, RowReader row) throws Exception {
      return this.resolve(context, (DataSource)row);
   }
}
