package ZalnoRo;

/**
 * Tells the storage type of a URI by its scheme, or of a ConnectionType value by its name, and
 * checks that the two agree.
 */
public class ConnectorFactory {
   private static final Object[][] PREFIXES = {
      {"file://", StorageType.LOCAL_FILE}, {"http://", StorageType.HTTP}, {"https://", StorageType.HTTPS},
      {"ftp://", StorageType.FTP}, {"ftps://", StorageType.FTPS}, {"sftp://", StorageType.SFTP},
      {"webhdfs://", StorageType.WEBHDFS}, {"webhdfss://", StorageType.WEBHDFSS}, {"adl://", StorageType.ADL},
      {"abfs://", StorageType.ABFS}, {"abfss://", StorageType.ABFSS}, {"wasabi://", StorageType.WASABI},
      {"os://", StorageType.ORACLE_CLOUD_STORAGE}, {"s3://", StorageType.AMAZON_S3},
      {"gs://", StorageType.GOOGLE_CLOUD_STORAGE}, {"ibmobjectstorage://", StorageType.IBM_OBJECT_STORAGE},
      {"gdrive://", StorageType.GOOGLE_DRIVE}, {"box://", StorageType.BOX}, {"dropbox://", StorageType.DROPBOX},
      {"sp://", StorageType.SHARE_POINT}, {"sprest://", StorageType.SHARE_POINT_REST},
      {"azureblob://", StorageType.AZURE_BLOB}, {"azurefile://", StorageType.AZURE_FILES},
      {"onedrive://", StorageType.ONE_DRIVE}};

   private static final Object[][] NAMES = {
      {"Local", StorageType.LOCAL_FILE}, {"Amazon S3", StorageType.AMAZON_S3}, {"Azure Blob Storage", StorageType.AZURE_BLOB},
      {"Azure Data Lake Storage Gen1", StorageType.ADL}, {"Azure Data Lake Storage Gen2", StorageType.ABFS},
      {"Azure Data Lake Storage Gen2 SSL", StorageType.ABFSS}, {"Azure Files", StorageType.AZURE_FILES},
      {"Box", StorageType.BOX}, {"Dropbox", StorageType.DROPBOX}, {"FTP", StorageType.FTP}, {"FTPS", StorageType.FTPS},
      {"Google Cloud Storage", StorageType.GOOGLE_CLOUD_STORAGE}, {"Google Drive", StorageType.GOOGLE_DRIVE},
      {"HDFS", StorageType.WEBHDFS}, {"HDFS Secure", StorageType.WEBHDFSS}, {"HTTP", StorageType.HTTP},
      {"HTTPS", StorageType.HTTPS}, {"IBM Object Storage Source", StorageType.IBM_OBJECT_STORAGE},
      {"OneDrive", StorageType.ONE_DRIVE}, {"Oracle Cloud Storage", StorageType.ORACLE_CLOUD_STORAGE},
      {"SFTP", StorageType.SFTP}, {"Sharepoint REST", StorageType.SHARE_POINT_REST}, {"Sharepoint SOAP", StorageType.SHARE_POINT}};

   /**
    * The storage of a URI by its scheme: a path without one is a local file, a value in braces a
    * stream the host hands over.
    */
   public static StorageType getConnectionType(String uri, ConnectionParameters connection) {
      if (Strings.isNullOrEmpty(uri)) {
         return StorageType.UNKNOWN;
      }
      if (uri.startsWith("{")) {
         return StorageType.CUSTOM_STREAM;
      }
      String lower = uri.toLowerCase();
      for (Object[] p : PREFIXES) {
         if (lower.startsWith((String)p[0])) {
            return (StorageType)p[1];
         }
      }
      return lower.matches("^[a-z0-9]+://.*") ? StorageType.UNKNOWN : StorageType.LOCAL_FILE;
   }

   /**
    * The storage a ConnectionType value names; UNKNOWN for Auto or none.
    */
   public static StorageType getConnectionType(String name) {
      for (Object[] n : NAMES) {
         if (((String)n[0]).equalsIgnoreCase(Strings.defaultIfEmpty(name, "").trim())) {
            return (StorageType)n[1];
         }
      }
      return StorageType.UNKNOWN;
   }

   /**
    * Throws when the URI is of another storage than the ConnectionType names.
    */
   public static void validate(StorageType type, String uri) throws CollectorException {
      StorageType uriType = getConnectionType(uri, null);
      if (type != StorageType.UNKNOWN && uriType != StorageType.UNKNOWN && uriType != type) {
         throw new CollectorException("Connection", "The URI [" + uri + "] does not match the connection type [" + type + "].");
      }
   }

   /**
    * The scheme that starts URIs of the storage; "" for local files.
    */
   public static String getPrefix(StorageType type) {
      for (Object[] p : PREFIXES) {
         if (p[1] == type && type != StorageType.LOCAL_FILE) {
            return (String)p[0];
         }
      }
      return "";
   }
}
