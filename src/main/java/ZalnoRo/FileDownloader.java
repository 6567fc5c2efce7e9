package ZalnoRo;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Downloads a file of a SharePoint site (a document or an attachment) by HTTP GET when its URL
 * is set: to the local file, else to the output stream, else (in memory) into its content. A URL
 * that is not absolute is taken under the site URL.
 */
public class FileDownloader extends ConnectorConfig {
   private final Object listener;
   private String localFile = "";
   private OutputStream outputStream;
   private boolean inMemory;
   private byte[] content = new byte[0];

   public FileDownloader(Object listener) {
      this.listener = listener;
   }

   public void setLocalFile(String localFile) {
      this.localFile = Strings.defaultIfEmpty(localFile, "");
   }

   public void setOutputStream(OutputStream outputStream) {
      this.outputStream = outputStream;
   }

   /**
    * Whether the content is kept to be read by getContent.
    */
   public void setInMemory(boolean inMemory) {
      this.inMemory = inMemory;
   }

   public byte[] getContent() {
      return this.content;
   }

   /**
    * Downloads the file of the URL.
    */
   public void setUrl(String url) throws CollectorException {
      if (Strings.isNullOrEmpty(url)) {
         throw new CollectorException("SharePoint", SharePointMessages.format(SharePointMessages.MSG_URL_EMPTY));
      }
      String absolute = url.matches("(?i)https?://.*") ? url : this.siteUrl.replaceAll("/+$", "") + "/" + url.replaceAll("^/+", "");
      HttpCall call = this.newCall(absolute);
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      call.setListener(new StreamListener() {
         @Override
         public void onChunk(int dataType, long frameIndex, int frameCount, byte[] chunk) {
            body.writeBytes(chunk);
         }
      });
      this.execute(call, "GET");
      byte[] data = body.toByteArray();
      try {
         if (!this.localFile.isEmpty()) {
            try (FileOutputStream out = new FileOutputStream(this.localFile)) {
               out.write(data);
            }
         } else if (this.outputStream != null) {
            this.outputStream.write(data);
         }
      } catch (IOException e) {
         throw new CollectorException("SharePoint", "The download could not be written: " + e.getMessage(), e);
      }
      this.content = this.inMemory ? data : new byte[0];
      if (this.listener instanceof ActionListener) {
         ((ActionListener)this.listener).onStatus(call.getStatusCode(), "Downloaded " + absolute);
      }
   }
}
