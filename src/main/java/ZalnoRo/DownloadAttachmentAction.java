/*
 * Downloads the file named by the remotefile input through a FileDownloader that reports back to
 * this object. The target comes from the inputs: a local path, a ByteArrayOutputStream under
 * stream:filestream, or memory when neither is set, with the content then stored base64-encoded
 * under filedata. Chunks arrive through writeChunk, and the first write failure becomes an error
 * after the download steps. Any exception goes to handleError and then throwPlatformError.
 */
package ZalnoRo;

import java.io.ByteArrayOutputStream;

public class DownloadAttachmentAction implements ActionListener, Action {
   /**
    * Set by execute and used by writeChunk to write each chunk.
    */
   private ActionContext context;
   /**
    * First failure from writeChunk; execute clears it so an earlier run's error is not reported
    * again.
    */
   private Throwable writeError;

   @Override
   public void execute(ActionContext context) throws CollectorException {
      this.context = context;
      this.writeError = null;
      FileDownloader downloader = new FileDownloader(this);
      SharePointUtils.applyConnectionSettings(context, downloader);
      if (Strings.isGaePlatform()) {
         throw SharePointMessages.formatError("SharePoint Exception", "This operation is not supported in the GAE platform.", new Object[0]);
      } else {
         SharePointUtils.requireInput("remotefile", context);
         String localFile = Strings.getOrDefault(context.get("localfile"), "");
         String url = context.get("remotefile");
         boolean filestream = context.getObject("stream:filestream") != null;
         if (!Strings.isEmpty(localFile)) {
            Connection activeConnContext = (Connection)context.getObject("connection");
            // Disk access is logged on the connection only when a local path is given.
            activeConnContext.log("diskio", "DownloadAttachment");
         }

         try {
            downloader.setLocalFile(localFile);
            if (filestream) {
               downloader.setOutputStream((ByteArrayOutputStream)context.getObject("stream:filestream"));
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Memory mode applies only when there is neither a caller stream nor a local path.
            if (!filestream && Strings.isEmpty(localFile)) {
               downloader.setInMemory(true);
            }

            // Only http and https URLs get spaces replaced, so a segment 'a b.txt' becomes
            // 'a%20b.txt'.
            if (Strings.startsWithIgnoreCase(url, "https://", true) || Strings.startsWithIgnoreCase(url, "http://", true)) {
               boolean isUrlContainsEmptyStrings = Strings.contains(url, " ", false);
               if (isUrlContainsEmptyStrings) {
                  url = Strings.replace(url, " ", "%20");
               }
            }

            downloader.setUrl(url);
            SharePointUtils.applyDefaultConfig(context, downloader);
            if (!filestream && Strings.isEmpty(localFile)) {
               context.put("filedata", Strings.encodeBase64(downloader.getContent()));
            }

            if (this.writeError != null) {
               throw new Exception("Failed to write downloaded data.", this.writeError);
            }

            context.put("result", "true");
            context.addMessage("Successfully download the document", (String)null);
         } catch (Exception e) {
            SharePointUtils.handleError(context, downloader, e);
            SharePointUtils.throwPlatformError(context, e);
         }

      }
   }

   @Override
   public String getDescription() {
      return "";
   }

   @Override
   public void onMessage(String message) {
   }

   @Override
   public void onStatus(int code, String message) {
   }

   @Override
   public void onProgress(int code, String text, String detail, String info) {
   }

   public void writeChunk(byte[] data, String name, String type, String encoding, boolean[] state) {
      try {
         // state[0] carries the writer's state between chunks; a failure while writing a chunk is
         // recorded and reported once the download finishes.
         state[0] = ChunkWriter.write(this.context, data, state[0]);
      } catch (Throwable e) {
         // Only the first failure is kept; later chunks are still attempted.
         if (this.writeError == null) {
            this.writeError = e;
         }
      }

   }

   public void setMessage(String message) {
   }
}
