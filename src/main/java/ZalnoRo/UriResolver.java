package ZalnoRo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Resolves URI information.
 * Converts wildcard-enabled URIs to lists of non-wildcard URIs.
 */
public class UriResolver {

  public static final String uriKey = "URI";
  public static final String dataSourceKey = "DataSource";
  public static final String directoryDepthKey = "DirectoryRetrievalDepth";
  public static final String includeFilesKey = "IncludeFiles";
  public static final String excludeFilesKey = "ExcludeFiles";
  public static final String includeSubdirectoriesKey = "IncludeSubdirectories";
  public static final String storageBaseUrlKey = "StorageBaseURL";
  public static final String overrideCharsetKey = "OverrideCharset";

  public static final String connectionTypeKey = "ConnectionType";

  public static final String otherUriKey = "other:uri";
  public static final int noDepthLimit = -1;

  public static final String disabledValue = "disabled";


  public static String[] listFiles(String path, Event event, boolean singleFileType) throws CollectorException {
    return listFilesWithWildcard(path, event, singleFileType, '*');
  }

  /**
   * Lists all of the files at the specified path.
   *
   * @param path              the file or path to start searching from
   * @param event             the connector event
   * @param singleFileType    true to accept only a single file ending with one of the included file types; otherwise, false
   * @param wildcardCharacter the wildcard character used in the path
   */
  public static String[] listFilesWithWildcard(String path, Event event, boolean singleFileType, char wildcardCharacter) throws CollectorException {

    String[] files = null;
    if ( Strings.isNullOrEmpty(path) ) {
      // no path specified
    } else if ( path.startsWith("http://") || path.startsWith("https://")) {
      // have a singular HTTP path, use it as is
      files = new String[] {path};
    } else {
      String includeFiles = Strings.defaultIfEmpty(event.getValue(includeFilesKey), "").toLowerCase();
      String[] fileTypes = Strings.split(includeFiles, ",");

      // Picks '/' as the separator when one appears after the first character; otherwise paths are
      // treated as backslash-separated. Index 0 is skipped, so a lone leading '/' does not count.
      int filePathDelimiter = path.indexOf('/', 1) > 0 ? '/' : '\\';

      // if file type is required, only process simple files
      if (singleFileType) {
        // the path must end with one of the included file types
        boolean matched = false;

        for (String type : fileTypes) {
          if (path.endsWith("." + type.toLowerCase())) {
            matched = true;
            break;
          }
        }
        if (!matched) {
          throw new SourceRuntimeException("Only a single file may be specified at this time.");
        }

        files = new String[] {path};

      } else {

        if (!isRemoteUri(path)) {

          if (path.startsWith("file://")) {
            path = LocalPathUtils.toLocalPath(path);
          }

          // find index of wildcard character in path
          int wildcardIndex = path.indexOf(wildcardCharacter);
          int lastIndexFilePathDelimiter = path.lastIndexOf(filePathDelimiter);
          int lastIndexPeriodChar = path.lastIndexOf('.');
          // True when the last period comes before the last separator, including when there is no
          // period at all (-1 < index). For example, "C:\data\in" ends with a directory, while
          // "C:\data\*.csv" does not.
          boolean pathEndsWithDirectory = lastIndexPeriodChar < lastIndexFilePathDelimiter;
          boolean pathHasPatternInDirectory = false;
          boolean pathHasDirectoryAfterWildcardInPath = false;

          // A wildcard at index 0 is ignored here, because indexOf returning -1 and a leading
          // wildcard are both treated as "no pattern".
          if (wildcardIndex > 0) {
            // evaluate whether the preceding wildcard is in the path pattern or in the directory path
            pathHasPatternInDirectory =
              pathEndsWithDirectory || wildcardIndex < lastIndexFilePathDelimiter;

            // if there's a file extension, check for a wildcard in the file name
            if (!pathEndsWithDirectory) {
              int lastIndexOfWildcard = path.lastIndexOf(wildcardCharacter);
              pathHasDirectoryAfterWildcardInPath = lastIndexOfWildcard > lastIndexFilePathDelimiter;
            }
          }

          // if the path is not 1) a directory, 2) a file type specification, or 3) contains a wildcard pattern, simply use it, otherwise find the matching files
          if (pathEndsWithDirectory || pathHasPatternInDirectory || pathHasDirectoryAfterWildcardInPath) {

            String rootDirectory = path;
            String filePattern = "*"; // pattern
            // if a file extension is specified, extract it
            boolean pathHasFileExtension = !pathEndsWithDirectory && lastIndexPeriodChar > lastIndexFilePathDelimiter;
            if (pathHasFileExtension) {
              // For "C:\data\*.csv", the file pattern becomes "*.csv" and the root keeps the full
              // path until it is trimmed below.
              filePattern = path.substring(lastIndexFilePathDelimiter + 1);

              if (pathHasPatternInDirectory) {
                // remove the file name pattern from the directory
                rootDirectory = rootDirectory.substring(0, lastIndexFilePathDelimiter);
              }
            }

            String[] directories = new String[] {};

            // if a wildcard directory is specified, split into components and extract the root directory path
            if (pathHasPatternInDirectory) {
              // The root is cut back to the last separator before the first wildcard. For
              // "C:\in\a*\b\*.csv", rootDirectory is "C:\in" and containingDir is "a*\b", which
              // gives the directory patterns "a*" and "b".
              String truncatedRootDirectory = rootDirectory.substring(0, wildcardIndex);
              int lastIndexTruncatedRootDirectory = truncatedRootDirectory.lastIndexOf(filePathDelimiter);
              // If the wildcard sits in the first segment with no separator before it, lastIndexOf
              // returns -1 and substring throws.
              rootDirectory = truncatedRootDirectory.substring(0, lastIndexTruncatedRootDirectory);

              // remove the root directory and split the path to retrieve all the directories
              String containingDir = (filePattern.equals("" + wildcardCharacter)) ? path.substring(lastIndexTruncatedRootDirectory + 1) : path.substring(lastIndexTruncatedRootDirectory + 1, lastIndexFilePathDelimiter);
              directories = Strings.splitPath(containingDir, true, (char) filePathDelimiter);
            } else if (!pathEndsWithDirectory && filePattern.indexOf(wildcardCharacter) >= 0) {
              rootDirectory = Strings.getParentDirectory(path);
            }

            // build list of matching files
            ArrayList<String> list = new ArrayList<String>();

            // search root directory
            collectFiles(rootDirectory, filePattern, fileTypes, directories, 0, wildcardCharacter, list);
            files = list.toArray(new String[0]);  // convert ArrayList to String[]
          } else {
            files = new String[] {path};
          }
        }
      }
    }

    return files;

  }

