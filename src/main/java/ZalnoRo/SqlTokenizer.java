package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits SQL text into tokens. It starts on the first token; next() moves on. Names may be quoted
 * with "", [] or ``; strings with '' (a doubled quote stands for one); parameters are ?, @name
 * or :name; -- and /* *&#47; comments are skipped.
 */
public class SqlTokenizer {
   private static final String[] SYMBOLS = {"<>", "!=", "<=", ">=", "||", "=>", "(", ")", ",", ".", ";", "=", "<", ">", "+", "-", "*", "/", "%", "{", "}"};
   private final String sql;
   private final List<Token> tokens = new ArrayList<Token>();
   private int index;
   private CollectorException error;

   public SqlTokenizer(String sql) {
      this.sql = sql;
      try {
         this.scan();
      } catch (CollectorException e) {
         this.error = e;
      }
   }

   /**
    * Throws the error that stopped the scan of the text, if any.
    */
   public void check() throws CollectorException {
      if (this.error != null) {
         throw this.error;
      }
   }

   public String getSql() {
      return this.sql;
   }

   private void scan() throws CollectorException {
      int i = 0;
      int n = this.sql.length();
      while (i < n) {
         char c = this.sql.charAt(i);
         if (Character.isWhitespace(c)) {
            i++;
         } else if (this.sql.startsWith("--", i)) {
            int end = this.sql.indexOf('\n', i);
            i = end < 0 ? n : end + 1;
         } else if (this.sql.startsWith("/*", i)) {
            int end = this.sql.indexOf("*/", i + 2);
            i = end < 0 ? n : end + 2;
         } else if (c == '\'') {
            StringBuilder text = new StringBuilder();
            int start = i++;
            while (true) {
               if (i >= n) {
                  throw this.error("Unterminated string starting at position {0}.", start);
               }
               char d = this.sql.charAt(i++);
               if (d == '\'') {
                  if (i < n && this.sql.charAt(i) == '\'') {
                     i++;
                  } else {
                     break;
                  }
               }
               text.append(d);
            }
            this.tokens.add(new Token(Token.STRING, text.toString(), start));
         } else if (c == '"' || c == '[' || c == '`') {
            char close = c == '[' ? ']' : c;
            int end = this.sql.indexOf(close, i + 1);
            if (end < 0) {
               throw this.error("Unterminated name starting at position {0}.", i);
            }
            this.tokens.add(new Token(Token.NAME, this.sql.substring(i + 1, end), i));
            i = end + 1;
         } else if (Character.isDigit(c) || c == '.' && i + 1 < n && Character.isDigit(this.sql.charAt(i + 1))) {
            int start = i;
            while (i < n && (Character.isDigit(this.sql.charAt(i)) || this.sql.charAt(i) == '.')) {
               i++;
            }
            if (i < n && (this.sql.charAt(i) == 'e' || this.sql.charAt(i) == 'E') && i + 1 < n && (Character.isDigit(this.sql.charAt(i + 1)) || this.sql.charAt(i + 1) == '-' || this.sql.charAt(i + 1) == '+')) {
               i += 2;
               while (i < n && Character.isDigit(this.sql.charAt(i))) {
                  i++;
               }
            }
            this.tokens.add(new Token(Token.NUMBER, this.sql.substring(start, i), start));
         } else if (c == '?' || (c == '@' || c == ':') && i + 1 < n && Character.isJavaIdentifierStart(this.sql.charAt(i + 1))) {
            int start = i++;
            while (c != '?' && i < n && Character.isJavaIdentifierPart(this.sql.charAt(i))) {
               i++;
            }
            this.tokens.add(new Token(Token.PARAMETER, this.sql.substring(start, i), start));
         } else if (Character.isJavaIdentifierStart(c) || c == '#') {
            int start = i;
            while (i < n && (Character.isJavaIdentifierPart(this.sql.charAt(i)) || this.sql.charAt(i) == '#')) {
               i++;
            }
            this.tokens.add(new Token(Token.WORD, this.sql.substring(start, i), start));
         } else {
            String symbol = null;
            for (String s : SYMBOLS) {
               if (this.sql.startsWith(s, i)) {
                  symbol = s;
                  break;
               }
            }
            if (symbol == null) {
               throw this.error("Unexpected character ''" + c + "'' at position {0}.", i);
            }
            this.tokens.add(new Token(Token.SYMBOL, symbol, i));
            i += symbol.length();
         }
      }
      this.tokens.add(new Token(Token.END, "", n));
   }

   private CollectorException error(String format, int position) {
      return SqlErrors.create("SyntaxError", format, new Object[]{String.valueOf(position)});
   }

   public Token current() {
      return this.tokens.get(this.index);
   }

   /**
    * The token after the current one, without moving.
    */
   public Token peek() {
      return this.tokens.get(Math.min(this.index + 1, this.tokens.size() - 1));
   }

   public Token next() {
      if (this.index < this.tokens.size() - 1) {
         this.index++;
      }
      return this.current();
   }

   /**
    * Moves on from the current token when it is the word or symbol given; else a syntax error.
    */
   public void expect(String value) throws CollectorException {
      if (!this.current().is(value)) {
         throw this.syntaxError(value);
      }
      this.next();
   }

   /**
    * Moves on when the current token is the word or symbol given.
    */
   public boolean accept(String value) {
      if (this.current().is(value)) {
         this.next();
         return true;
      }
      return false;
   }

   public CollectorException syntaxError(String expected) {
      Token t = this.current();
      return SqlErrors.create("SyntaxError", "Malformed SQL Statement: expected {0} but found {1} at position {2}.", new Object[]{expected, t.type == Token.END ? t.toString() : "'" + t.text + "'", String.valueOf(t.position)});
   }

   /**
    * The count tokens from the current one on; the ones past the end are END tokens.
    */
   public Token[] nextTokens(int count) throws CollectorException {
      this.check();
      Token[] result = new Token[count];
      for (int i = 0; i < count; i++) {
         result[i] = this.current();
         this.next();
      }
      return result;
   }

   public int mark() {
      return this.index;
   }

   public void reset(int mark) {
      this.index = mark;
   }

   public boolean atEnd() {
      return this.current().type == Token.END;
   }
}
