/*
 * Reads a bucket's objects from IBM Cloud Object Storage over HTTP; delete, copy, move and upload
 * are refused with an exception. The constructor reads credentials, region, bucket and endpoint
 * from the connection, then checks them by choosing an auth scheme, so a bad configuration fails
 * before any request is made. sendObjectRequest fetches one object through executeRequest, which
 * streams the response into the callback sink. listObjects pages through a list-type 2 bucket
 * listing, sending each page through HttpExecutor into a ListPageHandler that collects items and
 * the next continuation token. close and dispose act on the shared callback and on the last
 * HttpCall stored in the request field.
 */
package ZalnoRo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

class IbmObjectStorage implements StorageProvider {
   private final FileListingRequest connection;
   private final HttpResponseSink callback;
   private final String region;
   private final String accessKey;
   private final String secretKey;
   private final ActionContext properties;
   private final String bucketName;
   /**
    * Set on each executeRequest call and kept afterwards so close can abort it and dispose can
    * release it; stays null until an object is first requested.
    */
   private HttpCall request;
   /**
    * Fixed at construction, but the OAUTH bearer token is read again from the settings on every
    * request rather than cached.
    */
   private final IbmObjectStorage.AuthScheme authScheme;
   /**
    * The service's endpoint: the IBMObjectStorageURL setting, else the public one of the region.
    */
   private final String endpoint;

   IbmObjectStorage(FileListingRequest connection, HttpResponseSink callback) throws CollectorException {
      this.callback = callback;
      this.connection = connection;
      this.properties = connection.getRegistry();
      this.accessKey = this.connection.getConnectionProperty("AccessKey");
      this.secretKey = this.connection.getConnectionProperty("SecretKey");
      this.region = this.connection.getConnectionProperty("Region");
      this.bucketName = this.connection.getProperty("BucketName");
      // Must run after region, accessKey and secretKey are assigned, because resolveAuthScheme
      // validates those fields; it throws CollectorException for a missing region, scheme or
      // credential.
      this.authScheme = this.resolveAuthScheme();
      // Uses the region read above, so this assignment must stay after it.
      this.endpoint = Strings.defaultIfEmpty(connection.getSetting("IBMObjectStorageURL"), ObjectStorageUtils.endpoint(this.region));
   }

   public static StorageType[] supportedStorageTypes() {
      return new StorageType[]{StorageType.IBM_OBJECT_STORAGE};
   }

   @Override
   public void sendObjectRequest(StorageItem item) throws CollectorException {
      // An empty query string is passed, so the URL addresses the object itself rather than a
      // listing.
      String url = ObjectStorageUtils.buildUrl(this.endpoint, this.bucketName, item.getPath(), "");
      this.executeRequest(this.authScheme, url, this.callback);
   }

   @Override
   public ItemList listObjects(StorageItem item) throws CollectorException {
      Event event = this.properties.createEvent();
      Strings.copySettings(this.connection.getSettings(), event, false);
      // The handler adds into this list, so items from every page accumulate in a single ItemList.
      ItemList results = ConnectionStrings.buildFileFilter(this.connection);
      IbmObjectStorage.ListPageHandler handler = new IbmObjectStorage.ListPageHandler(results);
      // A null token marks the first page: no continuation-token parameter is sent for it.
      String continuationToken = null;

      do {
         ArrayList params;
         (params = new ArrayList()).add(new QueryParam("list-type", "2"));
         // The URI's folder is the prefix of the keys listed; an empty path lists the whole bucket.
         if (!Strings.isNullOrEmpty(item.getPath())) {
            // Example: path "docs" gives prefix "docs/"; "docs/" is sent unchanged, so a folder's
            // own key prefix always ends in a slash.
            params.add(new QueryParam("prefix", item.getPath().endsWith("/") ? item.getPath() : item.getPath() + "/"));
         }
         if (!Strings.isNullOrEmpty(continuationToken)) {
            params.add(new QueryParam("continuation-token", continuationToken));
         }

         event.setValue("url", ObjectStorageUtils.buildUrl(this.endpoint, this.bucketName, "", OperatorUtils.buildQueryString(params, true)));
         // Paging is driven by this loop through continuation-token, with one request per pass.
         event.setValue("disablePageProvider", "true");
         // Only HMAC puts credentials into the event; under OAUTH none are set. The event is
         // reused, so values set here persist across pages.
         if (this.authScheme.equals(IbmObjectStorage.AuthScheme.HMAC)) {
            event.setValue("AccessKey", this.accessKey);
            event.setValue("SecretKey", this.secretKey);
            event.setValue("Region", this.region);
         }

         // Cleared before each page so that a page with no entries leaves it null and ends the
         // loop; otherwise the previous page's token would be sent again forever.
         handler.nextToken = null;
         this.properties.execute(new HttpExecutor(), event, handler);
         // The token comes from the last entry handled on the page, since each entry overwrites
         // it.
         continuationToken = handler.getNextToken();
      } while(!Strings.isNullOrEmpty(continuationToken));

      return handler.getResults();
   }

   @Override
   public void close() {
      // Aborts both the streaming sink and any request still in flight; either may be null.
      if (this.callback != null) {
         this.callback.abort();
      }

      if (this.request != null) {
         this.request.abort();
      }

   }

   @Override
   public boolean deleteObject(StorageItem item) throws CollectorException {
      throw new SourceRuntimeException("The 'DELETE' operation is not supported for this storage.");
   }

