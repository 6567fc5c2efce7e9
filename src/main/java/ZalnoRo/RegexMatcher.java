package ZalnoRo;

import java.util.regex.Matcher;

/**
 * The first match of a Regex in a text, with its groups.
 */
public class RegexMatcher {
   private final Matcher matcher;
   private final boolean found;

   RegexMatcher(Matcher matcher) {
      this.matcher = matcher;
      this.found = matcher.find();
   }

   public boolean found() {
      return this.found;
   }

   /**
    * The text of the group; null when there is no match or the group matched nothing.
    */
   public String group(int index) {
      return this.found ? this.matcher.group(index) : null;
   }
}
