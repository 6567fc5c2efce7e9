package ZalnoRo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Adds documents to a document library of a SharePoint site: the local file's bytes go by HTTP
 * PUT to the site URL, the library and the document's name (with the comment as its check-in
 * comment); the listener hears of the file added.
 */
public class DocumentLibraryClient extends ConnectorConfig {
   private final Object listener;
   private String library = "";
   private String localFile;

   public DocumentLibraryClient(Object listener) {
      this.listener = listener;
   }

   public void setLibrary(String library) {
      this.library = Strings.defaultIfEmpty(library, "");
   }

   public void setLocalFile(String localFile) {
      this.localFile = localFile;
   }

   /**
    * Uploads the local file as the document of the name (a path under the library).
    */
   public void addDocument(String name, String comment) throws CollectorException {
      if (Strings.isNullOrEmpty(this.localFile)) {
         throw new CollectorException("SharePoint", SharePointMessages.format(SharePointMessages.MSG_LOCAL_FILENAME_INVALID));
      }
      if (Strings.isNullOrEmpty(name)) {
         throw new CollectorException("SharePoint", SharePointMessages.format(SharePointMessages.MSG_REMOTE_FILE_REQUIRED));
      }
      byte[] content;
      try {
         content = Files.readAllBytes(Path.of(this.localFile));
      } catch (IOException e) {
         throw new CollectorException("SharePoint", "The file " + this.localFile + " could not be read: " + e.getMessage(), e);
      }
      String url = this.siteUrl.replaceAll("/+$", "") + "/" + Strings.encodePath(this.library.replaceAll("^/+|/+$", "") + "/" + name.replaceAll("^/+", ""));
      HttpCall call = this.newCall(url);
      call.getRequest().setHeader("X-CheckIn-Comment", comment);
      call.setBody(content);
      this.execute(call, "PUT");
      if (this.listener instanceof DocumentEventListener) {
         String fileName = name.substring(name.lastIndexOf('/') + 1);
         ((DocumentEventListener)this.listener).onFileAdded(this.library, name, url, name, fileName, Strings.getExtension(fileName), call.getContentType(), content.length > 0);
      }
   }
}
