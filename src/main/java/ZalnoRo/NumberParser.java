package ZalnoRo;

/**
 * Reads numbers written as text, and raises the error of a value that is not one.
 */
public class NumberParser {
   /**
    * Whether the text is a number; its value goes to result[0].
    */
   public static boolean tryParse(String text, double[] result) {
      if (text == null || text.trim().isEmpty()) {
         return false;
      }
      try {
         double d = Double.parseDouble(text.trim());
         if (Double.isNaN(d)) {
            return false;
         }
         result[0] = d;
         return true;
      } catch (NumberFormatException e) {
         return false;
      }
   }

   /**
    * Throws the error of a function given a value that is not a number.
    */
   public static void invalidNumber(String function, String value) throws ConfigException {
      throw ErrorMessages.formatException(function, ErrorMessages.numberCastFailed, value);
   }

   public static double ceiling(double value) {
      return Math.ceil(value);
   }
}
