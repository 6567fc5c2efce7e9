package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The page tokens of the sub-results an operation opened, kept in the state store under
 * "tokenlist" so that the pager fetches them after the page's own.
 */
public class TokenList implements ThrowingAction {
   private final List<String> tokens = new ArrayList<String>();

   public synchronized void add(String token) {
      this.tokens.add(token);
   }

   public synchronized String[] getTokens() {
      return this.tokens.toArray(new String[0]);
   }

   /**
    * Forgets the tokens when the state store is cleared.
    */
   @Override
   public synchronized void run() {
      this.tokens.clear();
   }
}
