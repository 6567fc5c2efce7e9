package ZalnoRo;

/**
 * The kind of storage a URI or the ConnectionType property names: the local file system, a
 * stream, or one of the remote services.
 */
public enum StorageType {
   LOCAL_FILE, HTTP, HTTPS, CUSTOM_STREAM, FTP, FTPS, SFTP, WEBHDFS, WEBHDFSS, ADL, ABFS, ABFSS, WASABI,
   ORACLE_CLOUD_STORAGE, CUSTOM_S3_SERVICE, AMAZON_S3, GOOGLE_CLOUD_STORAGE, IBM_OBJECT_STORAGE, GOOGLE_DRIVE,
   BOX, DROPBOX, SHARE_POINT, SHARE_POINT_REST, AZURE_BLOB, AZURE_FILES, ONE_DRIVE, UNKNOWN
}