  public static String findMatchingUri(ActionContext context, Event event,
                                       String filePattern, String sourceName) throws CollectorException {
    String uri = null;
    Connection connection = (Connection) context.getAttribute("connection");
    TableInfo[] jobs = null;
    try {
      jobs = connection.getJobs(null, null, null);
    } catch (Exception ex) {
      throw new SourceRuntimeException(ex);
    }

    String connectionUri = UriResolver.resolveUriValue(connection, event);

    // a streamed table rejected by the job filter resolves to the connection URI
    if (Strings.matches(sourceName, "streamedtable") && !new RecordSetFilter(jobs).accepts("streamedtable")) {
      return connectionUri;
    }

    boolean includeSubdirectories = connection.getBoolean(includeSubdirectoriesKey, false);

    boolean isRemoteUri = UriResolver.isRemoteUri(connectionUri);
    String[] includeFiles = Strings.defaultIfEmpty(connection.getParameter(includeFilesKey), filePattern).split(",");

    String baseUri = null;

    String fileSubPath = sourceName;
    String fileSubPathBackslash = sourceName;
    if (includeSubdirectories) {
      // With subdirectories enabled, '_' in the source name stands for a path separator. Two forms
      // are built because job URIs may use either '/' or '\'. For example, "a_b.csv" becomes "a/b"
      // and "a\b".
      fileSubPath = sourceName.replace("_", "/");
      fileSubPath = fileSubPath.substring(0, fileSubPath.contains(".") ? fileSubPath.lastIndexOf(".") : fileSubPath.length());
      fileSubPathBackslash = sourceName.replace("_", "\\");
      fileSubPathBackslash = fileSubPathBackslash.substring(0, fileSubPathBackslash.contains(".") ? fileSubPathBackslash.lastIndexOf(".") : fileSubPathBackslash.length());
    }

    String fileName = sourceName.toLowerCase();
    // The keys are relative base names with separators turned into '_', and the values are
    // extensions. This matches the shape of fileName computed below.
    Hashtable fileBaseNames = mapFileBaseNames(jobs, includeFiles, connectionUri);
    String fileExtension = null;
    if (fileName.contains(".")) {
      int periodIndex = fileName.lastIndexOf(".");
      fileName = fileName.substring(0, periodIndex);
      // periodIndex comes from the lowercased name, but it is still valid on sourceName because
      // lowercasing does not change the length here.
      fileExtension = sourceName.substring(periodIndex + 1).toLowerCase();
    }

    String[] imputedImplicitExtensions = null;

    // search for a related job to use as a base
    if (fileBaseNames.containsKey(fileName)) {
      // The shortcut applies only when the extension is absent or equals the extension recorded
      // for that base name. Without an extension, every configured include type is tried.
      if (fileExtension == null || fileExtension.equals(fileBaseNames.get(fileName))) {
        if (fileExtension != null) {
          imputedImplicitExtensions = new String[] {fileExtension};
        } else {
          // pick any of the configured types
          imputedImplicitExtensions = includeFiles;
        }
        if (!isRemoteUri) {
          // Two candidates are built. baseUri restores separators from '_', while uri keeps the
          // flat name, so both naming styles can match a job URI.
          baseUri = Strings.joinPaths(connectionUri, fileName.replace("_", "\\")).toLowerCase();
          uri = Strings.joinPaths(connectionUri, fileName).toLowerCase();
        } else {
          baseUri = (connectionUri + fileName.replace("_", "/")).toLowerCase();
          uri = (connectionUri + fileName).toLowerCase();
        }
      }
    }

    for (TableInfo job : jobs) {
      String srcUri = job.getAttribute(otherUriKey);
      if (!Strings.isNullOrEmpty(srcUri)) {
        if (imputedImplicitExtensions != null) {
          // try file variants
          String uriToCheck = srcUri.toLowerCase();
          try {
            if (!isRemoteUri) {
              // For local connections the job URI has its scheme root removed and '_' and '/' in
              // the file name turned into '\', so it compares with baseUri as built above.
              uriToCheck = stripRootUrl(uriToCheck);
              String name = Strings.getFileName(uriToCheck);
              String parentPath = "/";
              try {
                parentPath = Strings.getParentDirectory(uriToCheck);
              } catch (Exception e) {
                // no parent directory
              }
              uriToCheck = Strings.joinPaths(parentPath, name.replace("_", "\\").replace("/", "\\")).toLowerCase();
            } else {
              uriToCheck = uriToCheck.replace("_", "/");
            }
          } catch (IOException e) {
            // skip normalization
          }
          boolean found = false;
          for (String type : imputedImplicitExtensions) {
            // The loop does not stop at the first match, so uri ends up as srcUri either way; only
            // the return after the loop matters.
            if ((uri + "." + type.toLowerCase()).equals(uriToCheck) || (baseUri + "." + type.toLowerCase()).equals(uriToCheck)) {
              uri = srcUri;
              found = true;
            }
          }
          if (found) {
            // matching job found, return its URI
            return uri;
          }
        }

        // base check on raw file name
        String jobFileName = null;
        String fileBaseName = null;
        try {
          jobFileName = Strings.getFileName(stripRootUrl(srcUri));
          fileBaseName = Strings.getBaseName(srcUri);
          // This holds when the connection URI itself names the source file. In that case
          // isInDirectory compares the whole job URI instead of its parent directory.
          boolean isDataSourceRoot = connectionUri.endsWith(sourceName);
          boolean isInDirectoryOfDataSource =
                  isInDirectory(srcUri, connectionUri, isDataSourceRoot)
                          || ((isRemoteUri && !includeSubdirectories) && !sourceName.contains("."));
          // file names should match and (if remote, the URI should be in the directory of the data source)
          if ((sourceName.equalsIgnoreCase(jobFileName) || (!sourceName.contains(".") && sourceName.equalsIgnoreCase(fileBaseName)) || sourceName.equalsIgnoreCase(Strings.replace(jobFileName, ".", ""))) && isInDirectoryOfDataSource) {
            return srcUri;
          }

          // Subdirectory matches only record a candidate and keep scanning. The last matching job
          // wins, unless an exact match above returns first.
          if (includeSubdirectories) {
            if (fileSubPath.contains("/")) {
              // The job URI is compared without its last extension, or else with every '.'
              // removed. For example, "x/a/b.csv" ends with "a/b".
              String jobFileSubPath = srcUri.substring(0, srcUri.contains(".") ? srcUri.lastIndexOf(".") : srcUri.length());
              if (jobFileSubPath.toLowerCase().endsWith(fileSubPath.toLowerCase())) {
                uri = srcUri;
              } else if (srcUri.replace(".", "").toLowerCase().endsWith(fileSubPath.toLowerCase())) {
                uri = srcUri;
              }
            }

            if (fileSubPathBackslash.contains("\\")) {
              String jobFileSubPath = srcUri.substring(0, srcUri.contains(".") ? srcUri.lastIndexOf(".") : srcUri.length());
              if (jobFileSubPath.toLowerCase().endsWith(fileSubPathBackslash.toLowerCase())) {
                uri = srcUri;
              } else if (srcUri.replace(".", "").toLowerCase().endsWith(fileSubPathBackslash.toLowerCase())) {
                uri = srcUri;
              }
            }

          }
        } catch (IOException ex) {
          // skip potential file because URL couldn't be extracted or file name couldn't be retrieved
        }
      }
    }

    // This may still be the flat uri built from fileBaseNames when no job matched it. It is null
    // when nothing matched at all.
    return uri;
  }

