/*
 * Adds a document to a document library. execute reads its inputs from the ActionContext,
 * configures a DocumentLibraryClient that is given this object, and calls addDocument with the
 * remote file name and a comment. uploadBytes passes each chunk through BinaryDecoder into the
 * context and keeps the first error it sees. execute checks that error after addDocument returns
 * and reports it like any other failure; the other callbacks do nothing.
 */
package ZalnoRo;

public class LibraryDocumentAdder implements ContextOperation, RecordProcessor {

   private ActionContext context;

   private Throwable uploadError;

   @Override
   public void execute(ActionContext context) throws CollectorException {
      this.context = context;
      // Cleared on each run so an error left from an earlier execute cannot fail this one.
      this.uploadError = null;

      DocumentLibraryClient client = new DocumentLibraryClient(this);
      SharePointUtils.applyConnectionSettings(context, client);
      if (StringUtils.isPlatformHttpRequired()) {
         StringUtils.configurePlatform(context, (String[]) null);
         client.config("UsePlatformHTTPClient=true");
      }

      SharePointUtils.requireInput("library", context);
      // The comment defaults to an empty string when the input is absent.
      String comment = SharePointUtils.getInputOrDefault("comment", context, "");
      String localFile = context.getInput("localFile");
      SiteLocation location = SharePointUtils.buildSiteLocation(context.getInput("siteURL"), context.getInput("library"), context.getInput("remotefile"));

      try {

         // A null or empty localFile leaves the client's local file unset.
         if (!StringUtils.isNullOrEmpty(localFile)) {
            client.setLocalFile(localFile);
         }

         client.setSiteUrl(location.siteUrl);
         client.setLibrary(location.library);
         client.addDocument(location.fileName, comment);
         // Wrapped so that an error caught while decoding a chunk goes through the same catch as
         // client exceptions.
         if (this.uploadError != null) {
            throw new Exception(this.uploadError);
         }
         context.setOutput("result", "true");
         context.setMessage("Successfully added the document to document library " + context.getInput("library"), (String) null);
      } catch (Exception e) {
         SharePointUtils.throwPlatformError(context, e);
      }

   }

   @Override
   public String getName() {
      return "";
   }

   public void onMessage(int code, String message) {
   }

   public void onNamedValue(String name, int index, String value) {
   }

   public void onWarning(int code, String message) {
   }

   @Override
   public void onRecord(String name, String type, String value, String owner, String created, String modified, String path, boolean flag) {
   }

   @Override
   public void onRecordLong(String name, String type, String value, long size, String created, String modified) {
   }

   public void onCode(int code) {
   }

   public void onError(int code, String message) {
   }

   public void onPair(String name, String value) {
   }

   public void onEntry(int index, String name, String value) {
   }

   public void onFlags(String name, boolean[] flags) {
   }

   public void onItem(String name, String type, String value, String owner, String path, boolean flag) {
   }

   public void uploadBytes(byte[] data, String name, String type, String path, boolean[] flags) {
      try {

         // The returned flag is stored back into flags[0], so it is passed in with the next chunk
         // whenever the same array is reused.
         flags[0] = BinaryDecoder.decodeChunk(this.context, data, flags[0]);
      } catch (Throwable e) {
         // Only the first failure is kept, so the reported cause is the earliest one.
         if (this.uploadError == null) {
            this.uploadError = e;
         }
      }

   }

   public void onText(String text) {
   }

   public void onCount(int count) {
   }

   public void onNamed(String name, int index, String value) {
   }

   public void onBlock(int index, long position, int length, byte[] data) {
   }
}
