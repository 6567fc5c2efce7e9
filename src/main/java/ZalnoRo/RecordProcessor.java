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
}
