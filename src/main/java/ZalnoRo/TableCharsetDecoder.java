/*
 * Decodes an encoding that mixes single-byte and double-byte characters, using lookup tables. Each
 * byte is first looked up in singleByteTable. A result of UNMAPPABLE marks it as a lead byte: the
 * trail byte that follows must lie in secondMin..secondMax and selects the character at
 * table[lead][trail - secondMin]. decodeLoop sends array-backed buffers to decodeArray and other
 * buffers to decodeBuffer, and both use handleIncompleteInput and handleMalformed for errors.
 * decodeBytes decodes a raw array on its own and substitutes the replacement character instead of
 * stopping.
 */
package ZalnoRo;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

class TableCharsetDecoder extends CharsetDecoder {
   final char[][] table;
   final char[] singleByteTable;
   final int secondMin;
   final int secondMax;

   /**
    * Returning UNDERFLOW without consuming the lead byte makes the caller supply more input before
    * the pair is decoded.
    */
   protected CoderResult handleIncompleteInput(int lead) {
      return CoderResult.UNDERFLOW;
   }

   /**
    * A bad pair is normally reported as one malformed byte, so the trail byte is decoded again as
    * the next lead. Both bytes are reported together as unmappable only when the lead's row has
    * entries, the trail's row is EMPTY_ROW and the trail is not a single-byte character.
    */
   protected CoderResult handleMalformed(int lead, int trail) {
      if(this.table[lead] != DoubleByteTables.EMPTY_ROW && this.table[trail] == DoubleByteTables.EMPTY_ROW) {
         char single = this.decodeSingle(trail);
         if(single == DoubleByteTables.UNMAPPABLE) {
            return CoderResult.unmappableForLength(2);
         }
      }

      return CoderResult.malformedForLength(1);
   }

   TableCharsetDecoder(Charset charset, float averageCharsPerByte, float maxCharsPerByte, char[][] table, char[] singleByteTable, int secondMin, int secondMax) {
      super(charset, averageCharsPerByte, maxCharsPerByte);
      this.table = table;
      this.singleByteTable = singleByteTable;
      this.secondMin = secondMin;
      this.secondMax = secondMax;
   }

   /**
    * Defaults to 0.5 average and 1.0 maximum characters per byte, because each character takes one
    * or two bytes.
    */
   TableCharsetDecoder(Charset charset, char[][] table, char[] singleByteTable, int secondMin, int secondMax) {
      this(charset, 0.5F, 1.0F, table, singleByteTable, secondMin, secondMax);
   }

   protected CoderResult decodeArray(ByteBuffer in, CharBuffer out) {
      byte[] src = in.array();
      // Positions are turned into backing-array indexes by adding arrayOffset. The finally block
      // turns them back, so the buffers reflect exactly what was consumed and produced, even on an
      // early return.
      int srcPos = in.arrayOffset() + in.position();
      int srcEnd = in.arrayOffset() + in.limit();
      char[] dst = out.array();
      int dstPos = out.arrayOffset() + out.position();
      int dstEnd = out.arrayOffset() + out.limit();

      try {
         while(srcPos < srcEnd && dstPos < dstEnd) {
            char ch;
            int consumed = 1;
            int lead = src[srcPos] & 255;
            ch = this.singleByteTable[lead];
            if(ch == DoubleByteTables.UNMAPPABLE) {
               // A lead byte that is the last input byte is left in the buffer for the next call.
               if(srcEnd - srcPos < 2) {
                  return this.handleIncompleteInput(lead);
               }

               int trail = src[srcPos + 1] & 255;
               if(trail < this.secondMin || trail > this.secondMax) {
                  return this.handleMalformed(lead, trail);
               }

               ch = this.table[lead][trail - this.secondMin];
               if(ch == DoubleByteTables.UNMAPPABLE) {
                  return this.handleMalformed(lead, trail);
               }

               ++consumed;
            }

            dst[dstPos++] = ch;
            srcPos += consumed;
         }

         // Input left over means the output filled first, which is reported as OVERFLOW.
         return srcPos >= srcEnd?CoderResult.UNDERFLOW:CoderResult.OVERFLOW;
      } finally {
         in.position(srcPos - in.arrayOffset());
         out.position(dstPos - out.arrayOffset());
      }
   }

