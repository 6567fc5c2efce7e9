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

   /**
    * L4: a MIME part's attachment in base64 is saved under its (cleaned, then unique) file name and
    * read back; quoted-printable kept in memory; a body from text; a Set-Cookie line parsed.
    */
   @Test
   void mimeAttachmentsBodiesAndCookies(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
      MimePart part = new MimePart("ISA*00*order~".getBytes(StandardCharsets.UTF_8), "application/edi-x12; charset=\"utf-8\"");
      part.setFileName("\"order.x12\"");
      assertEquals("utf-8", part.getCharset());
      String headers = "Content-Type: " + part.getContentType() + "\r\nContent-Transfer-Encoding: base64\r\n"
         + "Content-Disposition: attachment;\r\n filename=\"in/" + part.getFileName() + "\"\r\n\r\n";
      byte[] encoded = java.util.Base64.getMimeEncoder().encode(part.getData());
      java.util.List<String> told = new java.util.ArrayList<String>();
      PartCallback callback = (name, type, generated, changed, unique) -> told.add(name + " " + generated + " " + changed + " " + unique);
      for (int round = 0; round < 2; round++) {
         AttachmentOutputStream att = new AttachmentOutputStream(dir.toString(), headers, false, null, null, callback);
         att.write(encoded, 0, 5);
         att.write(encoded, 5, encoded.length - 5);
         att.close();
         assertArrayEquals(part.getData(), java.nio.file.Files.readAllBytes(java.nio.file.Path.of(att.getFilePath())));
      }
      assertEquals(java.util.List.of("order.x12 false true false", "order.x12 false true true"), told);
      assertTrue(java.nio.file.Files.exists(dir.resolve("order-duplicate-1.x12")));

      AttachmentOutputStream memory = new AttachmentOutputStream("", "Content-Type: text/plain\nContent-Transfer-Encoding: quoted-printable\n", true, null, null, null);
      memory.write("caf=C3=A9 =\r\nau lait=".getBytes(StandardCharsets.US_ASCII));
      memory.write("3D1".getBytes(StandardCharsets.US_ASCII));
      memory.close();
      assertEquals("caf\u00e9 au lait=1", new String(memory.getContent(), StandardCharsets.UTF_8));

      DataBody body = new DataBody("text/plain", "UTF-16BE", "hi");
      assertArrayEquals(new byte[]{0, 'h', 0, 'i'}, body.getBytes());
      body.setInputStream(new java.io.ByteArrayInputStream(new byte[]{7}));
      assertArrayEquals(new byte[]{7}, body.getBytes());

      Cookie cookie = Cookie.parse("Set-Cookie: SID=31d4d96e; Path=/; Domain=example.com; Expires=Wed, 09 Jun 2021 10:18:14 GMT; Secure; HttpOnly");
      assertEquals("SID=31d4d96e|/|example.com|Wed, 09 Jun 2021 10:18:14 GMT|true|false", cookie.getName() + "=" + cookie.getValue() + "|"
         + cookie.getPath() + "|" + cookie.getDomain() + "|" + cookie.getExpires() + "|" + cookie.isSecure() + "|" + cookie.isNewlyCreated());
      assertEquals("", Cookie.parse("a=b").getPath());
      assertNull(Cookie.parse(""));
      assertThrows(CollectorException.class, () -> Cookie.parse("=nameless"));
   }
}
