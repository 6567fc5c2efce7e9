package ZalnoRo;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflates a zlib stream on the JDK's Inflater. In raw mode the zlib header is not the inflater's:
 * readHeader reads it (or a CompressCodec did), and the data is raw deflate.
 */
public class CompressDecryptStream extends DecryptStream {
   private boolean raw;
   private Inflater inflater;
   private final byte[] buf = new byte[8192];

   public CompressDecryptStream(InputStream in, boolean raw) throws IOException {
      super(in);
      this.raw = raw;
   }

   public void setRawMode(boolean value) {
      raw = value;
   }

   /** Fails unless the two bytes are a zlib header of deflate data. */
   static void checkHeader(byte[] head) {
      if ((head[0] & 0x0F) != 8 || ((head[0] & 0xFF) * 256 + (head[1] & 0xFF)) % 31 != 0) {
         throw new ComponentException("Not zlib data.");
      }
   }

   /** In raw mode reads and checks the zlib header; otherwise the inflater reads it. */
   public void readHeader() throws IOException {
      if (!raw) return;
      byte[] head = in.readNBytes(2);
      if (head.length < 2) throw new EOFException("No zlib header.");
      try {
         checkHeader(head);
      } catch (ComponentException ex) {
         failure = new IOException(ex.getMessage());
         throw failure;
      }
   }

   @Override
   protected byte[] decode(byte[] b, int off, int len) throws IOException {
      if (inflater == null) inflater = new Inflater(raw);
      if (inflater.finished()) return new byte[0];
      inflater.setInput(b, off, len);
      ByteArrayOutputStream r = new ByteArrayOutputStream();
      try {
         int n;
         while ((n = inflater.inflate(buf)) > 0) r.write(buf, 0, n);
      } catch (DataFormatException ex) {
         throw new IOException(ex);
      }
      return r.toByteArray();
   }

   @Override
   protected byte[] end() throws IOException {
      if (inflater == null || !inflater.finished()) throw new EOFException("The compressed data ends early.");
      return new byte[0];
   }
}
