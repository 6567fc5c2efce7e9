package ZalnoRo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage provider of Azure Data Lake Storage Gen2 (abfs[s]://filesystem/folder/, the account
 * from AzureStorageAccount or the URI): lists a folder (its sub-folders' files too with
 * IncludeSubdirectories), reads a file, and uploads one (made empty, appended in ChunkSize MiB
 * chunks by AzureDataLakeAppendJobs in order, then flushed). Requests are authorized by
 * RequestAuthorizer (HttpCall2); the AzureDataLakeURL setting replaces the service URL
 * (https://account.dfs.core.windows.net).
 */
class AzureDataLakeStorage implements StorageProvider {
   private final FileListingRequest session;
   private final HttpResponseSink sink;
   private final HttpCall2 calls = new HttpCall2();
   private final String fileSystemUrl;
   private final String account;

   AzureDataLakeStorage(FileListingRequest session, HttpResponseSink sink) throws CollectorException {
      this.session = session;
      this.sink = sink;
      this.account = session.getProperty("ADLGen2Account");
      String service = Strings.defaultIfEmpty(session.getSetting("AzureDataLakeURL"), "https://" + session.getProperty("ADLGen2Domain"));
      this.fileSystemUrl = (service.endsWith("/") ? service.substring(0, service.length() - 1) : service) + "/" + Strings.encodePath(session.getProperty("ADLGen2FileSystem"));
   }

   @Override
   public ItemList listObjects(StorageItem folder) throws CollectorException {
      String directory = folder.getPath().endsWith("/") ? folder.getPath().substring(0, folder.getPath().length() - 1) : folder.getPath();
      boolean recursive = Strings.toBoolean(this.session.getSetting("IncludeSubdirectories"), false);
      String answer = this.calls.send(this.session.getSettings(), this.fileSystemUrl + "?resource=filesystem&recursive=" + recursive + (directory.isEmpty() ? "" : "&directory=" + StringUtils.urlEncode(directory)), this.account, "GET", null);
      ItemList items = ConnectionStrings.buildFileFilter(this.session);
      for (com.google.gson.JsonElement e : JsonReader.resolve(JsonReader.parse(answer, true), "/json/paths")) {
         for (com.google.gson.JsonElement p : e.getAsJsonArray()) {
            com.google.gson.JsonObject path = p.getAsJsonObject();
            long modified = !path.has("lastModified") ? -1 : java.time.ZonedDateTime.parse(path.get("lastModified").getAsString(), java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
            boolean folderEntry = path.has("isDirectory") && Strings.toBoolean(path.get("isDirectory").getAsString(), false);
            StorageItem item = new StorageItem(this.session.getProtocol(), path.get("name").getAsString(), null, !folderEntry, modified);
            item.getInfo().setValue("Size", path.has("contentLength") ? path.get("contentLength").getAsString() : null);
            items.add(item);
         }
      }
      return items;
   }

   @Override
   public void download(StorageItem file) throws CollectorException {
      this.calls.sendTo(this.session.getSettings(), this.sink, this.fileSystemUrl + "/" + Strings.encodePath(file.getPath()), this.account, "GET", null);
   }

   @Override
   public void upload(StorageItem target, InputStream in) throws CollectorException {
      String url = this.fileSystemUrl + "/" + Strings.encodePath(target.getPath());
      this.calls.send(this.session.getSettings(), url + "?resource=file", this.account, "PUT", null);
      int chunk = Strings.parseInt(this.session.getDefaultProperty("ChunkSize"), 4) * 1024 * 1024;
      List<Job> appends = new ArrayList<Job>();
      long position = 0;
      try {
         byte[] data;
         while ((data = in.readNBytes(chunk)).length > 0) {
            appends.add(new AzureDataLakeAppendJob(appends.size() + 1, url, data, position, this.session));
            position += data.length;
         }
      } catch (IOException e) {
         throw new CollectorException("Storage", "The upload of [" + target.getPath() + "] could not read its data: " + e.getMessage(), e);
      }
      new JobContext(this.session.getCancellation()).runAll(appends);
      this.calls.send(this.session.getSettings(), url + "?action=flush&position=" + position, this.account, "PATCH", null);
   }

   @Override
   public void closeAll() {
      this.sink.abort();
      this.calls.cancel();
   }

   @Override
   public void release() {
      this.sink.close();
      this.calls.close();
   }
}