  /**
   * Collects all of the files at the specified path.
   *
   * @param path                the file or path to start searching from
   * @param fileNamePattern     the pattern for file names (may contain wildcards)
   * @param fileTypes           file type extensions in an array
   * @param directories         the array of subdirectory patterns to match against
   * @param depthIndex          the index of the next subdirectory pattern to match
   * @param wildcardChar        the wildcard character
   * @param files               the array list of files (mutable reference)
   */
  protected static void collectFiles(String path, String fileNamePattern, String[] fileTypes, String[] directories, int depthIndex, char wildcardChar, ArrayList<String> files) throws CollectorException {
    try {
      // if more subdirectories are specified, recursively search nested subdirectories
      if (depthIndex < directories.length) {
        // Each matched subdirectory recurses with depthIndex + 1, so the depth of the search
        // equals the number of directory patterns.
        String[] matchedDirectories = Strings.listDirectories(path, directories[depthIndex]);
        for (String matchedDirectory : matchedDirectories) {
          collectFiles(matchedDirectory, fileNamePattern, fileTypes, directories, depthIndex + 1, wildcardChar, files);
        }
      } else {
        // all subdirectories identified, search for files

        if (fileNamePattern.equals("" + wildcardChar) || fileNamePattern.indexOf(wildcardChar) < 0) {
          fileNamePattern = "*";
          // normalize the file types
          for (int i = 0; i < fileTypes.length; i++) {
            fileTypes[i] = fileTypes[i].trim().toLowerCase();
          }
        }

        String[] rawFiles = Strings.listFiles(path, fileNamePattern);
        for (String rawFile : rawFiles) {
          // A file ending with more than one listed type is added once per matching type.
          if (fileTypes == null || fileTypes.length == 0) {
            files.add(rawFile);
          } else {
            // apply filter
            for (int i = 0; i < fileTypes.length; i++) {
              if (rawFile.toLowerCase().endsWith(fileTypes[i])) {
                files.add(rawFile);
              }
            }
          }
        }
      }
    } catch (Exception ex) {
      throw new SourceRuntimeException(ex);
    }
  }

  /**
   * This relies on extractRootUrl returning a prefix of the input. That prefix is lowercased, so
   * only its length is used here.
   */
  public static String stripRootUrl(String uri) {
    String rootUrl = extractRootUrl(uri);
    return uri.substring(rootUrl.length());
  }

