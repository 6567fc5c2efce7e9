package ZalnoRo;

/**
 * Splits text at a delimiter one token at a time; the delimiter may change between tokens, and
 * rest() gives what is left.
 */
class Tokenizer {
   private String input = "";
   private int position;
   private char delimiter = ',';

   public void setDelimiter(char delimiter) {
      this.delimiter = delimiter;
   }

   /**
    * Starts over on new text.
    */
   public void setInput(String input) {
      this.input = input == null ? "" : input;
      this.position = 0;
   }

   public boolean hasNext() {
      return this.position <= this.input.length();
   }

   /**
    * The text up to the next delimiter (or the end); "" once nothing is left.
    */
   public String next() {
      if (!this.hasNext()) {
         return "";
      }
      int end = this.input.indexOf(this.delimiter, this.position);
      if (end == -1) {
         end = this.input.length();
      }
      String token = this.input.substring(this.position, end);
      this.position = end + 1;
      return token;
   }

   public String rest() {
      return this.hasNext() ? this.input.substring(this.position) : "";
   }
}
