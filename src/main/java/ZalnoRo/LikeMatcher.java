package ZalnoRo;

import java.util.regex.Pattern;

/**
 * Matches text against a LIKE pattern whose regular-expression characters are already escaped: %
 * is any run of characters, _ any one character. Case is ignored.
 */
public class LikeMatcher {
   public static boolean matches(String text, String pattern) {
      String regex = pattern.replace("%", ".*").replace("_", ".");
      return Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text).matches();
   }
}