  public static String extractRootUrl(String uri) {
    String rootUrl = null;
    String uriLower = uri.toLowerCase();

    if (uriLower.startsWith("sp://https://") || uriLower.startsWith("sp://http://")) {
      Regex rgx = new Regex("([a-zA-Z]+:\\/\\/[a-zA-Z]+:\\/\\/(?:[^\\/])+)(\\/.*){0,1}");
      if (rgx.matches(uriLower) && rgx.find(uriLower).group(1) != null) {
        rootUrl = rgx.find(uriLower).group(1) + "/";
      }

    } else if (uriLower.startsWith("ftp://") ||
            uriLower.startsWith("ftps://") ||
            uriLower.startsWith("sftp://") ||
            uriLower.startsWith("webhdfs://") ||
            uriLower.startsWith("webhdfss://")) {

      Regex rgx = new Regex("([a-z]+:\\/\\/(?:[^\\/])+:[0-9]+)(\\/.*){0,1}");
      if (rgx.matches(uriLower) && rgx.find(uriLower).group(1) != null) {
        rootUrl = rgx.find(uriLower).group(1) + "/";
      } else {
        rgx = new Regex("([a-z]+:\\/\\/(?:[^\\/])+)(\\/.*){0,1}");
        if (rgx.matches(uriLower) && rgx.find(uriLower).group(1) != null) {
          rootUrl = rgx.find(uriLower).group(1) + "/";
        }
      }

    } else if(uriLower.startsWith("adl://")) {
      Regex adlRgx = new Regex("adl:\\/\\/[a-zA-Z0-9]+\\.azuredatalakestore.net");
      rootUrl = adlRgx.find(uriLower).found() ? adlRgx.find(uriLower).group(0) : "adl://";

    } else if (uriLower.startsWith("abfs")) {
      // The full account form is checked before the short container form. The short form would
      // also match the start of the full form, but not the whole URI.
      Regex abfsAccountRgx = new Regex("(abfs[s]{0,1}:\\/\\/[a-z0-9-]+@[a-z0-9]+\\.dfs\\.core\\.windows\\.net)(\\/.*){0,1}");
      Regex abfsStorageRgx = new Regex("(abfs[s]{0,1}:\\/\\/[a-z0-9-]+)(\\/.*){0,1}");
      if (abfsAccountRgx.matches(uriLower)) {
        rootUrl = abfsAccountRgx.find(uriLower).group(1) + "/";
      } else if (abfsStorageRgx.matches(uriLower)) {
        rootUrl = abfsStorageRgx.find(uriLower).group(1) + "/";
      }
    } else {
      boolean rootDirFound = false;
      String[] clouduris = new String[] {"s3://", "wasabi://", "os://", "gs://", "ibmobjectstorage://"};
      for (String clouduri : clouduris) {
        if (uriLower.startsWith(clouduri)) {
          int pathStartIndex = clouduri.length();
          int subDirectoryStartIndex = uriLower.substring(pathStartIndex).indexOf("/");
          rootUrl = subDirectoryStartIndex != -1 ? uriLower.substring(0, pathStartIndex + subDirectoryStartIndex) + "/" : uriLower + "/";
          rootDirFound = true;
          break;
        }
      }

      if (!rootDirFound) {
        Regex rgx = new Regex("(^[a-z0-9]+:\\/\\/).*");
        if (rgx.matches(uriLower)) {
          rootUrl = rgx.find(uriLower).group(1);
        }
      }
    }

    // The result is never null. Callers concatenate it and take its length.
    return Strings.defaultIfEmpty(rootUrl, "");
  }

  /**
   * Both sides are normalized to backslashes with a trailing backslash, so "a/b" and "a\b\"
   * compare equal. Unless isDataSourceRoot is set, the job URI's last segment is dropped first.
   */
  private static boolean isInDirectory(String jobUriPath, String connectionUriPath, boolean isDataSourceRoot) {
    String normalizedDataDirectory = connectionUriPath.replace("/", "\\");
    if (!normalizedDataDirectory.endsWith("\\")) {
      normalizedDataDirectory += "\\";
    }

    String normalizedSourceUri = jobUriPath.replace("/", "\\");
    String normalizedJobDirectory = normalizedSourceUri;
    if (!isDataSourceRoot) {
      // A job URI with no separator at all gives an index of -1 here and makes substring throw.
      normalizedJobDirectory = normalizedJobDirectory.substring(0, normalizedJobDirectory.lastIndexOf("\\"));
    }
    if (!normalizedJobDirectory.endsWith("\\")) {
      normalizedJobDirectory += "\\";
    }

    return Strings.matches(normalizedJobDirectory, normalizedDataDirectory);
  }

  private static Hashtable mapFileBaseNames(TableInfo[] jobs, String[] includeFiles, String connectionUri) throws CollectorException {
    Hashtable fileBaseNames = new Hashtable();

    // normalize the connection URI for comparison
    String normalizedConnectionUri = Strings.replace(connectionUri, "/", "\\").toLowerCase();

    for (TableInfo job : jobs) {
      String jobUri = job.getAttribute(otherUriKey);
      if (!Strings.isNullOrEmpty(jobUri)) {
        String normalizedJobUri = Strings.replace(jobUri, "/", "\\").toLowerCase();
        // find the included file type the job URI ends with
        String fileExtension = null;
        for (String includeFile : includeFiles) {
          // The last include type that matches wins. Matching uses endsWith on the whole type
          // string, so "csv" also matches "xcsv".
          if (normalizedJobUri.endsWith(includeFile.toLowerCase())) {
            fileExtension = includeFile;
          }
        }

        // if not root directory, get the file base name for imputing wildcard patterns
        if (fileExtension != null && !normalizedJobUri.equals(normalizedConnectionUri)) {
          if (normalizedJobUri.startsWith(normalizedConnectionUri)) {
            // remove connection-based prefix
            normalizedJobUri = normalizedJobUri.substring(normalizedConnectionUri.length());
          }

          // cut off the leading slashes/backslashes
          if (normalizedJobUri.startsWith("/") || normalizedJobUri.startsWith("\\")) {
            normalizedJobUri = normalizedJobUri.substring(1);
          }

          // cut off the extension and map the relative path to the file extension
          fileBaseNames.put(Strings.replace(normalizedJobUri.substring(0, normalizedJobUri.length() - (fileExtension.length() + 1)), "\\", "_"), fileExtension.toLowerCase());
        }
      }
    }
    return fileBaseNames;
  }

