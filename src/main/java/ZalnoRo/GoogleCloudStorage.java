/*
 * Implements StorageProvider over the Google Cloud Storage JSON API: each operation builds a URL
 * from the base URL, the bucket and the encoded object path, and sends the "token" setting as a
 * Bearer authorization. Listing follows nextPageToken through every page into an ObjectCollector,
 * copying runs a server-side rewrite for each file, and uploads go to GCloudChunkedUploader.
 * session holds the request made most recently by download, exists or rewrite, which is the one
 * that closeAll cancels and release closes; paged listing uses its own local calls.
 */
package ZalnoRo;

import java.io.InputStream;
import java.util.ArrayList;

public class GoogleCloudStorage implements StorageProvider
{
	public static final String CHUNK_SIZE_KEY = "ChunkSize";
	public static final String CHUNK_SIZE_B_KEY = "ChunkSizeB";

	private static final String STORAGE_BASE_URL = "https://storage.googleapis.com";

	private static final String PROJECT_ID_KEY = "ProjectId";

	private final FileListingRequest config;
	/**
	 * The sink passed in by the caller: download streams the object body into it, closeAll aborts
	 * it and release closes it.
	 */
	private final HttpResponseSink credentials;
	private final String bucketName;

	/**
	 * The service's base URL: the GoogleCloudStorageURL setting, else STORAGE_BASE_URL.
	 */
	private final String storageUrl;

	private HttpCall session;

