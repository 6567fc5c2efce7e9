package ZalnoRo;

/**
 * A request's error about the resource it names (not found, a path that is not valid).
 */
class ResourceException extends CollectorException {
   public ResourceException(String message) {
      super("Resource", message);
   }
}