  public static boolean isRemoteUri(String uri) {
    if (Strings.isNullOrEmpty(uri)) {
      return false;
    }

    StorageType storageType = ConnectorFactory.getConnectionType(uri, (ConnectionParameters) null);
    // Local files, unknown types and custom streams count as not remote. An empty URI is never
    // remote.
    return (storageType != StorageType.LOCAL_FILE && storageType != StorageType.UNKNOWN && storageType != StorageType.CUSTOM_STREAM);
  }

  public static void prepareConnection(ActionContext context, Event event, ConnectionParameters connection) throws CollectorException {
    prepareConnectionForType(StorageType.UNKNOWN, context, event, connection);
  }

  public static void prepareConnectionForType(StorageType storageType, ActionContext context, Event event, ConnectionParameters connection) throws CollectorException {
    // throw an error unless all validation tests pass
    OperatorUtils.validate(event, connection);

    // if an uri file scheme is present, remove it
    String uri = resolveUriValue(connection, event);
    // Only the local-existence check needs the scheme removed. Later steps see the stripped form,
    // which is written back to the event below.
    if (uri.startsWith("file://")) {
      uri = uri.replace("file://", "");
    }

    // unless a registered provider handles the URI, ensure the resource exists
    ProviderRegistry registry = ProviderRegistry.getInstance();
    // The existence check runs only for plain, non-wildcard, non-folder, non-special URIs that no
    // registered provider handles. A value starting with "{" is also skipped.
    if (!registry.supports(uri, connection) && uri.indexOf('*') < 0 && !Strings.isDirectory(uri) && !Strings.isSpecialPath(uri)) {
      // a file or resource is expected, check existence
      if (!uri.startsWith("{")) {
        try {
          Strings.listFiles(uri, Strings.getFileName(uri));
        } catch (Exception ex) {
          throw new CollectorException("Connection", "The specified data source is not valid, please make sure the file or folder exists.");
        }
      }
    }

    // The URI is stored before provider configuration, because applyProviderSettings and
    // rebuildUri read it back from the event.
    event.setValue(UriResolver.uriKey, uri);

    // copyProperty never overwrites a value already on the event, so values set on the event take
    // priority over connection parameters.
    copyProperty(connection, event, "user");
    copyProperty(connection, event, "password");
    copyProperty(connection, event, "StorageBaseURL");
    if (Strings.isNullOrEmpty(event.getValue(storageBaseUrlKey)) && !Strings.isNullOrEmpty(connection.getParameter("url"))) {
      // fall back to the generic url parameter
      event.setValue(storageBaseUrlKey, connection.getParameter("url"));
    }

    copyProperty(connection, event, "IncludeFiles");
    copyProperty(connection, event, "ExcludeFiles");
    copyProperty(connection, event, "IncludeSubdirectories");
    copyProperty(connection, event, "DirectoryRetrievalDepth");

    copyProperty(connection, event, "OverrideCharset");
    copyProperty(connection, event, "kerberostoken");

    copyProperty(connection, event, "QuoteCharacter");
    copyProperty(connection, event, "QuoteEscapeCharacter");

    if (Strings.isNullOrEmpty(event.getValue("authscheme"))) {
      String scheme = connection.getParameter("authscheme");
      if (!Strings.isNullOrEmpty(scheme)) {
        // KERBEROSDELEGATION is passed on as "PROPRIETARY". Any other scheme is copied unchanged.
        if (scheme.toUpperCase().equals("KERBEROSDELEGATION")) {
          scheme = "PROPRIETARY";
        }
        event.setValue("authscheme", scheme);
      }
    }

    // provider settings
    ProviderConfigurator.configure(event, connection);
    // provider specific configuration
    uri = applyProviderSettings(uri, storageType, event, connection, context);
    event.setValue(UriResolver.uriKey, uri);
  }

