package ZalnoRo;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Opens a local file (a path or a file:// URI) as a stream to read, or to write at its end.
 */
public class StreamFactory {
   public static InputSource open(String uri, boolean write) throws IOException {
      return open(uri, write, 8192);
   }

   public static InputSource open(String uri, boolean write, int bufferSize) throws IOException {
      String path = LocalPathUtils.toLocalPath(uri);
      if (write) {
         return new InputSource(new FileOutputStream(path, true));
      }
      return new InputSource(new BufferedInputStream(new FileInputStream(path), Math.max(bufferSize, 1)));
   }
}
