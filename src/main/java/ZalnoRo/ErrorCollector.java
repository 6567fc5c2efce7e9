package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the errors that validating an EDI document finds, each as one line of text naming the
 * segment, field and place, its code and message.
 */
class ErrorCollector {
   private final List<String> errors = new ArrayList<String>();

   /**
    * Records an error; context, type and level are the codes of the acknowledgment it goes in.
    */
   public void addError(int code, String message, String segment, int segmentPosition, String context, String type, String level, int fieldIndex, int line, int column) {
      this.errors.add(segment + "[" + segmentPosition + "] field " + fieldIndex + " (" + line + ":" + column + ") " + code + "/" + context + "/" + type + "/" + level + ": " + message);
   }

   public List<String> getErrors() {
      return this.errors;
   }
}
