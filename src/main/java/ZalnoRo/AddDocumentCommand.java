/*
 * Uploads one local file into a remote document library named by the request's "library" input.
 * execute builds a DocumentLibraryClient with this object as its listener and applies connection
 * settings. It then sets the library and the local file, and adds the document under a remote
 * name. When no "name" input is given, the remote name comes from the request's file service. The
 * request is kept in a field so that updateContentFlag can use it when the client calls back; the
 * other listener callbacks do nothing.
 */
package ZalnoRo;

import java.io.IOException;

public class AddDocumentCommand implements DocumentEventListener, ResultListener {
  private ActionContext request;

  public AddDocumentCommand() {

  }

  @Override
  public void execute(ActionContext request) throws CollectorException {
    // Stored before the client exists, so that any callback reaching updateContentFlag passes this
    // request to BinaryDecoder.
    this.request = request;

    DocumentLibraryClient client = new DocumentLibraryClient(this);
    SharePointUtils.applyConnectionSettings(request, client);
    SharePointUtils.requireInput("library", request);

    // The platform HTTP client setting is applied after the connection settings, and only when
    // StringUtils reports that it is required.
    if (StringUtils.requiresPlatformHttp()) {
      StringUtils.applyPlatformSettings(request, (String[]) null);
      client.config("UsePlatformHTTPClient=true");
    }

    try {
      client.setLibrary(request.getInput("library"));
    } catch (Exception e) {
      SharePointUtils.handleError(request, client, e);
      throw new SourceRuntimeException(e);
    }

    String localfile = request.getInput("file");
    String remotefile = request.getInput("name");
    String description = SharePointUtils.getInputOrDefault("comment", request, "");
    FileService fileService = null;

    // A null or empty local path is rejected before the file service or the client is touched.
    if (StringUtils.isNullOrEmpty(localfile)) {
      throw SharePointMessages.formatError("SharePoint Exception", "The local filename is invalid.", new Object[0]);
    }

    // if the remote file name was not specified, use the local name
    if (StringUtils.isNullOrEmpty(remotefile)) {
      // The file service is looked up only in this branch, so a request that supplies "name" never
      // needs a "file.service" object.
      fileService = (FileService) request.getObject("file.service");
      try {
        remotefile = fileService.getFileName(localfile);
      } catch (IOException e) {
        throw new SourceRuntimeException(e);
      }
    }

    try {
      client.setLocalFile(localfile);
      client.addDocument(remotefile, description);
      SharePointUtils.applyDefaultConfig(request, client);

      // "result" is set to "true" only after addDocument returns. Failures skip this and go to
      // handleError and throwPlatformError instead.
      request.setOutput("result", "true");
      request.pushResult("Successfully added the document to document library " + request.getInput("library"), null);
    } catch (Exception e) {
      SharePointUtils.handleError(request, client, e);
      SharePointUtils.throwPlatformError(request, e);
    }
  }

  @Override
  public String describe() {
    return "";
  }

  public void onStatus(int code, String message) {
  }

  public void onWarning(String file, int code, String message) {
  }

  public void onError(int code, String message) {
  }

  @Override
  public void onFileAdded(String clName, String clValue, String clPath, String item, String fileName, String fileExt, String contentType, boolean hasContent) {
  }

  @Override
  public void onFileChanged(String clName, String clValue, String clPath, long fileLen, String fileName, String fileExt) {
  }

  public void onCount(int count) {
  }

  public void onDetail(int type, String name) {
  }

  public void onPair(String name, String value) {
  }

  public void onTriple(int count, String folder, String file) {
  }

  public void onFlags(String name, boolean[] flags) {
  }

  public void onItem(String remotefile, String listName, String size, String modified, String ownerName, boolean folder) {
  }

  public void updateContentFlag(byte[] data, String clName, String clValue, String clPath, boolean[] content) {
    try {
      // Replaces content[0] with the decoder's result. Any Throwable is swallowed, so content[0]
      // keeps its old value when decoding fails.
      content[0] = BinaryDecoder.decodeChunk(request, data, content[0]);
    } catch (Throwable ex) {
    }
  }

  public void onMessage(String message) {
  }

  public void onCode(int code) {
  }

  public void onNotice(String id, int code, String message) {
  }

  public void onBlock(int action, long length, int recovery, byte[] buffer) {
  }
}
