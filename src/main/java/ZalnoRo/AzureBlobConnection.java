/*
 * Builds a blob storage client from a FileListingRequest, doing all setup in the constructor. It
 * sets fixed transfer settings, passes the remaining properties through as "name=value" config,
 * and sets the timeout. It then applies the endpoint and authentication, then proxy, SSL, firewall
 * and logging through ConnectionHelper. The log and certificate callbacks go to the delegate once
 * setDelegate has been called; otherwise they fall back to the log file and a local certificate
 * check.
 */
package ZalnoRo;

import java.util.ArrayList;

/**
 * Class used for Azure Blob Storage connections
 */
class AzureBlobConnection extends BlobStorageClient implements ConnectionHelper.ProxyOptions, ConnectionHelper.FirewallOptions, ConnectionHelper.SslOptions, ConnectionHelper.LogOptions {

  private final String certificate;
  private final String logFile;
  private final FileListingRequest settings;
  private final ArrayList<String> maskedValues;
  private ConnectionEventHandler delegate;

  public AzureBlobConnection(FileListingRequest connectionSettings) throws ConfigException {
    this.settings = connectionSettings;

    // SSLServerCert wins when non-empty; otherwise SSLCert is used as the certificate for
    // verifyServerCertificate.
    this.certificate = StringUtils.firstNonEmpty(connectionSettings.getProperty("SSLServerCert")
        , connectionSettings.getProperty("SSLCert"));

    this.logFile = connectionSettings.getProperty("Logfile");

    this.maskedValues = ConnectionHelper.getMaskedValues(connectionSettings);

    super.setConfig("FollowRedirects=1");

    // The fallback passed to parseBoolean is true, so it decides KeepAlive when UseHTTPKeepAlive
    // cannot be parsed.
    super.setConfig("KeepAlive=" + StringUtils.booleanToString(StringUtils.parseBoolean(connectionSettings.getRawValue("UseHTTPKeepAlive"), true)));

    super.setConfig("SimpleUploadLimit=-1");

    // Pass the remaining connection properties on as configuration settings
    for (String p : connectionSettings.getPropertyNames()) {
      // Names in the isExtraProperty exclusion list are skipped; a property with no value is
      // passed as "name=".
      if (isExtraProperty(p)) {
        super.setConfig(p + "=" + connectionSettings.getValueOrDefault(p, ""));
      }
    }

    super.setTimeout(connectionSettings.getInt("Timeout", 60));

    super.setConfig("TransferredDataLimit=10000000");

    // The endpoint is set before authentication; applyAuthentication throws when the account or
    // every credential is missing, so the ConnectionHelper calls below are never reached in that
    // case.
    applyEndpoint(this, connectionSettings);
    applyAuthentication(this, connectionSettings);

    ConnectionHelper.applyProxy((ConnectionHelper.ProxyOptions) this, connectionSettings);
    ConnectionHelper.applySsl((ConnectionHelper.SslOptions) this, connectionSettings);
    ConnectionHelper.applyFirewall((ConnectionHelper.FirewallOptions) this, connectionSettings);
    ConnectionHelper.applyLogging((ConnectionHelper.LogOptions) this, connectionSettings);
  }

  public void setDelegate(Object object) {
    // Any object that is not a ConnectionEventHandler throws ClassCastException here, before the
    // base event handler is replaced.
    this.delegate = (ConnectionEventHandler) object;
    super.setEventHandler(this.delegate);
  }

  @Override
  public void log(int level, String msg, String data) {
    // Without a delegate and without a Logfile setting, messages are dropped.
    if (null != this.delegate) {
      this.delegate.log(level, msg, data);
    } else if (!StringUtils.isNullOrEmpty(logFile)) {
      ConnectionHelper.writeLog(this.settings, this.maskedValues, this.logFile, level, msg, data);
    }
  }

  @Override
  public void verifyServerCertificate(byte[] byteCertificate, String str, String p, String fingerprint, boolean[] storeCert) {
    if (null != this.delegate) {
      this.delegate.verifyServerCertificate(byteCertificate, str, p, fingerprint, storeCert);
    } else if (!storeCert[0]) {
      try {
        storeCert[0] = CertificateUtils.verify(this.certificate, this.logFile, byteCertificate, false);
      } catch (ConfigException e) {
        // The certificate stays unaccepted.
      }
    }
  }

  private static void applyAuthentication(AzureBlobConnection connection, FileListingRequest connectionSettings)
      throws ConfigException {
    // Falls back to the "user" property when "account" is not set.
    String account = connectionSettings.getPropertyOrDefault("account", connectionSettings.getProperty("user"));
    String accessKey = connectionSettings.getProperty("accesskey");
    String sas = connectionSettings.getProperty("AzureSharedAccessSignature");
    String oAuthToken = connectionSettings.getProperty("token");

    if (StringUtils.isNullOrEmpty(account)) {
      throw new SourceRuntimeException("AzureStorageAccount is required to connect to Azure Blob Storage.");
    }
    connection.setAccount(account);

    // The first non-empty credential wins, in this order: access key, shared access signature,
    // bearer token.
    if (!StringUtils.isNullOrEmpty(accessKey)) {
      try {
        // The decoded result is discarded; the call only checks that the key is valid Base64, and
        // the original string is what setAccessKey receives.
        StringUtils.decodeBase64(accessKey);
      } catch (Exception e) {
        throw new SourceRuntimeException("The provided AzureAccessKey is not a valid Base-64 string.");
      }

      connection.setAccessKey(accessKey);
    } else if (!StringUtils.isNullOrEmpty(sas)) {
      connection.setConfig("SharedAccessSignature=" + sas);
    } else if (!StringUtils.isNullOrEmpty(oAuthToken)) {
      connection.setAuthorization("Bearer " + oAuthToken);
    } else {
      throw new SourceRuntimeException("One of the following properties is required to authenticate with Azure Blob Storage: "
          + "\r\nAzureAccessKey"
          + "\r\nAzureSharedAccessSignature"
          + "\r\nOAuthAccessToken");
    }
  }

  private static void applyEndpoint(AzureBlobConnection connection, FileListingRequest props)
      throws ConfigException {
    // Defaults to GLOBAL; USGOVT and USGOVTDOD share one suffix, and any unrecognized value keeps
    // ".core.windows.net", e.g. "CHINA" gives "Endpoint=.core.chinacloudapi.cn".
    String environment = StringUtils.firstNonEmpty(props.getProperty("AzureEnvironment"), "GLOBAL");
    String endpointSuffix = ".core.windows.net";
    if (StringUtils.equalsIgnoreCase(environment, "USGOVT") || StringUtils.equalsIgnoreCase(environment, "USGOVTDOD")) {
      endpointSuffix = ".core.usgovcloudapi.net";
    } else if (StringUtils.equalsIgnoreCase(environment, "GERMANY")) {
      endpointSuffix = ".core.cloudapi.de";
    } else if (StringUtils.equalsIgnoreCase(environment, "CHINA")) {
      endpointSuffix = ".core.chinacloudapi.cn";
    }
    connection.setConfig("Endpoint=" + endpointSuffix);
  }

  private boolean isExtraProperty(String property) {
    // These names are either set through dedicated calls or are not meant to become config
    // entries.
    return !StringUtils.arrayContains(new String[]{"AccessKey", "SecretKey", "RemotePath", "User", "Password", "URL", "StorageBaseURL", "RemoteFile"}, property, true);
  }

}