   protected CoderResult decodeBuffer(ByteBuffer in, CharBuffer out) {
      // position counts only fully decoded bytes. The finally block rewinds to it, undoing get()
      // calls for a lead or trail that ended in an error or an incomplete pair.
      int position = in.position();

      try {
         while(in.hasRemaining() && out.hasRemaining()) {
            char ch;
            int consumed = 1;
            int lead = in.get() & 255;
            ch = this.singleByteTable[lead];
            if(ch == DoubleByteTables.UNMAPPABLE) {
               if(in.remaining() < 1) {
                  return this.handleIncompleteInput(lead);
               }

               int trail = in.get() & 255;
               if(trail < this.secondMin || trail > this.secondMax) {
                  return this.handleMalformed(lead, trail);
               }

               ch = this.table[lead][trail - this.secondMin];
               if(ch == DoubleByteTables.UNMAPPABLE) {
                  return this.handleMalformed(lead, trail);
               }

               ++consumed;
            }

            out.put(ch);
            position += consumed;
         }

         return in.hasRemaining()?CoderResult.OVERFLOW:CoderResult.UNDERFLOW;
      } finally {
         in.position(position);
      }
   }

   @Override
   public CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
      return in.hasArray() && out.hasArray()?this.decodeArray(in, out):this.decodeBuffer(in, out);
   }

   public int decodeBytes(byte[] bytes, int offset, int length, char[] out) {
      int count = 0;
      int end = offset + length;
      // Each undecodable unit becomes the first character of replacement(). out needs room for
      // length characters, because each input byte yields at most one character.
      char replacementChar = this.replacement().charAt(0);

      for(int pos = offset; pos < end; count++) {
         int lead = bytes[pos++] & 255;
         char ch = this.singleByteTable[lead];
         if(ch == DoubleByteTables.UNMAPPABLE) {
            if(pos < end) {
               int trail = bytes[pos++] & 255;
               if(trail < this.secondMin || trail > this.secondMax || (ch = this.table[lead][trail - this.secondMin]) == DoubleByteTables.UNMAPPABLE) {
                  // the trail byte is pushed back unless it cannot be decoded on its own
                  if(this.table[lead] != DoubleByteTables.EMPTY_ROW && this.table[trail] == DoubleByteTables.EMPTY_ROW && this.decodeSingle(trail) == DoubleByteTables.UNMAPPABLE) {
                     ch = DoubleByteTables.UNMAPPABLE;
                  } else {
                     // Example: a lead followed by a trail that decodes alone as a single byte
                     // gives the replacement character now and the trail's own character on the
                     // next pass.
                     --pos;
                  }
               }
            }

            // A lead byte at the end of the range with no trail also arrives here as UNMAPPABLE
            // and is replaced.
            if(ch == DoubleByteTables.UNMAPPABLE) {
               ch = replacementChar;
            }
         }

         out[count] = ch;
      }

      return count;
   }

   @Override
   public void implReset() {
      super.implReset();
   }

   @Override
   public CoderResult implFlush(CharBuffer out) {
      return super.implFlush(out);
   }

   /**
    * Indexes singleByteTable directly, so a value outside its bounds throws
    * ArrayIndexOutOfBoundsException.
    */
   public char decodeSingle(int value) {
      return this.singleByteTable[value];
   }

   /**
    * Unlike the decode loops, checks bounds first and returns UNMAPPABLE instead of throwing when
    * the lead is outside table or the trail is outside secondMin..secondMax.
    */
   public char lookupDouble(int lead, int trail) {
      char ch;
      if(lead < 0 || lead >= this.table.length || trail < this.secondMin || trail > this.secondMax) {
         ch = DoubleByteTables.UNMAPPABLE;
      } else {
         ch = this.table[lead][trail - this.secondMin];
      }

      return ch;
   }
}
