/*
 * Storage provider over the Google Drive v3 REST API, where resources are located by path through
 * GoogleDriveLister and then addressed by their Drive Id. open downloads into the shared response
 * sink and readFile lists a folder. exists, move and copy issue HTTP calls authorized with the
 * connection's bearer token. Folder copies create a same-named folder, copy its files in one
 * multipart batch request and recurse into subfolders. close and release pause or resume the sink
 * and whichever lister was created last.
 */
package ZalnoRo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GoogleDriveStorage implements StorageProvider {
  private static final String DRIVE_API_URL = "https://www.googleapis.com/drive/v3/";
  private final FileListingRequest connection;
  private final HttpResponseSink listener;
  /**
   * Most recently created lister; close pauses it and release resumes it, and it stays null until
   * open, readFile or a folder copy assigns one.
   */
  private GoogleDriveLister fileService;

  /**
   * The service's base URL: the GoogleDriveURL setting, else https://www.googleapis.com.
   */
  private final String driveUrl;

  GoogleDriveStorage(FileListingRequest connection, HttpResponseSink listener) throws CollectorException {
    this.connection = connection;
    this.listener = listener;
    this.driveUrl = Strings.defaultIfEmpty(connection.getSetting("GoogleDriveURL"), "https://www.googleapis.com");
  }

  @Override
  public void open(StorageItem resource) throws CollectorException {
    // Each open makes a new lister, replacing the one close and release act on; the download is
    // delivered to the shared sink.
    fileService = new GoogleDriveLister(connection);
    fileService.downloadFile(resource.getPath(), listener);
  }

  @Override
  public ItemList readFile(StorageItem resource) throws CollectorException {
    // Returns the listing of the resource's path rather than file contents, and also replaces
    // fileService.
    fileService = new GoogleDriveLister(connection);
    return fileService.listFiles(resource.getPath());
  }

  @Override
  public void close() {
    // Either may be null here: the sink if the constructor got none, the lister if nothing has
    // assigned one yet.
    if(listener != null)
      listener.abort();

    if(fileService != null)
      fileService.pause();
  }

  @Override
  public boolean exists(StorageItem resource) {
    try {
      // An item already carrying an Id is used as is; otherwise its parent folder is listed to
      // find it, and a failed lookup lands in the catch.
      String id = findResource(resource, false).getProperty("Id");
      if(Strings.isBlank(id))
        return false;

      HttpRequest httpRequest = new HttpRequest(connection.getSettings());
      httpRequest.setUrl(this.driveUrl + "/drive/v3/files/" + id + "?supportsAllDrives=true");
      httpRequest.setAuthorization("Bearer " + connection.getSettings().getProperty("token"));
      HttpCall httpCall = new HttpCall(httpRequest);
      httpCall.execute();
      // Existence is decided by whether the call on the file's Id returns a success status.
      return LocalPathUtils.isSuccessStatus(httpCall.getStatusCode());
    } catch(Exception e) {
      // Any failure, including lookup misses, is logged and reported as false rather than thrown.
      LocalPathUtils.logError(connection.getConnectionInfo(), e);
      return false;
    }
  }

  @Override
  public void copy(StorageItem sourceResource, StorageItem targetResource) throws CollectorException {
    // A folder is copied by creating a same-named folder under the target, batch-copying its files
    // and recursing into its subfolders; anything else is a single file copy.
    if(sourceResource.isFolder()) {
      if(targetResource.isFile())
        throw new SourceRuntimeException("[GDrive Storage][COPY] The " + targetResource.getPath() + " destination path must point to a folder.");

      StorageItem sourceFile = findResource(sourceResource, false);
      // The target's Id becomes the parent of the new folder; an empty target path resolves to the
      // Drive root.
      String parentId = findResource(targetResource, false).getProperty("Id");
      StorageItem targetFolder = createFolder(sourceFile.getName(), parentId);
      try {
        this.fileService = new GoogleDriveLister(connection);
        ArrayList<StorageItem> files = this.fileService.listFiles(sourceFile.getPath(), 0);
        ArrayList<StorageItem> fileList = new ArrayList<StorageItem>();
        ArrayList<StorageItem> folderList = new ArrayList<StorageItem>();
        for(StorageItem file : files) {
          if(file.isFile()) {
            fileList.add(file);
          } else {
            folderList.add(file);
          }
        }
        batchCopy(targetFolder, fileList);
        // subfolders are copied recursively
        for(StorageItem folder : folderList) {
          // targetFolder already has an Id, so findResource in the recursive call returns it
          // without listing.
          copy(folder, targetFolder);
        }
      } catch(CollectorException e) {
        exists(targetFolder);
        // Lister or batch failures are rethrown unchecked with the source and target paths and the
        // full stack trace.
        String errorMessage = "[GDrive Storage][COPY] Failed to copy from \"" + sourceFile.getPath() + "\" to \"" + targetResource.getPath() + "\".\r\n" + Strings.stackTrace(e);
        throw new SourceRuntimeException(errorMessage);
      }
    } else {
      // A file source is copied into targetResource, which copyFile treats as the destination
      // folder.
      copyFile(sourceResource, targetResource);
    }
  }

  @Override
  public void move(StorageItem sourceResource, StorageItem targetResource) throws CollectorException {
    if(targetResource.isFile())
      throw new SourceRuntimeException("[GDrive Storage][MOVE] The " + targetResource.getPath() + " destination path must point to a folder.");

    // Parents must be known because the PATCH removes the file from its current parents while
    // adding the target.
    StorageItem sourceFile = findResource(sourceResource, true);
    String targetId = findResource(targetResource, false).getProperty("Id");
    HttpRequest httpRequest = new HttpRequest(connection.getSettings());
    String baseUrl = this.driveUrl + "/drive/v3/files/" + sourceFile.getProperty("Id");

    java.util.List<QueryParam> queryParams = new ArrayList<QueryParam>();
    queryParams.add(new QueryParam("supportsAllDrives", "true"));
    queryParams.add(new QueryParam("addParents", targetId));
    queryParams.add(new QueryParam("removeParents", sourceFile.getProperty("Parents")));

    String queryString = OperatorUtils.buildQueryString(queryParams, true);
    httpRequest.setUrl(baseUrl + queryString);
    httpRequest.setAuthorization("Bearer " + connection.getSettings().getProperty("token"));
    httpRequest.setContentType("application/json");
    HttpCall httpCall = new HttpCall(httpRequest);
    // The move is a PATCH with no body.
    httpCall.send("PATCH");
  }

  @Override
  public void upload(StorageItem resource, InputStream localSourceStream) throws CollectorException {
    throw new SourceRuntimeException("The 'UPLOAD' operation is not supported for this storage.");
  }

  @Override
  public void release() {
    if(listener != null)
      listener.startDecoding();

    if(fileService != null)
      fileService.resume();
  }

  public static StorageType[] supportedTypes() {
    return new StorageType[] { StorageType.GOOGLE_DRIVE };
  }

  private StorageItem createFolder(String folderName, String parentId) throws CollectorException {
    // Creates a Drive folder by posting its name, the folder MIME type and a single parent, then
    // reads the new Id from /json/id of the reply; the returned item carries only the name and Id.
    HttpRequest httpRequest = new HttpRequest(connection.getSettings());
    httpRequest.setUrl(this.driveUrl + "/drive/v3/files?supportsAllDrives=true");
    httpRequest.setAuthorization("Bearer " + connection.getSettings().getProperty("token"));
    httpRequest.setContentType("application/json");
    HttpCall httpCall = new HttpCall(httpRequest);
    JsonBuilder builder = new JsonBuilder();
    builder.put("json/name", folderName, JsonValueType.STRING);
    builder.put("json/mimeType", "application/vnd.google-apps.folder", JsonValueType.STRING);
    builder.put("json/parents[0]", parentId, JsonValueType.STRING);
    httpCall.setBody(builder.toString());
    String response = (new HttpBodyReader()).readBody(httpCall);
    JsonReader jsonReader = new JsonReader();
    jsonReader.setLenient(true);
    jsonReader.setSource(response);
    jsonReader.parse();
    jsonReader.select("/json/id");
    String fileId = Strings.unquote(jsonReader.getString(), true);
    StorageItem resourceMeta = new StorageItem(StorageType.GOOGLE_DRIVE, null, folderName, false);
    resourceMeta.setProperty("Id", fileId);
    return resourceMeta;
  }

  /**
   * Copies all files into targetFolder with one multipart/mixed request to the batch endpoint, one
   * part per file, then throws on the first reply part whose JSON reports an error.
   */
  private void batchCopy(StorageItem targetFolder, ArrayList<StorageItem> files) throws CollectorException {
    // fixed token and boundary when HTTP test files are in use
    int testMode = 0;
    if(!Strings.isBlank(connection.getConnectionProperty("HTTPTestFile")) || !Strings.isBlank(connection.getConnectionProperty("GenerateHTTPTestFile")))
      testMode = 1;

    String accessToken = (testMode != 0) ? "token" : connection.getSettings().getProperty("token");
    HttpRequest httpRequest = new HttpRequest(connection.getSettings());
    httpRequest.setUrl(this.driveUrl + "/batch/drive/v3");
    httpRequest.setAuthorization("Bearer " + accessToken);
    String testGuid = (testMode != 0) ? "guid" : Strings.randomGuid();
    httpRequest.setContentType("multipart/mixed; boundary=batch_" + testGuid);
    StringBuilder payload = new StringBuilder();
    int seqNum = 1;
    String targetFolderId = targetFolder.getProperty("Id");
    for(StorageItem sourceFile : files) {
      // Each inner request copies one file by Id into targetFolder; Content-Length is the byte
      // length of this body from Strings.getBytes, not its character count.
      String body = "{\"parents\":[\"" + targetFolderId + "\"]}";
      payload.append("--batch_").append(testGuid).append("\r\n").append("Content-Type: application/http\r\n")
             .append("Content-Transfer-Encoding: binary\r\n").append("content-id: ").append(seqNum++).append("\r\n\r\n")
             .append("POST ").append(this.driveUrl).append("/drive/v3/files/").append(sourceFile.getProperty("Id"))
             .append("/copy?supportsAllDrives=true\r\n").append("Authorization: Bearer ").append(accessToken).append("\r\n")
             .append("Content-Length: ").append(Strings.getBytes(body).length).append("\r\n").append("Content-Type: application/json; charset=UTF-8\r\n\r\n")
             .append(body).append("\r\n");
    }
    // The closing boundary ends with --; with an empty file list the batch holds only this line.
    payload.append("--batch_").append(testGuid).append("--\r\n");
    HttpCall httpCall = new HttpCall(httpRequest);
    httpCall.setBody(payload.toString());
    String batchResponse = (new HttpBodyReader()).readBody(httpCall);
    MultipartReader multipartReader = new MultipartReader();
    // The response's Content-Type is passed on because it carries the boundary separating the
    // reply parts.
    multipartReader.setHeader("Content-Type: " + httpCall.getContentType());
    multipartReader.setBody(batchResponse);
    multipartReader.parse();
    for(int idx = 0; idx < multipartReader.getPartCount(); idx++) {
      String part = multipartReader.getPart(idx);
      // Text before the first brace, the part's HTTP headers, is dropped; each part is expected to
      // contain a JSON body.
      String jsonPart = part.substring(part.indexOf("{"));
      JsonReader jsonReader = new JsonReader();
      jsonReader.setLenient(true);
      jsonReader.setSource(jsonPart);
      jsonReader.parse();
      // Only parts with both an error code and a message count as failures; the first one stops
      // the scan, so later errors in the same batch are not reported.
      if(jsonReader.hasPath("/json/error/code") && jsonReader.hasPath("/json/error/message")) {
        jsonReader.select("/json/error/code");
        String errorCode = Strings.unquote(jsonReader.getString(), true);
        jsonReader.select("/json/error/message");
        String errorMessage = Strings.unquote(jsonReader.getString(), true);
        throw new CollectorException(errorCode, errorMessage);
      }
    }
  }

  /**
   * Copies one file by posting to its copy endpoint with the target folder's Id as the only
   * parent.
   */
  private void copyFile(StorageItem sourceFile, StorageItem targetFolder) throws CollectorException {
    sourceFile = findResource(sourceFile, false);
    String fileId = sourceFile.getProperty("Id");
    targetFolder = findResource(targetFolder, false);
    String parentId = targetFolder.getProperty("Id");
    HttpRequest httpRequest = new HttpRequest(connection.getSettings());
    httpRequest.setUrl(this.driveUrl + "/drive/v3/files/" + fileId + "/copy?supportsAllDrives=true");
    httpRequest.setAuthorization("Bearer " + connection.getSettings().getProperty("token"));
    httpRequest.setContentType("application/json");
    HttpCall httpCall = new HttpCall(httpRequest);
    httpCall.setBody("{\"parents\":[\"" + parentId + "\"]}");
    httpCall.post();
  }

  /**
   * Returns the resource unchanged when it has an Id and, if needParents is set, also a Parents
   * value. Otherwise it lists the parent folder and matches by path; for an empty path it builds a
   * root item with the fetched root Id and empty Parents.
   */
  private StorageItem findResource(StorageItem resource, boolean needParents) throws CollectorException {
    if(!Strings.isBlank(resource.getProperty("Id"))) {
      if(needParents && !Strings.isBlank(resource.getProperty("Parents")))
        return resource;

      if(!needParents)
        return resource;
    }

    StorageItem result = null;
    if(resource.getPath().length() != 0) {
      String parentPath = parentPath(resource.getPath());
      for(StorageItem item : (new GoogleDriveLister(connection)).listFiles(parentPath, 0)) {
        // The second test lets a path given with a trailing slash match, for example 'a/b/'
        // matches a listed 'a/b'.
        if(Strings.pathEquals(item.getPath(), resource.getPath()) || Strings.pathEquals(item.getPath() + "/", resource.getPath())) {
          result = item;
          break;
        }
      }
    } else {
      result = new StorageItem(StorageType.GOOGLE_DRIVE, "");
      String rootId = (new GoogleDriveLister(connection)).fetchRootId();
      result.setProperty("Id", rootId);
      result.setProperty("Parents", "");
    }
    // No matching item in the listing is an error carrying the requested path.
    if(result == null)
      throw new CollectorException("[GDrive Storage]", "Unable to find the specified resource:" + resource
          .getPath());
    return result;
  }

  /**
   * Strips one trailing slash, then cuts at the last slash: 'a/b/c/' gives 'a/b' and 'c.txt' gives
   * the empty root path.
   */
  private String parentPath(String resourcePath) {
    if(resourcePath.endsWith("/"))
      resourcePath = resourcePath.substring(0, resourcePath.length() - 1);
    String parentFolder;
    if(resourcePath.contains("/")) {
      parentFolder = resourcePath.substring(0, resourcePath.lastIndexOf("/"));
    } else {
      parentFolder = "";
    }
    return parentFolder;
  }
}
