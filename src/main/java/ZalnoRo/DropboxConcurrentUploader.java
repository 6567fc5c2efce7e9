package ZalnoRo;

import java.io.IOException;
import java.io.InputStream;

class DropboxConcurrentUploader
{
  private static final String UPLOAD_URL_BASE = "https://content.dropboxapi.com/2/files";

  private static final Object UPLOAD_LOCK = new Object();

  private final FileListingRequest config;

  /**
   * ctor
   *
   * @param config storage server config
   */
  public DropboxConcurrentUploader(FileListingRequest config)
  {
    this.config = config;
  }

  /**
   * Concurrent chunked uploader.
   *
   * @param filePath   file path
   * @param stream     input stream to be uploaded
   * @throws CollectorException on error
   */
  public void upload(String filePath, InputStream stream) throws CollectorException
  {
    // sizes are in mb
    int chunkSizeMb = Strings.parseInt(this.config.getSetting("ChunkSize"), Strings.parseInt(this.config.getConnectionProperty("ChunkSize"), 4));
    // Chunk size in megabytes must be a positive multiple of 4, since concurrent upload sessions
    // require chunks in multiples of 4 MB; for example 8 passes and 6 fails.
    if (chunkSizeMb == 0 || chunkSizeMb % 4 != 0)
      throw new CollectorException("DropboxConcurrentUploadManager", "The specified chunk size is not a multiple of 4. The data uploaded with concurrent sessions must be multiple of 4" + "194304" + "bytes.");

    // For example 4 MB gives 4194304 bytes per chunk.
    final int chunkSize = chunkSizeMb * 1024 * 1024;

    HttpRequest request = DropboxRequests.createRequest(this.config, false);
    String sessionId = startSession(request);

    int i = 0;
    long offset = 0;
    UploadTracker taskCoordinator = new UploadTracker();
    // Up to MaxThreads chunk uploads run at once, 5 by default.
    UploadExecutor uploadManager = new UploadExecutor(taskCoordinator, Strings.parseInt(this.config.getConnectionProperty("MaxThreads"), 5));
    byte[] chunk = null;

    try
    {
      int nextChunkSize = 0;
      while (true)
      {
        chunk = new byte[chunkSize];

        // The chunk is filled until it is full or the stream ends; only the final chunk may be smaller
        // than chunkSize.
        nextChunkSize = stream.readNBytes(chunk, 0, chunk.length);

        if (nextChunkSize != chunk.length)
        {
          // end of the stream - trim the last chunk
          
          ByteArrayBuilder builder = new ByteArrayBuilder();
          builder.append(chunk, 0, nextChunkSize);
          chunk = builder.toByteArray();
        }

        // Chunk numbers start at 1; the flag marks the short final chunk, and each offset is the
        // sum of all earlier chunk lengths.
        uploadManager.submit(new ChunkUploadTask(++i, sessionId, chunk, offset, nextChunkSize != chunkSize, this.config));
        offset += nextChunkSize;
        if (nextChunkSize != chunkSize)
          break;
      }

      // wait for any tasks till completed
      do
      {
        synchronized (UPLOAD_LOCK)
        {
          // Polls every 20 ms until every submitted chunk has reported completion, successful or
          // not.
          Strings.waitOn(UPLOAD_LOCK, 20);
        }
      }
      while (taskCoordinator.getCompletedCount() < i);

      Exception ex;
      // Any chunk failure aborts before the session is finished, so no file is committed.
      if ((ex = taskCoordinator.getError()) != null)
        throw new CollectorException("DropboxConcurrentUploadManager", Strings.errorMessage(ex));

      // The final offset is the total byte count, and the commit overwrites any existing file at
      // the path.
      finishSession(filePath, request, sessionId, offset);
    }
    catch (IOException e)
    {
      LocalPathUtils.logError(this.config.getConnectionInfo(), e);
      throw new CollectorException("DropboxConcurrentUploadManager", Strings.errorMessage(e));
    }
  }

  /**
   * Finish chunked upload. Dropbox Content-API.
   *
   * @param filePath Full file path
   * @param request dropbox Http request
   * @param sessionId session id
   * @param offset offset
   * @throws CollectorException on error
   */
  private static void finishSession(String filePath, HttpRequest request, String sessionId, long offset) throws CollectorException
  {
    request.setUrl(DropboxRequests.rebase(request.getSettings(), UPLOAD_URL_BASE) + "/upload_session/finish");
    JsonBuilder builder = new JsonBuilder();
    builder.setFormatted(false);
    builder.put("/json/cursor/session_id", sessionId, JsonValueType.STRING);
    builder.put("/json/cursor/offset", Strings.longToString(offset), JsonValueType.NUMBER);
    builder.put("/json/commit/path", filePath, JsonValueType.STRING);
    builder.put("/json/commit/mode", "overwrite", JsonValueType.STRING);
    request.setHeader("Dropbox-API-Arg", builder.toString());
    new ByteResponse().execute(new HttpCall(request));
  }

  /**
   * Start concurrent upload - dropbox content api.
   *
   * @param request dropbox request from config
   * @return upload session id
   * @throws CollectorException on error
   */
  private static String startSession(HttpRequest request) throws CollectorException
  {
    request.setUrl(DropboxRequests.rebase(request.getSettings(), UPLOAD_URL_BASE) + "/upload_session/start");
    request.setContentType("application/octet-stream");
    JsonBuilder builder = new JsonBuilder();
    builder.setFormatted(false);
    // Opens a concurrent session so chunks may be appended in any order.
    request.setHeader("Dropbox-API-Arg", "{\"session_type\":\"concurrent\"}");
    String content = new ByteResponse().execute(new HttpCall(request));
    JsonReader parser = new JsonReader();
    parser.setStrict(true);
    parser.setInput(content);
    parser.parse();
    parser.select("/json/session_id");
    return Strings.unescapeJson(parser.getText(), true);
  }

}
