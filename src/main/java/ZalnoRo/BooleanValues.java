package ZalnoRo;

/**
 * Reads the ways a boolean is written: true, yes, on, 1 (any case) are true.
 */
public class BooleanValues {
   public static boolean isTrue(String value) {
      return Strings.toBoolean(value, false);
   }
}
