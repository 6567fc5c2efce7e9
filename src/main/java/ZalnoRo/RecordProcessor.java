package ZalnoRo;

/**
 * An operation that reads a source and pushes its records to the action context.
 */
public interface RecordProcessor extends ResultListener {
   /**
    * The name of the source the operation reads, for logs; null when it has none.
    */
   default String getSourceName() {
      return null;
   }

   /**
    * The help text of the operation; null when it has none.
    */
   default String getHelpText() {
      return null;
   }

   /**
    * The schema the operation's rows belong to; null when it names none.
    */
   default String getSchemaName() {
      return null;
   }
}
