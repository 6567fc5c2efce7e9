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
    * Pieces compressed, flushed and finished make one zlib stream the JDK inflates; the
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
    * One control receives on a free loopback port, another sends to it; settings go through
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
    * A MIME part's attachment in base64 is saved under its (cleaned, then unique) file name and
    * read back; quoted-printable kept in memory; a write failing at close reported; a body from text;
    * a Set-Cookie line parsed.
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
      java.io.OutputStream full = new java.io.OutputStream() {
         public void write(int b) throws java.io.IOException {
            throw new java.io.IOException("No space left on device");
         }
      };
      AttachmentOutputStream unsaved = new AttachmentOutputStream("", "Content-Type: text/plain\nContent-Transfer-Encoding: 8bit\n", false, null, full, null);
      unsaved.write("order".getBytes(StandardCharsets.US_ASCII));
      assertThrows(java.io.IOException.class, unsaved::close);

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

   /**
    * The block cipher, key and IV set as text, matches the JDK's AES/CBC/PKCS5Padding when fed
    * in pieces and decrypts back; transform streams compress and encrypt, streamed and pushed in
    * pieces; the sequenced and ASN.1 codecs encode and decode their fields.
    */
   @Test
   void ciphersTransformsAndCodecs() throws Exception {
      byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
      byte[] iv = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);
      byte[] plain = "forty-one bytes of plain text to encrypt.".getBytes(StandardCharsets.US_ASCII);
      java.util.List<String> status = new java.util.ArrayList<String>();
      BlockCipherWrapper cipher = new BlockCipherWrapper(new ProgressListener() {
         public void onMessage(int type, String message) {
            status.add(message);
         }

         public void onProgress(long step, int total) {
         }
      });
      cipher.setKeyString("0123456789abcdef");
      cipher.setIvString("fedcba9876543210");
      cipher.setModeName("cbc");
      cipher.setPaddingName("PKCS7");
      byte[] sealed = concat(cipher.encryptBytes(java.util.Arrays.copyOf(plain, 20), false),
         cipher.encryptBytes(java.util.Arrays.copyOfRange(plain, 20, plain.length), true));
      javax.crypto.Cipher jdk = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
      jdk.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"), new javax.crypto.spec.IvParameterSpec(iv));
      assertArrayEquals(jdk.doFinal(plain), sealed);
      assertArrayEquals(plain, concat(cipher.decryptBytes(java.util.Arrays.copyOf(sealed, 17), false),
         cipher.decryptBytes(java.util.Arrays.copyOfRange(sealed, 17, sealed.length), true)));
      assertEquals(new String(plain, StandardCharsets.US_ASCII), cipher.decryptString(java.util.Base64.getEncoder().encodeToString(sealed)));
      assertEquals("Encrypted 41 bytes.", status.get(0));
      cipher.setModeName("8CFB");
      cipher.setPaddingName("ANSIX923");
      assertEquals(plain.length, cipher.encryptBytes(plain, true).length);
      assertThrows(CipherException.class, () -> cipher.setModeName("GCM"));

      byte[] text = "a,b,c\n1,2,3\n".repeat(50).getBytes(StandardCharsets.US_ASCII);
      TransformStream zip = new TransformStream(null, null);
      zip.setMode(TransformStream.MODE_COMPRESS);
      ByteArrayOutputStream packed = new ByteArrayOutputStream();
      try (java.io.OutputStream o = zip.wrapOutput(packed)) {
         o.write(text);
      }
      assertArrayEquals(text, new java.util.zip.InflaterInputStream(new java.io.ByteArrayInputStream(packed.toByteArray())).readAllBytes());
      assertArrayEquals(text, zip.wrapInput(new java.io.ByteArrayInputStream(packed.toByteArray())).readAllBytes());

      ByteArrayOutputStream encoded = new ByteArrayOutputStream();
      ByteArrayOutputStream decoded = new ByteArrayOutputStream();
      StreamListener collect = new StreamListener() {
         public void onData(byte[] data) {
            encoded.writeBytes(data);
         }

         public void onDataDecoded(byte[] data) {
            decoded.writeBytes(data);
         }

         public void onError(int code, String message) {
         }
      };
      for (int mode : new int[]{TransformStream.MODE_AES, TransformStream.MODE_COMPRESS}) {
         encoded.reset();
         decoded.reset();
         // finished before any data came, a decoder gives nothing
         TransformStream idle = new TransformStream(collect, null);
         idle.setMode(mode);
         idle.finishDecoding();
         TransformStream push = new TransformStream(collect, null);
         push.setMode(mode);
         push.setPending(java.util.Arrays.copyOf(text, 100));
         push.flushEncoder(false);
         push.setPending(java.util.Arrays.copyOfRange(text, 100, text.length));
         push.finishEncoding();
         byte[] sent = encoded.toByteArray();
         TransformStream pull = new TransformStream(collect, null);
         pull.setMode(mode);
         for (int at = 0; at < sent.length; at += 2) {
            pull.setPending(java.util.Arrays.copyOfRange(sent, at, Math.min(at + 2, sent.length)));
            pull.flushDecoder();
         }
         assertArrayEquals(text, decoded.toByteArray(), "mode " + mode);
      }

      SequencedCodec out = new SequencedCodec();
      out.prefixCodec.value = new byte[]{1};
      out.innerCodec.value = "inner".getBytes(StandardCharsets.US_ASCII);
      out.suffixCodec.value = new byte[]{9, 9};
      OutputBuffer wire = new OutputBuffer();
      out.encode(wire);
      byte[] bytes = wire.toByteArray();
      assertEquals(48, bytes[bytes.length - 1]);
      SequencedCodec in = new SequencedCodec();
      int pos = 0;
      for (int end = 1; end <= bytes.length && !in.complete; end++) {
         pos = in.decode(java.util.Arrays.copyOf(bytes, end), pos);
      }
      assertTrue(in.complete);
      assertEquals(bytes.length, pos);
      assertEquals("inner", new String(in.innerCodec.value, StandardCharsets.US_ASCII));
      assertArrayEquals(new byte[]{9, 9}, in.suffixCodec.value);

      Asn1Sequence seq = new Asn1Sequence(new Asn1Data(4, "hi".getBytes(StandardCharsets.US_ASCII)));
      seq.secondElement.value = "1.2.840.113549.1.7.1";
      Asn1Writer der = new Asn1Writer();
      seq.encode(der);
      assertEquals("301402010006092a864886f70d010701a00404026869", java.util.HexFormat.of().formatHex(der.toByteArray()));
      Asn1Sequence back = new Asn1Sequence(new Asn1Data(4, new byte[0]));
      assertEquals(22, back.decode(der.toByteArray(), 2));
      assertEquals("1.2.840.113549.1.7.1", back.secondElement.value);
      assertEquals(0, back.firstElement.value);
   }
}
