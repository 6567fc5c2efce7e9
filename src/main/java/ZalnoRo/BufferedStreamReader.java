/*
 * Stream reader that registers itself with the given ReaderRegistry once the base class is set up;
 * drain reads all input and ignores any IOException.
 */
package ZalnoRo;

import java.io.IOException;
import java.io.InputStream;

public class BufferedStreamReader extends StreamReaderBase {
   public BufferedStreamReader(InputStream is, ReaderRegistry registry, int readLimit, int chunkSize, boolean trimValues) {
      super(is, registry, readLimit, chunkSize, trimValues);
      registry.register(this);
   }

   public void drain() {
      try {
         this.readAll();
      } catch (IOException e) {
         ;
      }

   }
}
