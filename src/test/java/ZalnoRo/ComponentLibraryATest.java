package ZalnoRo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Inflater;
import org.junit.jupiter.api.Test;

class ComponentLibraryATest {
   private static byte[] concat(byte[]... parts) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (byte[] p : parts) out.write(p, 0, p.length);
      return out.toByteArray();
   }

   /**
    * L2: pieces compressed, flushed and finished make one zlib stream the JDK inflates; the
    * history ring repeats a pattern from earlier bytes.
    */
   @Test
   void zlibStreamInflatesWithTheJdk() throws Exception {
      byte[] text = "a line of csv,1,2,3\n".repeat(300).getBytes(StandardCharsets.US_ASCII);
      ZlibCompressor z = new ZlibCompressor();
      byte[] packed = concat(z.compress(text), z.flush(), z.compressRange(text, 5, 2000), z.finish());
      assertEquals(0x78, packed[0] & 0xFF);
      Inflater inflater = new Inflater();
      inflater.setInput(packed);
      byte[] out = new byte[text.length + 3000];
      int n = inflater.inflate(out);
      assertTrue(inflater.finished(), "the checksum trailer matches");
      assertArrayEquals(concat(text, java.util.Arrays.copyOfRange(text, 5, 2005)), java.util.Arrays.copyOf(out, n));

      ByteArrayOutputStream ring = new ByteArrayOutputStream();
      CircularOutputBuffer history = new CircularOutputBuffer();
      history.reset(64);
      history.setOutput(ring);
      history.writeByte((byte) 'a');
      history.writeByte((byte) 'b');
      history.copyFromHistory(1, 5);
      history.close();
      assertEquals("abababa", ring.toString(StandardCharsets.US_ASCII));
   }
}
