package ZalnoRo;

import java.util.Arrays;

/**
 * The markers of the tables a TableCharsetDecoder reads: UNMAPPABLE, the entry of a byte or a
 * pair that has no character, and EMPTY_ROW, the one row that the bytes which lead no pair share.
 */
class DoubleByteTables {
   static final char UNMAPPABLE = '\uFFFD';
   static final char[] EMPTY_ROW = new char[256];

   static {
      Arrays.fill(EMPTY_ROW, UNMAPPABLE);
   }
}
