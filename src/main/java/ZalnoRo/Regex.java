package ZalnoRo;

import java.util.regex.Pattern;

/**
 * A regular expression: whether a whole text matches it, and the first match in a text.
 */
public class Regex {
   private final Pattern pattern;

   public Regex(String pattern) {
      this.pattern = Pattern.compile(pattern);
   }

   public boolean matches(String text) {
      return this.pattern.matcher(text).matches();
   }

   public RegexMatcher find(String text) {
      return new RegexMatcher(this.pattern.matcher(text));
   }
}
