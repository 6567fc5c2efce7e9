package ZalnoRo;

/**
 * An error in how a script is written, naming the element and where it stands in the script; or a
 * request's error about the resource it names (not found, a path that is not valid).
 */
class ResourceException extends CollectorException {
   public ResourceException(String element, String message, ElementDefinition definition) {
      super(element, definition == null ? message : message + " (element " + definition.j + ")");
   }

   public ResourceException(String message) {
      super("Resource", message);
   }
}
