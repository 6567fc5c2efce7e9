package ZalnoRo;

/**
 * Puts the connection settings that a storage provider reads into the event of a storage
 * session. A remote storage gets the connection's properties and the OAuth access token of the
 * session ("token"); the storages whose providers are not registered refuse.
 */
public class ProviderConfigurator {
   private static final String[] COMMON = {"ConnectionType", "Charset", "Timeout"};

   /**
    * The settings every provider reads; values already on the event stay.
    */
   public static void configure(Event event, ConnectionParameters connection) {
      for (String name : COMMON) {
         if (Strings.isNullOrEmpty(event.getValue(name)) && !Strings.isNullOrEmpty(connection.getParameter(name))) {
            event.setValue(name, connection.getParameter(name));
         }
      }
   }

   public static void configureBox(Event event, ConnectionParameters connection) throws CollectorException {
      remote(StorageType.BOX, event, connection);
   }

   public static void configureDropbox(Event event, ConnectionParameters connection) throws CollectorException {
      remote(StorageType.DROPBOX, event, connection);
   }

   public static void configureGoogleDrive(Event event, ConnectionParameters connection) throws CollectorException {
      remote(StorageType.GOOGLE_DRIVE, event, connection);
   }

   public static void configureS3(Event event, ConnectionParameters connection) throws CollectorException {
      throw unavailable(StorageType.AMAZON_S3);
   }

   public static void configureObjectStorage(ActionContext context, Event event, ConnectionParameters connection, StorageType type) throws CollectorException {
      throw unavailable(type);
   }

   /**
    * The Azure Blob storage's settings; AzureBlobConnector takes its properties (Account is
    * required) and gives the connection its Azure OAuth endpoints first.
    */
   public static void configureAzureBlob(Event event, ConnectionParameters connection) throws CollectorException {
      azure(event, connection instanceof Connection ? (Connection)connection : null);
      new AzureBlobConnector().configure(null, connection, new ConnectionSettings(event));
      remote(StorageType.AZURE_BLOB, event, connection);
      azure(event);
   }

   public static void configureAbfs(Event event, ConnectionParameters connection) throws CollectorException {
      remote(StorageType.ABFS, event, connection);
      azure(event);
   }

   public static void configureAdl(ActionContext context, Event event) throws CollectorException {
      throw unavailable(StorageType.ADL);
   }

   public static void configureOneDrive(ActionContext context, Event event) throws CollectorException {
      throw unavailable(StorageType.ONE_DRIVE);
   }

   public static void configureGcs(ActionContext context, Event event) throws CollectorException {
      remote(StorageType.GOOGLE_CLOUD_STORAGE, event, context.getConnection());
   }

   /**
    * Refuses a storage whose provider is not registered, else puts the settings of a remote
    * storage on the event.
    */
   private static void remote(StorageType type, Event event, ConnectionParameters connection) throws CollectorException {
      if (!ProviderRegistry.getInstance().serves(type)) {
         throw unavailable(type);
      }
      applyRemote(event, connection);
   }

   /**
    * The connection's properties that the event lacks, and the OAuth access token as "token":
    * the session's (got now when InitiateOAuth is not OFF and it has none yet), else the
    * OAuthAccessToken property.
    */
   static void applyRemote(Event event, ConnectionParameters connection) throws CollectorException {
      if (!(connection instanceof Connection)) {
         return;
      }
      Connection c = (Connection)connection;
      OperatorUtils.applyConnection(event, c);
      OAuthSession session = c.getSession();
      if (Strings.isNullOrEmpty(event.getValue("token")) && session != null) {
         if (Strings.isNullOrEmpty(session.getAccessToken()) && !"OFF".equalsIgnoreCase(c.getString("InitiateOAuth", "OFF"))) {
            session.connect();
         }
         event.setValue("token", session.getAccessToken());
      }
      if (Strings.isNullOrEmpty(event.getValue("token")) && !Strings.isNullOrEmpty(c.getString("OAuthAccessToken"))) {
         event.setValue("token", c.getString("OAuthAccessToken"));
      }
   }

   /**
    * The Azure storages' settings by the names their clients read: account (AzureStorageAccount,
    * else AzureAccount) and AccessKey (AzureAccessKey).
    */
   static void azure(Event event) {
      azure(event, null);
   }

   /**
    * As azure(event), the connection's properties taken when the event lacks them.
    */
   static void azure(Event event, Connection connection) {
      for (String[] names : new String[][] {{"account", "AzureStorageAccount"}, {"account", "AzureAccount"}, {"AccessKey", "AzureAccessKey"}}) {
         String value = Strings.defaultIfEmpty(event.getValue(names[1]), connection == null ? null : connection.getString(names[1]));
         if (Strings.isNullOrEmpty(event.getValue(names[0])) && !Strings.isNullOrEmpty(value)) {
            event.setValue(names[0], value);
         }
      }
   }

   /**
    * The settings of a remote storage on its session.
    */
   static void applySession(FileListingRequest session) throws CollectorException {
      applyRemote(session.getSettings(), session.getConnection());
      if (session.getProtocol() == StorageType.AZURE_BLOB || session.getProtocol() == StorageType.ABFS || session.getProtocol() == StorageType.ABFSS) {
         azure(session.getSettings());
      }
      if (session.getProtocol() == StorageType.IBM_OBJECT_STORAGE && Strings.isNullOrEmpty(session.getSetting("token")) && !Strings.isNullOrEmpty(session.getSetting(ServiceConstants.API_KEY_KEY))) {
         session.setSetting("token", ibmToken(session.getSettings()));
      }
   }

   /**
    * The access token that IBM Cloud's IAM (the IBMTokenURL setting, else its public URL) gives
    * for the ApiKey setting.
    */
   static String ibmToken(Event settings) throws CollectorException {
      HttpRequest request = new HttpRequest(settings);
      request.setUrl(Strings.defaultIfEmpty(settings.getValue("IBMTokenURL"), ServiceConstants.IAM_TOKEN_URL));
      request.setContentType("application/x-www-form-urlencoded");
      request.setAccept("application/json");
      request.setErrorPaths(new java.util.Hashtable<String, String[]>(java.util.Map.of("errormessagepath", new String[] {"/json/errorMessage"})));
      HttpCall call = new HttpCall(request);
      call.addFormParameter("grant_type", "urn:ibm:params:oauth:grant-type:apikey");
      call.addFormParameter("apikey", settings.getValue(ServiceConstants.API_KEY_KEY));
      java.util.List<String> token = JsonReader.values(new HttpExecutor().executeWithBody(call), "/json/access_token");
      if (token.isEmpty()) {
         throw new CollectorException("OAuth", "The IAM answer of [" + request.getUrl() + "] holds no access token.");
      }
      return token.get(0);
   }

   /**
    * The error of a storage whose provider is not registered.
    */
   static CollectorException unavailable(StorageType type) {
      return new CollectorException("Connection", "The storage type [" + type + "] is not available.");
   }
}
