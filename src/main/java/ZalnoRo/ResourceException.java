package ZalnoRo;

/**
 * An error in how a script is written, naming the element and where it stands in the script.
 */
class ResourceException extends CollectorException {
   public ResourceException(String element, String message, ElementDefinition definition) {
      super(element, definition == null ? message : message + " (element " + definition.j + ")");
   }
}
