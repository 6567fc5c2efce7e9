package ZalnoRo;

/**
 * Reads a connection string, "Key=Value;Key=Value", pair by pair. A value may be enclosed in
 * braces or double quotes to hold a ';', and keeps them (as a DSN stores it). With normalized
 * keys, key is trimmed and lower case while rawKey keeps the key as written.
 */
public class ConnectionStringTokenizer {
   /**
    * One Key=Value pair; a part without '=' has a null value.
    */
   public static class Token {
      public final String key;
      public final String value;
      public final String rawKey;

      Token(String key, String value, String rawKey) {
         this.key = key;
         this.value = value;
         this.rawKey = rawKey;
      }
   }

   private final String text;
   private int position;
   private boolean normalizeKeys;

   public ConnectionStringTokenizer(String text) {
      this.text = text == null ? "" : text;
   }

   public void setNormalizeKeys(boolean normalizeKeys) {
      this.normalizeKeys = normalizeKeys;
   }

   /**
    * The next pair, or null at the end; empty parts (";;") are skipped.
    */
   public Token next() {
      while (this.position < this.text.length()) {
         int start = this.position;
         int eq = -1;
         char close = 0;
         int i = start;
         for (; i < this.text.length(); i++) {
            char c = this.text.charAt(i);
            if (close != 0) {
               if (c == close) {
                  close = 0;
               }
            } else if (c == '=' && eq < 0) {
               eq = i;
            } else if (eq >= 0 && (c == '{' || c == '"') && this.text.substring(eq + 1, i).trim().isEmpty()) {
               close = c == '{' ? '}' : '"';
            } else if (c == ';') {
               break;
            }
         }
         this.position = i + 1;
         String part = this.text.substring(start, i);
         if (part.trim().isEmpty()) {
            continue;
         }
         String rawKey = (eq < 0 ? part : this.text.substring(start, eq)).trim();
         String value = eq < 0 ? null : this.text.substring(eq + 1, i).trim();
         return new Token(this.normalizeKeys ? rawKey.toLowerCase() : rawKey, value, rawKey);
      }
      return null;
   }
}