  private static String applyProviderSettings(String uri, StorageType storageType, Event event, ConnectionParameters connection, ActionContext context) throws CollectorException {
    // When the type is UNKNOWN, it is worked out from the URI and connection, so callers of
    // prepareConnection do not need to know it.
    if (storageType == StorageType.UNKNOWN) {
      storageType = ConnectorFactory.getConnectionType(uri, connection);
    }
    // provider specific operations involving configuration and authentication
    if (storageType == StorageType.BOX) {
      ProviderConfigurator.configureBox(event, connection);
    } else if (storageType == StorageType.DROPBOX) {
      ProviderConfigurator.configureDropbox(event, connection);
    } else if (storageType == StorageType.GOOGLE_DRIVE) {
      ProviderConfigurator.configureGoogleDrive(event, connection);
    } else if (storageType == StorageType.SHARE_POINT_REST) {
      if (Strings.isNullOrEmpty(event.getValue(storageBaseUrlKey)) && !Strings.isNullOrEmpty(connection.getParameter("SharepointUrl"))) {
        event.setValue(storageBaseUrlKey, connection.getParameter("SharepointUrl"));
      }

    } else if (storageType == StorageType.SHARE_POINT) {
      // use the provider-specific parameters when the generic ones are missing
      if (Strings.isNullOrEmpty(event.getValue(storageBaseUrlKey)) && !Strings.isNullOrEmpty(connection.getParameter("SharepointUrl"))) {
        event.setValue(storageBaseUrlKey, connection.getParameter("SharepointUrl"));
      }
      if (Strings.isNullOrEmpty(event.getValue("sharepointedition")) && !Strings.isNullOrEmpty(connection.getParameter("sharepointedition"))) {
        event.setValue("sharepointedition", connection.getParameter("sharepointedition"));
      }

      // The SOAP SharePoint path fails unless the base URL, user and password are all present
      // after the fallbacks above.
      if (Strings.isNullOrEmpty(event.getValue(storageBaseUrlKey)) || Strings.isNullOrEmpty(event.getValue("user")) || Strings.isNullOrEmpty(event.getValue("password"))) {
        throw new CollectorException("500", "StorageBaseURL, User and Password are required to connect to Sharepoint SOAP service.");
      }

      // A URI that is only a scheme defaults to the "Documents" library.
      if (uri.endsWith("://")) {
        uri = "sp://Documents/";
      }

      event.setValue(uriKey, uri);

      boolean isOnlineService = Strings.matches(event.getValue("authscheme"), "OKTA") || Strings.matches(event.getValue("authscheme"), "ADFS") ||
              Strings.matches(event.getValue("authscheme"), "OneLogin") || Strings.matches(event.getValue("authscheme"), "PingFederate");
      if (isOnlineService) {
        if (!Strings.isNullOrEmpty(connection.getParameter("SSOProperties"))) {
          SsoConfigurator.configure(connection, event);
        }
        event.setValue("SiteURL", event.getValue(storageBaseUrlKey));
        event.setValue("UseSSO", "true");
        event.setValue("Edition", "SharepointOnline");
        event.setValue("SSODomain", Strings.defaultIfEmpty(event.getValue("SSODomain"), event.getValue("Domain")));

        SharepointLogin.applyPersistedCookies(context, event, (Connection) connection);

      }

    } else if (storageType == StorageType.AMAZON_S3) {
      ProviderConfigurator.configureS3(event, connection);
    } else if (storageType == StorageType.WASABI || storageType == StorageType.ORACLE_CLOUD_STORAGE || storageType == StorageType.CUSTOM_S3_SERVICE) {
      ProviderConfigurator.configureObjectStorage(context, event, connection, storageType);
    } else if (storageType == StorageType.AZURE_BLOB) {
      ProviderConfigurator.configureAzureBlob(event, connection);
    } else if (storageType == StorageType.ABFS || storageType == StorageType.ABFSS) {
      ProviderConfigurator.configureAbfs(event, connection);
    } else if (storageType == StorageType.ADL) {
      ProviderConfigurator.configureAdl(context, event);
    } else if (storageType == StorageType.ONE_DRIVE) {
      ProviderConfigurator.configureOneDrive(context, event);
    } else if (storageType == StorageType.GOOGLE_CLOUD_STORAGE) {
      ProviderConfigurator.configureGcs(context, event);
    } else if (storageType == StorageType.HTTP || storageType == StorageType.HTTPS) {
      event.setValue("AccessKey", Strings.defaultIfEmpty(connection.getParameter("AWSAccessKey"), connection.getParameter("AccessKey")));
      event.setValue("SecretKey", Strings.defaultIfEmpty(connection.getParameter("AWSSecretKey"), connection.getParameter("SecretKey")));
    }

    // HTTP and HTTPS URIs, custom streams, and types that stay unknown are returned without being
    // rebuilt.
    if (storageType != StorageType.UNKNOWN && storageType != StorageType.CUSTOM_STREAM && storageType != StorageType.HTTP && storageType != StorageType.HTTPS) {
      // rebuild the URI for the storage type
      rebuildUri(context, event, storageType);
    }
    return event.getValue(uriKey);
  }

  /**
   * Copy a property to the event from the connection
   *
   * @param connection properties from the connection
   * @param event      the event to set the properties to
   * @param paramName  the name of the property
   */
  private static void copyProperty(ConnectionParameters connection, Event event, String paramName) throws CollectorException {
    String settingValue = connection.getParameter(paramName);
    // This copies only into an empty event value, and only from a non-empty parameter.
    if (Strings.isNullOrEmpty(event.getValue(paramName)) && !Strings.isNullOrEmpty(settingValue)) {
      event.setValue(paramName, settingValue);
    }
  }

  public static boolean hasMultipleUris(ActionContext context, Event event) throws CollectorException {
    return normalizeUriList(context, event, ",", '*');
  }

