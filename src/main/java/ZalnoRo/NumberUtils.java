package ZalnoRo;

/**
 * Reads numbers written as text.
 */
public class NumberUtils {
   /**
    * The number the text writes (a whole or decimal number); a text that is none throws.
    */
   public static double parseNumber(String text) throws CollectorException {
      try {
         return Double.parseDouble(text.trim());
      } catch (RuntimeException e) {
         throw new CollectorException("Number", "The value [" + text + "] is not a number.");
      }
   }
}
