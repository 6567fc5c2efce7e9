package ZalnoRo;

/**
 * An operation that a script pushes by name: it reads its inputs and settings from the action
 * context and pushes its result rows to it.
 */
public interface ResultListener {
   void execute(ActionContext context) throws CollectorException;

   /**
    * The rsb:info of the operation; null when it has none.
    */
   default String getDescription() {
      return null;
   }

   /**
    * The rsb:info, as some operations name it (see getDescription).
    */
   default String getInfo() {
      return this.getDescription();
   }

   /**
    * The rsb:info of the operation, by the name some operations give it.
    */
   default String describe() {
      return this.getDescription();
   }

   /**
    * Whether the operation takes the rows of an INSERT, UPDATE or DELETE at once, from the
    * session's temporary table that the statement names, rather than one by one.
    */
   default boolean takesRows() {
      return false;
   }

   /**
    * Whether the operation reads a table by the query it is read for (the "Query" attribute), so
    * that its rows depend on that query's WHERE.
    */
   default boolean takesQuery() {
      return false;
   }

   /**
    * The tag the operation's rows are named by; null when it has none.
    */
   default String getDefaultTag() {
      return null;
   }
}
