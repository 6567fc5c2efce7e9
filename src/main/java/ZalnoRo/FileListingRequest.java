/*
 * Builds the per-request view of a storage location from the action context, the caller's settings
 * and a URI. The constructor takes the cancellation token and the connection from the context and
 * works on a copy of the settings. It then runs init and resolveLocation once, which set protocol,
 * a map of location properties and a relative path, plus stream for custom streams. Later lookups
 * combine these sources: getProperty prefers values parsed from the URI over settings, and
 * getDefaultProperty falls back from settings to connection properties.
 */
package ZalnoRo;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FileListingRequest {
	private final CancellationToken cancellation;
	private final ActionContext registry;
	private final Connection connection;
	private final ConnectionInfo connectionInfo;
	private String uri;
	private String path = "";
	private StorageType protocol;
	private String charset;
	private boolean overrideCharset;
	private int maxThreads;
	/**
	 * Starts empty. Several branches of resolveLocation replace it, while the ABFS and S3-style
	 * branches add entries to this initial table.
	 */
	private Hashtable<String, String> properties = new Hashtable<String, String>();
	private Event settings;
	private InputSource stream = null;
	private RequestHandler handler;
	private InputSource cachedStream;

	public FileListingRequest(ActionContext registry, Event settings) throws ConfigException {
		this(registry, settings, settings.get("URI"));
	}

	public FileListingRequest(ActionContext registry, Event settings, String uri) throws ConfigException {
		this.uri = uri;
		this.registry = registry;
		this.cancellation = (CancellationToken) registry.getAttribute("cancellation");
		this.connection = (Connection) registry.getAttribute("connection");
		this.connectionInfo = connection.getLogger();
		// The value 5 is the fallback handed to parseInt when the connection's MaxThreads value
		// gives no number.
		this.maxThreads = Strings.parseInt(connection.getString("MaxThreads"), 5);
		// The session works on its own copy of the settings, so its setSetting calls leave the
		// caller's event as it was.
		Event own = new Event(settings);
		// the Azure locations need the account as they are parsed
		ProviderConfigurator.azure(own, connection);
		init(own);
	}

	/**
	 * settings must be assigned before resolveLocation runs, because its custom-stream, ADL and
	 * ABFS branches read or write it. Any failure while resolving is rethrown through
	 * LocalPathUtils.toConnectorException.
	 */
	private void init(Event settings) throws ConfigException {
		this.settings = settings;
		charset = Strings.defaultIfEmpty(this.settings.get("charset"), "utf-8");
		overrideCharset = Strings.toBoolean(this.settings.get("OverrideCharset"), false);

		try {
			resolveLocation(uri);
		}
		catch (Exception e) {
			throw LocalPathUtils.toConnectorException(e);
		}
	}

	/**
	 * Each branch fills properties and path for one storage type. All branches then share the
	 * tail, which appends remotepath and remotefile to path and strips one leading separator.
	 */
	private void resolveLocation(String s) throws Exception {
		Connection config = (Connection) registry.getAttribute("connection");

		protocol = ConnectorFactory.getConnectionType(s, config);

		if (protocol == StorageType.FTP || protocol == StorageType.FTPS) {
			properties = LocalPathUtils.parseFtpUri(s);
		}
		else if (protocol == StorageType.WEBHDFS || protocol == StorageType.WEBHDFSS) {
			String[] parts = LocalPathUtils.parseWebHdfsUri(s);

			properties = new Hashtable<String, String>();
			properties.put("baseUrl", parts[0]);
			path = parts[1];
		}
		else if (protocol == StorageType.SFTP) {
			properties = LocalPathUtils.parseSftpUri(s);
		}
		else if (protocol == StorageType.HTTP || protocol == StorageType.HTTPS) {
			LocalPathUtils.validateUri(uri);
			properties = new Hashtable<String, String>();
			path = uri;
		}
		else if (protocol == StorageType.LOCAL_FILE) {
			uri = LocalPathUtils.toLocalPath(uri);
			path = uri;
		}
		else if (protocol == StorageType.CUSTOM_STREAM) {
			// The stream is cached under STREAM in the connection's cache store, so later requests
			// on the same connection reuse it instead of opening it again.
			CacheStore cacheStore = config.getCacheStore();
			InputSource input = (InputSource) cacheStore.get("STREAM");

			if (input == null) {
				// Each connection property value is tried as a stream source in turn, and the
				// first one that opens is cached. With the default depth of 1000, the size
				// argument is 2,048,000. If none opens, stream stays null.
				int depth = Strings.parseInt(getSetting("RowScanDepth"), 1000);

				for (String key : config.getPropertyNames()) {
					input = StreamFactory.open(config.getString(key), false, depth * 2048);

					if (input != null) {
						cacheStore.put("STREAM", input);
						break;
					}
				}
			}

			this.stream = input;
		}
		else if (protocol == StorageType.ADL) {
			Regex adlPattern = new Regex("adl:\\/\\/([a-zA-Z0-9]+)\\.azuredatalakestore.net");
			// An account in the host part of an adl URI wins over the account setting. The chosen
			// account is written back into this request's copy of the settings.
			String account = adlPattern.find(s).found()? adlPattern.find(s).group(1) : settings.get("account");

			if (Strings.isBlank(account)) {
				throw new ConfigException("", "You must specify an account by specifying it in the AzureAccount connection property or in the URI like (adl://Account.azuredatalakestore.net/PathToDirectoryOrFile;)");
			}
			
			settings.put("account", account);
			path = UriResolver.stripRootUrl(s);
		}
		else if (protocol == StorageType.ABFS || protocol == StorageType.ABFSS) {
			String fileSystem = "";
			String account = settings.get("account");
			String environment = settings.get("AzureEnvironment");
			Regex abfsFullPattern = new Regex("abfs[s]{0,1}:\\/\\/([a-z0-9-]+)@([a-z0-9]+)\\.dfs\\.core\\.windows\\.net(\\/.*){0,1}");
			Regex abfsShortPattern = new Regex("abfs[s]{0,1}:\\/\\/([a-z0-9-]+)(\\/.*){0,1}");

			if (abfsFullPattern.matches(s)) {
				RegexMatcher matcher = abfsFullPattern.find(s);
				fileSystem = matcher.group(1);
				account = matcher.group(2);
				path = matcher.group(3) != null ? matcher.group(3) : "";
			}
			else if (abfsShortPattern.matches(s)) {
				RegexMatcher matcher = abfsShortPattern.find(s);
				fileSystem = matcher.group(1);
				path = matcher.group(2) != null ? matcher.group(2) : "";
			}

			if (Strings.isBlank(fileSystem)) {
				throw new SourceRuntimeException("Please specify the filesystem for the URI (e.g. abfss://myfilesystem/myuri)");
			}
			else if (Strings.isBlank(account)) {
				throw new SourceRuntimeException("The AzureAccount connection property is required for connecting " +
				"to Azure Data Lake Gen2 storage.");
			}

			properties.put("ADLGen2FileSystem", fileSystem);
			properties.put("ADLGen2Account", account);
			properties.put("ADLGen2Domain", DomainResolver.resolve(s, account, environment));
		}
		else if (
			protocol == StorageType.WASABI ||
			protocol == StorageType.ORACLE_CLOUD_STORAGE ||
			protocol == StorageType.CUSTOM_S3_SERVICE ||
			protocol == StorageType.AMAZON_S3 ||
			protocol == StorageType.GOOGLE_CLOUD_STORAGE ||
			protocol == StorageType.IBM_OBJECT_STORAGE
		) {
			// The bucket is the root URL minus the storage type's prefix, with one trailing slash
			// dropped. The part of the URI after the root becomes remotepath. The length check
			// keeps substring from failing when the root is longer than the URI.
			String root = UriResolver.extractRootUrl(s);
			String bucket = root.substring(ConnectorFactory.getPrefix(protocol).length());

			if (Strings.isBlank(bucket)) {
				throw new SourceRuntimeException("The bucket name is required for connecting to storage.");
			}
			else if (bucket.endsWith("/")) {
				bucket = bucket.substring(0, bucket.length() - 1);
			}

			properties.put("BucketName", bucket);

			String remainder = "";

			if (root.length() <= s.length()) {
				remainder = s.substring(root.length());
			}

			properties.put("remotepath", remainder);
		}
		else {
			properties = LocalPathUtils.parseGenericUri(protocol, s);
		}

		// path may already hold a value from an earlier branch, so these parts are appended rather
		// than assigned.
		if (properties.containsKey("remotepath")) {
			path += properties.get("remotepath");
		}

		if (properties.containsKey("remotefile")) {
			path += properties.get("remotefile");
		}

		boolean startsWithSlash = path.startsWith("/") || path.startsWith(File.separator);

		if (protocol != StorageType.LOCAL_FILE && startsWithSlash) {
			path = path.substring(1);
		}
	}

	public void setSetting(String key, String value) throws ConfigException {
		settings.put(key, value);
	}

	public String getSetting(String key) throws ConfigException {
		return settings.get(key);
	}

	/**
	 * Reads the setting as an integer, with depth as the default, and returns it as text.
	 */
	public String getSettingValue(String key, int depth) throws ConfigException {
		return String.valueOf(settings.getInt(key, depth));
	}

	public String getSettingOrDefault(String key, String defaultValue) throws ConfigException {
		String value = getSetting(key);
		return Strings.defaultIfEmpty(value, defaultValue);
	}

	public String getSettingValueOrDefault(String key, int depth, String defaultValue) throws ConfigException {
		String value = getSettingValue(key, depth);
		return Strings.defaultIfEmpty(value, defaultValue);
	}

	/**
	 * Passes 0 as the default to Event.getInt.
	 */
	public int getIntSetting(String key) throws ConfigException {
		return settings.getInt(key, 0);
	}

	/**
	 * Parses the raw setting text with Strings.parseInt, whereas getIntSetting reads through
	 * Event.getInt.
	 */
	public int getIntSettingOrDefault(String key, int defaultValue) throws ConfigException {
		return Strings.parseInt(settings.get(key), defaultValue);
	}

	/**
	 * The value the URI gives, else the setting.
	 */
	public String getProperty(String key) {
		return properties.containsKey(key) ? properties.get(key) : settings.get(key);
	}

	public String getPropertyOrDefault(String key, String defaultValue) {
		return Strings.defaultIfEmpty(getProperty(key), defaultValue);
	}

	public String getConnectionProperty(String key) {
		return connection.getString(key);
	}

	public Connection getConnection() {
		return connection;
	}

	/**
	 * Returns a fresh list holding only the keys parsed from the URI, not setting names. Hashtable
	 * enumeration gives them in no fixed order.
	 */
	public ArrayList<String> getPropertyNames() {
		Enumeration<String> en = properties.keys();
		ArrayList<String> set = new ArrayList<String>();

		while (en.hasMoreElements()) {
			set.add(en.nextElement());
		}

		return set;
	}

	public String getUri() {
		return uri;
	}

	public String getCharset() {
		return charset;
	}

	public boolean isOverrideCharset() {
		return overrideCharset;
	}

	public StorageType getProtocol() {
		return protocol;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Set by resolveLocation only for custom-stream locations, and null otherwise until setStream
	 * is called.
	 */
	public InputSource getStream() {
		return stream;
	}

	public void setStream(InputSource stream) {
		this.stream = stream;
	}

	public RequestHandler getHandler() {
		return handler;
	}

	public void setHandler(RequestHandler handler) {
		this.handler = handler;
	}

	public InputSource getCachedStream() {
		return cachedStream;
	}

	public void setCachedStream(InputSource cachedStream) {
		this.cachedStream = cachedStream;
	}

	public ActionContext getRegistry() {
		return registry;
	}

	public CancellationToken getCancellation() {
		return cancellation;
	}

	public Event getSettings() {
		return settings;
	}

	public ConnectionInfo getConnectionInfo() {
		return connectionInfo;
	}

	public int getMaxThreads() {
		return maxThreads;
	}

	public void setMaxThreads(int maxThreads) {
		this.maxThreads = maxThreads;
	}

	/**
	 * Returns the same object as getConnectionInfo, the logger the connection returned at
	 * construction.
	 */
	public ConnectionInfo getLogger() {
		return connectionInfo;
	}

	/**
	 * The settings that the requests of the session send with (Timeout, token, base URLs...).
	 */
	public Event getHttpSettings() {
		// Returns the same Event as getSettings, so a change made through either is seen by both.
		return settings;
	}

	/**
	 * The setting of that name, else the connection property.
	 */
	public String getDefaultProperty(String key) {
		// A setting wins, and an empty setting falls back to the connection property of the same
		// name.
		return Strings.defaultIfEmpty(settings.get(key), connection.getString(key));
	}

	/**
	 * The value the URI gives, else the setting, unchanged (null when neither has it).
	 */
	public String getRawValue(String key) {
		return getProperty(key);
	}

	public String getValueOrDefault(String key, String defaultValue) {
		return Strings.defaultIfEmpty(getProperty(key), defaultValue);
	}

	/**
	 * Reads through getProperty, so a value parsed from the URI takes precedence. defaultValue is
	 * passed as parseInt's fallback.
	 */
	public int getInt(String key, int defaultValue) {
		return Strings.parseInt(getProperty(key), defaultValue);
	}
}