  /**
   * Normalizes and expands the event's delimited URI list. Each URI, which may contain wildcards,
   * is replaced by the files matching it; a URI without matches is kept as is.
   *
   * @return true if the URIs may refer to more than one file; otherwise, false
   */
  public static boolean normalizeUriList(ActionContext context, Event event, String uriDelimiter, char wildcardCharacter) throws CollectorException {
    String uri = event.getValue(UriResolver.uriKey);
    // Backslashes are turned into '/' before splitting, so remote checks and wildcard positions
    // below always see '/'.
    uri = Strings.replace(uri, "\\", "/");

    String[] uris;
    uris = Strings.split(uri, uriDelimiter);
    boolean hasMultipleUris = false;
    if (uris != null) {
      if (uris.length > 1) {
        hasMultipleUris = true;
      }

      // remove the original uri values and add the files matching the uris
      event.removeValue(UriResolver.uriKey);

      Connection connection = (Connection) context.getAttribute("connection");
      StorageType connectionType = ConnectorFactory.getConnectionType(Strings.defaultIfEmpty(event.getValue(connectionTypeKey), connection.getParameter(connectionTypeKey)));
      for (String singleUri : uris) {

        ConnectorFactory.validate(connectionType, singleUri);

        // expand singleUri which may be a wildcard; the expanded results will fill `files`
        String[] files = listFilesFromContextWithWildcard(singleUri, context, event, false, wildcardCharacter);

        if (files != null && files.length != 0) {
          // add the matched files to the event
          for (String file : files) {
            event.addValue(UriResolver.uriKey, file);
          }
          if (!hasMultipleUris) {
            if (files.length > 1) {
              hasMultipleUris = true;
            } else if (singleUri.startsWith("http://") || singleUri.startsWith("https://")) {
              hasMultipleUris = false;
            } else if (UriResolver.isRemoteUri(singleUri)) {
              // With the forward-slash form, a remote URI counts as multiple when its last segment
              // has no extension or contains a wildcard past index 0.
              int filePathDelimiter = singleUri.lastIndexOf("/");
              int lastIndexPeriodChar = singleUri.lastIndexOf(".");
              if (filePathDelimiter == -1) {
                // no extension or a wildcard
                if (lastIndexPeriodChar == -1 || singleUri.indexOf(wildcardCharacter) > 0) {
                  hasMultipleUris = true;
                }
              } else if (lastIndexPeriodChar < filePathDelimiter || singleUri.substring(filePathDelimiter).indexOf(wildcardCharacter) > 0) {
                hasMultipleUris = true;
              }
            } else if (singleUri.indexOf('*') > 0) {
              // if a local file or directory is used _and_ wildcard detected, we can assume multiples
              hasMultipleUris = true;
            } else {

              // a local directory may contain multiple files
              int periodCharacter = singleUri.lastIndexOf('.');
              int fileDelimiter = singleUri.lastIndexOf('/');
              // A local URI whose last segment has no period is taken as a directory, so it may
              // hold several files.
              if (periodCharacter < fileDelimiter) {
                hasMultipleUris = true;
              }
            }
          }
        } else {
          // no matches; keep the original URI
          event.addValue(uriKey, singleUri);
        }
      }

      // fail when no URI remains
      if (event.countValues("uri") == 0) {
        throw new CollectorException("Connection", "The specified data source is not valid, please make sure the file or folder exists.");
      }
    }
    return hasMultipleUris;
  }

  /**
   * Returns the URI for a job.
   *
   * @param context The current action context.
   * @param jobName The name of a job.
   * @return The URI of the context if set; otherwise, the URI of the job.
   */
  public static String getUriForJob(ActionContext context, String jobName) throws CollectorException {
    String originalUri = context.getValue(uriKey);
    TableInfo job = OperatorUtils.resolveJob(context, jobName, true);
    // A URI set on the context takes precedence. The job is still resolved, and that may fail,
    // even when its URI is not used.
    return originalUri != null ? originalUri : job.getAttribute(otherUriKey);
  }

  /**
   * Lists files at the specified path based on the context.
   *
   * @param path        the path to list files from
   * @param context     the current action context
   * @param event       the current event
   * @param singleFile  whether only one file should be retrieved
   * @return the list of file paths
   */
  public static String[] listFilesFromContext(String path, ActionContext context, Event event, boolean singleFile) throws CollectorException {
    return listFilesFromContextWithWildcard(path, context, event, singleFile, '*');
  }

  public static String[] listFilesFromContextWithWildcard(String path, ActionContext context, Event event, boolean singleFile, char wildcardCharacter) throws CollectorException {
    String[] files = listFilesWithWildcard(path, event, singleFile, wildcardCharacter);

    // A null result, as opposed to an empty array, means the local resolver did not handle the
    // path; remote URIs take this route. Empty paths are returned as null.
    if (files == null && !Strings.isNullOrEmpty(path)) {
      // add the files from the returned storage items
      String includeFiles = Strings.defaultIfEmpty(event.getValue(includeFilesKey), "").toLowerCase();
      ArrayList<String> list = new ArrayList<String>();
      FileListingRequest session = new FileListingRequest(context, event, path);
      StorageProvider listing = ProviderRegistry.getInstance().getProvider(session);

      try {
        String directory = session.getPath();
        boolean isDirectoryOnly = directory.endsWith("/");

        // handle wildcards
        int lastDelimiterIndex = directory.lastIndexOf("/");
        boolean isFilePattern = (lastDelimiterIndex != -1 && (lastDelimiterIndex + 1) < directory.length()) && (directory.substring(lastDelimiterIndex + 1).charAt(0) == wildcardCharacter);

        if (isFilePattern) {
          if (directory.substring(lastDelimiterIndex + 1).endsWith(String.valueOf(wildcardCharacter))) {
            // all included files
            includeFiles += "," + wildcardCharacter;
          }

          // wildcard should only be applied to file wildcard path
          isDirectoryOnly = true;
          // The pattern segment is dropped and the trailing '/' is kept. Filtering then relies
          // only on the include types.
          directory = directory.substring(0, lastDelimiterIndex + 1);
        }

        if (isDirectoryOnly) {
          // list the files in the directory
          session.setSetting("IncludeFiles", includeFiles);
          addListedFiles(listing, session.getProtocol(), directory, list);
        } else {
          // single file
          list.add(path);

          // also accept files without an extension
          includeFiles += ",NOEXT";
        }
      } finally {
        listing.close();
      }
      // Listed paths that do not start with the original path's root get that root prefixed, so
      // the results are full URIs.
      return filterFileList(Strings.split(includeFiles, ","), list, extractRootUrl(path));
    }
    return files;
  }