   @Override
   public void copyObject(StorageItem source, StorageItem target) throws CollectorException {
      throw new SourceRuntimeException("The 'COPY' operation is not supported for this storage.");
   }

   @Override
   public void moveObject(StorageItem source, StorageItem target) throws CollectorException {
      throw new SourceRuntimeException("The 'MOVE' operation is not supported for this storage.");
   }

   @Override
   public void uploadObject(StorageItem item, InputStream stream) throws CollectorException {
      throw new SourceRuntimeException("The 'UPLOAD' operation is not supported for this storage.");
   }

   @Override
   public void dispose() {
      if (this.callback != null) {
         // Unlike close, this lets the sink go on to decoding instead of aborting it, then
         // releases the stored request.
         this.callback.startDecoding();
      }

      if (this.request != null) {
         this.request.release();
      }

   }

   /**
    * Builds a JSON request whose error message and code are read from /json/message and
    * /json/code, authenticates it for the given scheme, and executes it with the optional sink.
    * The call is released in finally, so it is freed even when execute throws.
    */
   private void executeRequest(IbmObjectStorage.AuthScheme scheme, String url, HttpResponseSink sink) throws CollectorException {
      HttpRequest httpRequest = new HttpRequest(this.connection.getSettings());
      httpRequest.setContentType("application/json");
      Hashtable errorPaths;
      (errorPaths = new Hashtable()).put("errormessagepath", new String[]{"/json/message"});
      errorPaths.put("errorcodepath", new String[]{"/json/code"});
      httpRequest.setErrorPaths(errorPaths);
      httpRequest.setUrl(url);
      if (scheme.equals(IbmObjectStorage.AuthScheme.HMAC)) {
         // HMAC signing takes the final URL, so the URL must be set before signing and not changed
         // afterwards.
         ObjectStorageUtils.signRequest(httpRequest, url, this.accessKey, this.secretKey, this.region);
      } else if (scheme.equals(IbmObjectStorage.AuthScheme.OAUTH)) {
         // The token is non-empty here because resolveAuthScheme rejected an empty one for OAUTH.
         httpRequest.setAuthorization("Bearer " + this.connection.getSetting("token"));
      }

      this.request = new HttpCall(httpRequest);

      try {
         if (sink != null) {
            this.request.setResponseSink(sink);
         }

         this.request.execute();
      } finally {
         this.request.release();
      }

   }

   /**
    * Checks run in a fixed order: region first, then the authscheme property compared
    * case-insensitively. Example: "hmac" with both keys present gives HMAC; "hmac" without a
    * secret key throws "A Secret Key must be specified."; any other value, including empty, throws
    * the "select an auth scheme" error.
    */
   private IbmObjectStorage.AuthScheme resolveAuthScheme() throws CollectorException {
      if (Strings.isNullOrEmpty(this.region)) {
         throw new CollectorException("500", "A region could not be resolved for this bucket.");
      } else if (Strings.equalsIgnoreCase(this.connection.getConnectionProperty("authscheme"), "OAUTH")) {
         if (Strings.isNullOrEmpty(this.connection.getSetting("token"))) {
            throw new CollectorException("500", "Access Token is null.");
         } else {
            return IbmObjectStorage.AuthScheme.OAUTH;
         }
      } else if (Strings.equalsIgnoreCase(this.connection.getConnectionProperty("authscheme"), "HMAC")) {
         if (Strings.isNullOrEmpty(this.accessKey)) {
            throw ErrorFactory.create("500", "An Access Key must be specified.", new Object[0]);
         } else if (Strings.isNullOrEmpty(this.secretKey)) {
            throw ErrorFactory.create("500", "A Secret Key must be specified.", new Object[0]);
         } else {
            return IbmObjectStorage.AuthScheme.HMAC;
         }
      } else {
         throw new CollectorException("500", "Please select an auth scheme in order to authenticate. Check documentation for more info.");
      }
   }

   static enum AuthScheme {
      OAUTH,
      HMAC;
   }

   /**
    * An inner class that collects one StorageItem per listed key into the shared results list and
    * records the continuation token for the next page.
    */
   class ListPageHandler implements ListingCallback {
      private final ItemList results;
      private String nextToken;

      public ListPageHandler(ItemList results) {
         this.results = results;
      }

      @Override
      public void handleEntry(Event event) throws CollectorException {
         // Stays -1 when lastmodified is missing or cannot be parsed; parse failures are swallowed
         // so that one bad date doesn't stop the listing.
         long lastModified = -1L;

         try {
            lastModified = DateTimeValue.parse(event.getValue("lastmodified")).getTime();
         } catch (Exception ignored) {
         }

         String key = event.getValue("key");
         // Example: key "a/b/c.txt" gives "c.txt", key "c.txt" stays "c.txt", and key "a/" gives
         // an empty name.
         String fileName = key.lastIndexOf("/") != -1 ? key.substring(key.lastIndexOf("/") + 1) : key;
         StorageItem item = new StorageItem(StorageType.IBM_OBJECT_STORAGE, key, fileName, true, lastModified);
         // Overwritten on every entry, so after a page the token is the one carried by its last
         // entry.
         this.nextToken = event.getValue("rows@next");
         this.results.add(item);
      }

      public ItemList getResults() {
         return this.results;
      }

      public String getNextToken() {
         return this.nextToken;
      }
   }
}
