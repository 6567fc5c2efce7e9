package ZalnoRo;

/**
 * What an action request asks for.
 */
public enum OperationType {
   /**
    * Runs the operation or script that the request names.
    */
   CALL_OPERATION
}