  private static String[] filterFileList(String[] includeFiles, ArrayList<String> list, String rootUrl) {
    boolean hasAllFilesWildcard = false;
    boolean isFileExtensionFilter = false;

    for (String fileType : includeFiles) {
      if (fileType.equals("*")) {
        hasAllFilesWildcard = true;
      } else if (fileType.toUpperCase().equals("NOEXT")) {
        isFileExtensionFilter = true;
      }
    }

    ArrayList<String> files = new ArrayList<String>();
    for (String file : list) {
      // add file if filtering for all files or if it has no extension and those are accepted
      if (hasAllFilesWildcard || (isFileExtensionFilter && file.indexOf('.') < 0)) {
        if (file.startsWith(rootUrl)) {
          files.add(file);
        } else {
          files.add(rootUrl + file);
        }
      } else {
        // find match
        for (String type : includeFiles) {
          if (file.toLowerCase().endsWith(type)) {
            if (file.startsWith(rootUrl)) {
              files.add(file);
            } else {
              files.add(rootUrl + file);
            }
            break;
          }
        }
      }
    }

    return files.toArray(new String[0]);
  }

  private static void addListedFiles(StorageProvider listing, StorageType type, String path, ArrayList<String> list) {
    Hashtable roots = new Hashtable();

    // find all files under the directory
    try {
      StorageItem item = new StorageItem(type, path);

      Iterator i = listing.listEntries(item).iterator();
      while (i.hasNext()) {
        item = (StorageItem) i.next();
        // Files are de-duplicated by name, not path, so the first item seen for a name wins.
        // Listing failures leave the list partly filled.
        if (item.isFile() && !roots.containsKey(item.getName())) {
          roots.put(item.getName(), "");
          list.add(item.getPath());
        }
      }
    } catch (CollectorException ce) {
    }
  }

  public static void rebuildUri(ActionContext context, Event event, StorageType storageType) throws CollectorException {

    String separator = event.getValue("uriseparator");
    // File.separator is normalized to '/' first, so splitting and remote checks work on Windows
    // paths.
    String uri = Strings.replace(event.getValue(UriResolver.uriKey), File.separator, "/");

    String[] uris = new String[] {uri};
    if (!Strings.isNullOrEmpty(separator)) {
      uris = Strings.split(uri, separator);
    }

    if (uris != null) {
      StringBuilder sb = new StringBuilder();
      Connection connection = (Connection) context.getAttribute("connection");
      StorageType connectionType = ConnectorFactory.getConnectionType(Strings.defaultIfEmpty(event.getValue(connectionTypeKey), connection.getParameter(connectionTypeKey)));

      for (int i = 0; i < uris.length; i++) {
        String singleUri = uris[i];
        ConnectorFactory.validate(connectionType, singleUri);
        // The separator is only read back when it was set. With no separator there is a single
        // URI, so it is never appended.
        if (sb.length() > 0) {
          sb.append(separator);
        }

        if (storageType == StorageType.LOCAL_FILE) {
          String path = LocalPathUtils.toLocalPath(singleUri);
          sb.append(path);
          // A local path with no period and no trailing separator gets one appended when it is an
          // existing folder.
          if (!Strings.isNullOrEmpty(path) && path.indexOf('.') < 0 && !path.endsWith(File.separator) && !path.endsWith(File.separator + "*")) {
            sb.append(Strings.isDirectory(path) ? File.separator : "");
          }
        } else {
          boolean hasFileExtension = singleUri.contains(".");

          // append a trailing / to a root uri
          if (storageType == StorageType.SFTP || storageType == StorageType.FTP || storageType == StorageType.FTPS) {
            if (Strings.matches(singleUri + "/", extractRootUrl(singleUri))) {
              singleUri += "/";
            }
            try {
              PathParser pathParser = new PathParser(singleUri);
              String name = pathParser.getName();
              // For FTP-style URIs only the name segment decides the extension, because hostnames
              // contain periods.
              hasFileExtension = name.contains(".");
            } catch (Exception ex) {
            }
          }

          sb.append(singleUri);
          // A remote URI without an extension gets '/' appended when listing it as a directory
          // returns files. This makes a network listing call for each URI.
          if (!Strings.isNullOrEmpty(singleUri) && !hasFileExtension && !singleUri.endsWith("/") && !singleUri.endsWith("/*") && listFilesFromContext(singleUri + "/", context, event, false).length > 0) {
            sb.append("/");

          }
        }
      }
      event.setValue(UriResolver.uriKey, sb.toString());
    }
  }

  /**
   * Returns the URI based on settings.
   *
   * @param context The current action context.
   * @return The URI value for the collector.
   */
  public static String getUri(ActionContext context) throws CollectorException {
    return UriResolver.resolveUriValue((Connection) context.getAttribute("connection"), context.getSettings());
  }

  /**
   * Returns the URI based on settings.
   *
   * @param connection The connection config source.
   * @param event      The event containing the settings.
   * @return The URI value for the collector.
   */
  public static String resolveUriValue(ConnectionParameters connection, Event event) throws CollectorException {
    String connectionType = "";
    String uri = "";
    if (event != null) {
      // attempt first to get the type and URI from the event
      connectionType = event.getValue(UriResolver.connectionTypeKey);
      uri = event.getValue(UriResolver.uriKey);
    }
    // fall back to the connection's URI or data source
    String resolvedUri = Strings.defaultIfEmpty(uri, Strings.defaultIfEmpty(connection.getParameter(UriResolver.uriKey), Strings.defaultIfEmpty(connection.getParameter(UriResolver.dataSourceKey), "")));
    ConnectorFactory.validate(ConnectorFactory.getConnectionType(Strings.defaultIfEmpty(connectionType, connection.getParameter(UriResolver.connectionTypeKey))), resolvedUri);
    return resolvedUri;
  }
}
