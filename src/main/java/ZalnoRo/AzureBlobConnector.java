package ZalnoRo;

/**
 * Connector for the Microsoft Azure storage service.
 */
public class AzureBlobConnector extends ConnectorConfig {

  /**
   * Property used to configure account name.
   */
  public static final String AZURE_ACCOUNT = "AzureAccount";

  /**
   * Property used to configure tenent id.
   */
  public static final String AZURE_TENANT_ID = "AzureTenantID";

  /**
   * Property used to configure tenent name.
   */
  public static final String AZURE_TENANT = "AzureTenant";

  /**
   * The name of the connection property that includes or excludes sub-directory contents.
   */
  public static final String INCLUDE_SUB_DIRECTORIES = "IncludeSubDirectories";
  
  /**
   * Property used to configure the account name.
   */
  public static final String ACCOUNT = "Account";

  /**
   * Property used to configure the chunk size.
   */
  public static final String CHUNK_SIZE = "ChunkSize";

  /**
   * Property used to configure the access key.
   */
  public static final String ACCESS_KEY = "AccessKey";

  /**
   * Property used to configure the tenant id.
   */
  public static final String TENANT_ID = "TenantID";

  /**
   * Property used to configure the directory.
   */
  public static final String DIRECTORY = "Directory";

  /**
   * Invoked to configure the storage connection: registers the supported
   * connection properties and sets up the OAuth configuration.
   *
   * @param context The action context.
   * @param connectionParams The connection parameters.
   * @param cfg Collection of the connection properties.
   * @throws ConfigException if the configuration fails.
   */
  @Override
  public void configure(ActionContext context, ConnectionParameters connectionParams, ConnectionSettings cfg) throws ConfigException {
    initialize(context, connectionParams, cfg);
    registerProperty(DIRECTORY);
    registerProperty(CHUNK_SIZE);

    registerChoices("AzureEnvironment", "GLOBAL,CHINA,GERMANY,USGOVT");
    
    // Account is required unless StorageSourceMode is true.
    registerRequiredProperty(ACCOUNT, !StringUtils.toBoolean(cfg.get("StorageSourceMode"), false));
    registerProperty(AZURE_ACCOUNT);
    registerProperty(TENANT_ID);
    registerProperty(AZURE_TENANT_ID);
    registerProperty(AZURE_TENANT);
    registerProperty("DirectoryRetrievalDepth");
    registerProperty("authscheme");
    registerChoiceProperty("oauthgranttype", false, "CLIENT,CODE");
    
    String tenant_id = cfg.get(TENANT_ID);
    // registerChoices gave the setting its first choice (GLOBAL) when it is missing.
    String env_type = cfg.get("AzureEnvironment").toUpperCase();

    // Both endpoints are built from the same environment and tenant, so changing either setting
    // changes both endpoints.
    oAuthAuthEndpoint = OAuthEndpoints.getAuthEndpoint(env_type, tenant_id, 1);
    oAuthTokenEndpoint = OAuthEndpoints.getTokenEndpoint(env_type, tenant_id, 1);
    
    oAuthGrantType = ConnectorConfig.AuthType.OAUTH2;

    oAuthClientId = "YOUR_CLIENT_ID";
    oAuthClientSecret = "YOUR_CLIENT_SECRET";
    this.localhost = true;

    applyProperties();
  }

  @Override
  protected String mapParameterName(String name) {
    // AzureAccount maps to "account", and both tenant aliases map to TenantID, so all of these
    // reach the same parameters.
    if (StringUtils.equalsIgnoreCase(name, AZURE_ACCOUNT)) {
      return "account";
    } else if (StringUtils.equalsIgnoreCase(name, AZURE_TENANT_ID) || StringUtils.equalsIgnoreCase(name, AZURE_TENANT)) {
      return TENANT_ID;
    }
    return name;
  }
}
