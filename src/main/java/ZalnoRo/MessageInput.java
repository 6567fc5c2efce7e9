package ZalnoRo;

import java.io.InputStream;

/**
 * Where a sender reads the message body: a stream, else a file.
 */
public class MessageInput {
   private InputStream stream;
   private String fileName;

   public InputStream getStream() {
      return this.stream;
   }

   public void setStream(InputStream stream) {
      this.stream = stream;
   }

   public String getFileName() {
      return this.fileName;
   }

   public void setFileName(String fileName) {
      this.fileName = fileName;
   }
}