	public GoogleCloudStorage(FileListingRequest config, HttpResponseSink connection) throws CollectorException
	{
		this.config = config;
		credentials = connection;
		bucketName = this.config.getProperty("BucketName");
		storageUrl = Strings.defaultIfEmpty(this.config.getSetting("GoogleCloudStorageURL"), STORAGE_BASE_URL);
		// Registers, in the settings, the JSON paths where an error reply carries its message and
		// its code.
		Strings.registerErrorPaths(this.config.getSettings(), new String[]
		{
				"/json/error/message"
		}, new String[]
		{
				"/json/error/code"
		});
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void download(StorageItem item) throws CollectorException
	{
		// alt=media asks the API for the object's content rather than its metadata; the body goes
		// into credentials with a 10000000-byte buffer.
		String url = this.storageUrl + "/storage/v1/b/" + Strings.encodePath(this.bucketName) + "/o/" + Strings.encodePath(item.getPath()) + "?alt=media";
		HttpRequest request = new HttpRequest(this.config.getSettings());
		this.session = new HttpCall(request);
		request.setAuthorization("Bearer " + this.config.getSetting("token"));
		request.setBufferSize(10000000);
		request.setUrl(url);
		this.session.setResponseSink(this.credentials);
		this.session.sendGet();
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public ItemList listObjects(StorageItem item) throws CollectorException
	{
		String prefix = item.getPath();
		// A trailing slash keeps "reports" from also matching "reports2/..."; an empty path sends
		// no prefix and lists the whole bucket.
		if (prefix.length() > 0 && !prefix.endsWith("/"))
		{
			prefix = prefix + "/";
		}

		ObjectCollector collector = new ObjectCollector(this.config);
		String nextPageToken = null;
		do
		{
			// Each page repeats the same query and adds the token from the previous page; the
			// fields parameter limits replies to name, updated, timeCreated and the next token.
			ArrayList params = new ArrayList();
			params.add(new QueryParam("prettyPrint", "false"));
			params.add(new QueryParam("fields", "items(name,updated,timeCreated),nextPageToken"));
			params.add(new QueryParam("project", this.config.getSetting("ProjectId")));
			if (!Strings.isEmpty(prefix))
			{
				params.add(new QueryParam("prefix", prefix));
			}

			if (nextPageToken != null)
			{
				params.add(new QueryParam("pageToken", nextPageToken));
			}

			String fileUrl = this.storageUrl + "/storage/v1/b/" + Strings.encodePath(this.bucketName) + "/o" + OperatorUtils.buildQueryString(params, true);
			nextPageToken = fetchPage(this.config, fileUrl, "/json/items", collector);
		}
		while (!Strings.isEmpty(nextPageToken));

		return collector.getResult();
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void closeAll()
	{
		if (this.credentials != null)
		{
			this.credentials.abort();
		}

		if (this.session != null)
		{
			this.session.cancel();
		}

	}

	/**
	 * @inheritDoc
	 */
	@Override
	public boolean exists(StorageItem item)
	{
		// Sends a HEAD request; a non-success status or any exception, which is logged, gives
		// false.
		try
		{
			String url = this.storageUrl + "/storage/v1/b/" + Strings.encodePath(this.bucketName) + "/o/" + Strings.encodePath(item.getPath()) + "?project=" + this.config.getSetting("ProjectId");
			HttpRequest request = new HttpRequest(this.config.getSettings());
			this.session = new HttpCall(request);
			request.setAuthorization("Bearer " + this.config.getSetting("token"));
			request.setUrl(url);
			this.session.sendHead();
			return LocalPathUtils.isSuccessStatus(this.session.getStatusCode());
		}
		catch (Exception ex)
		{
			LocalPathUtils.logError(this.config.getConnectionInfo(), ex);
			return false;
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void copy(StorageItem source, StorageItem target) throws CollectorException
	{
		// A folder copy lists every object under the source and rewrites each file; objects whose
		// names end in "/" are skipped.
		if (source.isFolder())
		{
			if (target.isFile())
			{
				throw new SourceRuntimeException("[GCloud Storage][COPY] The " + target.getPath() + " destination path must point to a folder.");
			}

			ArrayList items = this.listObjects(source);
			String sourcePath = source.getPath();
			String targetPath = Strings.replaceAll(target.getPath() + "/" + source.getName() + "/", "\\/+", "/");

			for (StorageItem fsource : (ArrayList<StorageItem>) items)
			{
				if (fsource.isFile())
				{
					// With source "a/b", target "x" and object "a/b/c/d.txt", the relative part is
					// "/c/d.txt" and the joined "x/b//c/d.txt" collapses to "x/b/c/d.txt".
					String relativePath = fsource.getPath().substring(sourcePath.length());
					String itemTargetPath = Strings.replaceAll(targetPath + relativePath, "\\/+", "/");
					this.rewrite(fsource, new StorageItem(StorageType.GOOGLE_CLOUD_STORAGE, itemTargetPath, fsource.getName(), true));
				}
			}
		}
		else
		{
			// A single file goes under the target folder with its own name, with repeated slashes
			// collapsed.
			this.rewrite(source, new StorageItem(StorageType.GOOGLE_CLOUD_STORAGE, Strings.replaceAll(target.getPath() + "/" + source.getName(), "\\/+", "/"), source.getName(), true));
		}

	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void move(StorageItem source, StorageItem target) throws CollectorException
	{
		// Moving is refused for every input.
		throw new SourceRuntimeException("The \'MOVE\' operation is not supported for this storage.");
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void upload(StorageItem target, InputStream in) throws CollectorException
	{
		GCloudChunkedUploader uploader = new GCloudChunkedUploader(this.config);
		uploader.uploadInChunks(this.bucketName, target.getPath(), in);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void release()
	{
		if (this.credentials != null)
		{
			this.credentials.close();
		}

		if (this.session != null)
		{
			this.session.close();
		}

	}

	public static StorageType[] getSupportedTypes()
	{
		return new StorageType[]
				{
						StorageType.GOOGLE_CLOUD_STORAGE
				};
	}

	private void rewrite(StorageItem source, StorageItem target) throws CollectorException
	{
		String rewriteToken = null;
		// Source and target are both in the same configured bucket.
		String url = this.storageUrl + "/storage/v1/b/" + Strings.encodePath(this.bucketName) + "/o/" + Strings.encodePath(source.getPath()) + "/rewriteTo/b/" + Strings.encodePath(this.bucketName) + "/o/" + Strings.encodePath(target.getPath()) + "?project=" + this.config.getSetting("ProjectId");
		HttpRequest request = new HttpRequest(this.config.getSettings());
		this.session = new HttpCall(request);
		request.setAuthorization("Bearer " + this.config.getSetting("token"));
		request.setContentType("application/json");
		JsonBuilder parameters = new JsonBuilder();
		// The JSON body clears both holds; it is set once on the session and sent again with each
		// step of the loop below.
		parameters.put("/json/temporaryHold", "false", JsonValueType.BOOLEAN);
		parameters.put("/json/eventBasedHold", "false", JsonValueType.BOOLEAN);
		this.session.setTextBody(parameters.toString());

		// the server answers in steps until "done" is true, each step continues with the latest token
		boolean done;
		do
		{
			String requestUrl = url;
			if (!Strings.isEmpty(rewriteToken))
			{
				// The token is URL-encoded and added to the fixed URL, so each step carries only
				// the most recent token.
				requestUrl = url + "&rewriteToken=" + Strings.encodeQuery(rewriteToken);
			}

			request.setUrl(requestUrl);
			String httpResponse = (new HttpExecutor()).executeWithBody(this.session);
			JsonReader jsonUtil = new JsonReader();
			jsonUtil.setLenient(true);
			jsonUtil.load(httpResponse);
			jsonUtil.parse();
			jsonUtil.select("/json/done");
			done = Strings.toBoolean(Strings.unquote(jsonUtil.getValue(), true), false);
			if (jsonUtil.hasPath("/json/rewriteToken"))
			{
				jsonUtil.select("/json/rewriteToken");
				rewriteToken = Strings.unquote(jsonUtil.getValue(), true);
			}
		}
		while (!done);
	}

	/**
	 * Sends one GET for a page, passes each item found at xapath to the handler, and returns the
	 * page's nextPageToken; an empty or null token ends paging in listObjects.
	 */
	private static String fetchPage(FileListingRequest storage, String url, String xapath, EntryHandler handler) throws CollectorException
	{
		HttpRequest request = new HttpRequest(storage.getSettings());
		request.setUrl(url);
		request.setAuthorization("Bearer " + storage.getSettings().getValue("token"));
		request.setAccept("application/json");
		request.setContentType("application/json");
		HttpCall session = new HttpCall(request);
		String httpResponse = (new HttpExecutor()).execute(session, "GET");
		JsonPageReader pageReader = new JsonPageReader(storage.getRegistry());
		pageReader.setNextTokenPath("/json/nextPageToken");
		pageReader.setStrict(false);
		pageReader.setItemsPath(xapath);
		pageReader.setHandler(handler);
		pageReader.parse(httpResponse);
		return pageReader.getNextToken();
	}

	/**
	 * Turns each listed JSON item into a StorageItem, collected into the list built by
	 * ConnectionStrings.buildFileFilter.
	 */
	class ObjectCollector implements EntryHandler
	{
		private final ItemList collected;

		public ObjectCollector(FileListingRequest storage) throws CollectorException
		{
			this.collected = ConnectionStrings.buildFileFilter(storage);
		}

		@Override
		public void addEntry(ActionContext context) throws CollectorException
		{
			Event objectData = context.getEvent();
			String objectPath = objectData.get("name");
			// "docs/a/report.pdf" becomes a file named "report.pdf", while "docs/a/" becomes a
			// folder with an empty name; a missing timestamp is stored as -1.
			int lastSlashIndex = objectPath.lastIndexOf("/");
			boolean isFile = !objectPath.endsWith("/");
			String objectName = lastSlashIndex != -1 ? objectPath.substring(lastSlashIndex + 1) : objectPath;
			long updateTime = !Strings.isEmpty(objectData.get("updated")) ? DateTimeValue.parse(objectData.get("updated")).getTime() : -1L;
			long creationTime = !Strings.isEmpty(objectData.get("timeCreated")) ? DateTimeValue.parse(objectData.get("timeCreated")).getTime() : -1L;
			this.collected.addItem(new StorageItem(StorageType.GOOGLE_CLOUD_STORAGE, objectPath, objectName, isFile, updateTime, creationTime));
		}

		public ItemList getResult()
		{
			return this.collected;
		}
	}
}
