package ZalnoRo;

/**
 * A node of an evaluation tree: gives the value of its expression for the current row.
 */
public interface Handler {
   Object resolve(AbstractContext context, RowReader row) throws Exception;

   /**
    * The value over a row source; a handler that reads rows as a source overrides this one.
    */
   default Object resolve(AbstractContext context, DataSource input) throws Exception {
      return this.resolve(context, (RowReader)input);
   }

   /**
    * The type of the values it gives.
    */
   Response getResponse(AbstractContext context) throws Exception;

   default Response resolveType(AbstractContext context) throws Exception {
      return this.getResponse(context);
   }
}
