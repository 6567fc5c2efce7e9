package ZalnoRo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a stream to its end in chunks and keeps its first readLimit bytes (all of them when
 * readLimit is 0 or less) as text, trimmed when trimValues is set.
 */
public abstract class StreamReaderBase {
   private final InputStream input;
   private final int readLimit;
   private final int chunkSize;
   private final boolean trimValues;
   private final ByteArrayOutputStream kept = new ByteArrayOutputStream();

   protected StreamReaderBase(InputStream input, ReaderRegistry registry, int readLimit, int chunkSize, boolean trimValues) {
      this.input = input;
      this.readLimit = readLimit;
      this.chunkSize = Math.max(chunkSize, 1);
      this.trimValues = trimValues;
   }

   protected void readAll() throws IOException {
      byte[] chunk = new byte[this.chunkSize];
      int n;
      while ((n = this.input.read(chunk)) >= 0) {
         int room = this.readLimit > 0 ? Math.min(n, this.readLimit - this.kept.size()) : n;
         this.kept.write(chunk, 0, Math.max(room, 0));
      }
   }

   /**
    * The text read so far.
    */
   public String getText() {
      String text = new String(this.kept.toByteArray(), StandardCharsets.UTF_8);
      return this.trimValues ? text.trim() : text;
   }
}
