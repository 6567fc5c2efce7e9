package ZalnoRo;

/**
 * Uploads one chunk of a concurrent Dropbox upload session: append_v2 at its offset, closing the
 * session with the last chunk.
 */
public class ChunkUploadTask implements NamedTask {
   private final int number;
   private final String sessionId;
   private final byte[] data;
   private final long offset;
   private final boolean last;
   private final FileListingRequest session;

   public ChunkUploadTask(int number, String sessionId, byte[] data, long offset, boolean last, FileListingRequest session) {
      this.number = number;
      this.sessionId = sessionId;
      this.data = data;
      this.offset = offset;
      this.last = last;
      this.session = session;
   }

   @Override
   public void execute(TaskRunner runner) throws Exception {
      HttpRequest request = DropboxRequests.createRequest(this.session, false);
      request.setUrl(DropboxRequests.rebase(request.getSettings(), DropboxRequests.CONTENT_URL) + "/2/files/upload_session/append_v2");
      JsonBuilder arg = new JsonBuilder();
      arg.put("/json/cursor/session_id", this.sessionId, JsonValueType.STRING);
      arg.put("/json/cursor/offset", String.valueOf(this.offset), JsonValueType.NUMBER);
      arg.put("/json/close", String.valueOf(this.last), JsonValueType.BOOLEAN);
      request.setHeader("Dropbox-API-Arg", arg.toString());
      HttpCall call = new HttpCall(request);
      call.setBody(this.data);
      new ByteResponse().execute(call);
   }

   @Override
   public String getTaskName() {
      return "DropboxChunkUpload-" + this.number;
   }
}
