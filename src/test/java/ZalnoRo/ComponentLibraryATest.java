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

   /**
    * L3: one control receives on a free loopback port, another sends to it; settings go through
    * config and the local port is locked while active.
    */
   @Test
   void udpDatagramsOnLoopback() throws Exception {
      java.util.concurrent.BlockingQueue<String> got = new java.util.concurrent.LinkedBlockingQueue<String>();
      DataListener listener = new DataListener() {
         public void onData(byte[] data, String host, int port) {
            got.add(new String(data, StandardCharsets.UTF_8) + "@" + host);
         }

         public void onError(int code, String message) {
            got.add("error " + code);
         }
      };
      UdpControl receiver = new UdpControl(listener, null);
      UdpControl sender = new UdpControl(null, null);
      try {
         receiver.setLocalHost("127.0.0.1");
         receiver.setControlActive(true);
         int port = receiver.getLocalPort();
         assertTrue(port > 0);
         CodedException locked = assertThrows(CodedException.class, () -> receiver.setLocalPort(1));
         assertEquals(106, locked.getErrorCode());
         sender.config("LocalHost=127.0.0.1");
         sender.setRemoteHost("127.0.0.1");
         sender.setRemotePort(port);
         sender.setControlActive(true);
         sender.sendBytes("first".getBytes(StandardCharsets.UTF_8));
         sender.config("DataToSend=second");
         assertEquals("first@127.0.0.1", got.poll(5, java.util.concurrent.TimeUnit.SECONDS));
         assertEquals("second@127.0.0.1", got.poll(5, java.util.concurrent.TimeUnit.SECONDS));
         assertEquals("127.0.0.1", sender.config("LocalHost"));
         assertEquals(11, receiver.getByteCount());
      } finally {
         sender.setControlActive(false);
         receiver.setControlActive(false);
      }
      assertFalse(receiver.isActive());
   }
}
