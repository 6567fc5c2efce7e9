package ZalnoRo;

/**
 * A token of SQL text: a word, a quoted name, a string, a number, a parameter or a symbol.
 */
public class Token {
   public static final int WORD = 1;
   public static final int NAME = 2;
   public static final int STRING = 3;
   public static final int NUMBER = 4;
   public static final int PARAMETER = 5;
   public static final int SYMBOL = 6;
   public static final int END = 7;
   public static final Token OPEN_PAREN = new Token(SYMBOL, "(", -1);
   public static final Token CLOSE_PAREN = new Token(SYMBOL, ")", -1);

   public final int type;
   public final String text;
   public final int position;

   public Token(int type, String text, int position) {
      this.type = type;
      this.text = text;
      this.position = position;
   }

   /**
    * Whether this is the word or symbol given, ignoring case; a quoted name or a string never is.
    */
   public boolean is(String value) {
      return (this.type == WORD || this.type == SYMBOL || this.type == PARAMETER) && this.text.equalsIgnoreCase(value);
   }

   public boolean matches(String value) {
      return this.is(value);
   }

   /**
    * A word or a quoted name: what may name a table, a column or an alias.
    */
   public boolean isName() {
      return this.type == WORD || this.type == NAME;
   }

   @Override
   public boolean equals(Object o) {
      return o instanceof Token && ((Token)o).type == this.type && ((Token)o).text.equals(this.text);
   }

   @Override
   public int hashCode() {
      return this.text.hashCode();
   }

   @Override
   public String toString() {
      return this.type == END ? "end of statement" : this.text;
   }
}
