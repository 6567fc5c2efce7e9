package ZalnoRo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A byte stream of a storage: read from a file or stream, or written to one (a cached copy).
 */
public class InputSource {
   private final InputStream in;
   private final OutputStream out;

   public InputSource(InputStream in) {
      this.in = in;
      this.out = null;
   }

   public InputSource(OutputStream out) {
      this.in = null;
      this.out = out;
   }

   /**
    * Reads up to buffer.length bytes; -1 at the end.
    */
   public int read(byte[] buffer) throws IOException {
      if (this.in == null) {
         throw new IOException("The stream is not readable.");
      }
      return this.in.read(buffer);
   }

   public void write(byte[] buffer, int offset, int length) throws IOException {
      if (this.out == null) {
         throw new IOException("The stream is not writable.");
      }
      this.out.write(buffer, offset, length);
   }

   public void close() throws IOException {
      if (this.in != null) {
         this.in.close();
      }
      if (this.out != null) {
         this.out.close();
      }
   }
}
