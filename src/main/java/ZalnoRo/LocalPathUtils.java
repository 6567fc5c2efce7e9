package ZalnoRo;

import java.io.File;
import java.net.URI;
import java.util.Hashtable;

/**
 * Path helpers of the storage layer: local paths from file URIs, the parts of remote URIs, and
 * the errors of a location.
 */
public class LocalPathUtils {
   /**
    * The local path of a path or file:// URI.
    */
   public static String toLocalPath(String uri) {
      if (uri == null) {
         return null;
      }
      return uri.regionMatches(true, 0, "file://", 0, 7) ? uri.substring(7) : uri;
   }

   /**
    * Throws unless the URI names an existing local file or folder.
    */
   public static void validateUri(String uri) throws CollectorException {
      if (Strings.isNullOrEmpty(uri) || ConnectorFactory.getConnectionType(uri, null) == StorageType.LOCAL_FILE && !new File(toLocalPath(uri)).exists()) {
         throw new CollectorException("Connection", "The specified data source is not valid, please make sure the file or folder exists.");
      }
   }

   public static ConfigException toConnectorException(Exception e) {
      return e instanceof ConfigException ? (ConfigException)e : new ConfigException("Connection", "Invalid URI: " + e.getMessage());
   }

   /**
    * host, port, user, remotepath and remotefile of an ftp(s):// URI.
    */
   public static Hashtable<String, String> parseFtpUri(String uri) throws Exception {
      return parseGenericUri(ConnectorFactory.getConnectionType(uri, null), uri);
   }

   public static Hashtable<String, String> parseSftpUri(String uri) throws Exception {
      return parseGenericUri(StorageType.SFTP, uri);
   }

   /**
    * The parts of scheme://[user@]host[:port]/folder/file: host, port, user, remotepath (the
    * folder, ending with '/') and remotefile.
    */
   public static Hashtable<String, String> parseGenericUri(StorageType type, String uri) throws Exception {
      Hashtable<String, String> parts = new Hashtable<String, String>();
      parts.put("type", String.valueOf(type));
      String root = UriResolver.extractRootUrl(uri);
      if (root != null && root.endsWith("://")) {
         // a storage without hosts (gdrive://, box://, dropbox://...): all after the scheme is the path
         String rest = "/" + uri.substring(root.length());
         parts.put("remotepath", rest.substring(0, rest.lastIndexOf('/') + 1));
         parts.put("remotefile", rest.substring(rest.lastIndexOf('/') + 1));
         return parts;
      }
      URI u = new URI(uri.replace(" ", "%20"));
      if (u.getHost() != null) {
         parts.put("host", u.getHost());
      }
      if (u.getPort() > 0) {
         parts.put("port", String.valueOf(u.getPort()));
      }
      if (u.getUserInfo() != null) {
         parts.put("user", u.getUserInfo());
      }
      String path = Strings.defaultIfEmpty(u.getPath(), "/");
      int slash = path.lastIndexOf('/');
      parts.put("remotepath", path.substring(0, slash + 1));
      parts.put("remotefile", path.substring(slash + 1));
      return parts;
   }

   /**
    * The REST base URL (http or https with /webhdfs/v1) and the path of a webhdfs(s):// URI.
    */
   public static String[] parseWebHdfsUri(String uri) throws Exception {
      URI u = new URI(uri.replace(" ", "%20"));
      String scheme = u.getScheme().equalsIgnoreCase("webhdfss") ? "https" : "http";
      return new String[] {scheme + "://" + u.getAuthority() + "/webhdfs/v1", Strings.defaultIfEmpty(u.getPath(), "/")};
   }

   /**
    * Whether an HTTP status is a success (2xx).
    */
   public static boolean isSuccessStatus(int status) {
      return status >= 200 && status < 300;
   }

   /**
    * Writes the error to the session's log.
    */
   public static void logError(ConnectionInfo log, Exception e) {
      if (log != null) {
         log.log(1, "Storage", e);
      }
   }
}
