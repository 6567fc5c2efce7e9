package ZalnoRo;

import java.io.File;

/**
 * The csvproviderFileOperations operation of the CopyFile, MoveFile and DeleteFile procedures: the
 * operation the script sets, done by the storage provider of the connection's URI. A relative
 * path is taken against the URI's folder. CopyFile of a local file to a remote storage uploads it.
 */
public class FileOperations implements ResultListener {
   @Override
   public void execute(ActionContext context) throws CollectorException {
      String operation = context.getValue("operation");
      FileListingRequest folder = folderSession(context);
      StorageProvider provider = ProviderRegistry.getInstance().getProvider(folder);
      boolean success = true;
      try {
         if ("DeleteFile".equalsIgnoreCase(operation)) {
            success = provider.delete(item(context, folder, "Path"));
         } else if ("CopyFile".equalsIgnoreCase(operation)) {
            StorageItem source = item(context, folder, "SourcePath");
            StorageItem target = item(context, folder, "DestinationPath");
            if (source.getType() == StorageType.LOCAL_FILE && target.getType() != StorageType.LOCAL_FILE) {
               upload(provider, source, target);
            } else {
               provider.copy(source, target);
            }
         } else if ("MoveFile".equalsIgnoreCase(operation)) {
            provider.move(item(context, folder, "SourcePath"), item(context, folder, "DestinationPath"));
         } else {
            throw new CollectorException("Script", "The file operation [" + operation + "] is not known.");
         }
      } finally {
         provider.close();
      }
      Event row = new Event();
      row.setValue("Success", String.valueOf(success));
      context.push(row);
   }

   /**
    * A storage session on the folder of the connection's URI: the URI itself, or for a local file
    * the folder it is in.
    */
   static FileListingRequest folderSession(ActionContext context) throws CollectorException {
      Event settings = context.createEvent();
      Strings.copyProperties(context.getSettings(), settings, false);
      OperatorUtils.applyConnection(settings, context.getConnection());
      UriResolver.prepareConnection(context, settings, context.getConnection());
      String uri = UriResolver.resolveUriValue(context.getConnection(), settings);
      if (ConnectorFactory.getConnectionType(uri, context.getConnection()) == StorageType.LOCAL_FILE && !Strings.isDirectory(uri)) {
         uri = Strings.defaultIfEmpty(Strings.getParentDirectory(LocalPathUtils.toLocalPath(uri)), ".");
      }
      settings.setValue("URI", uri);
      return new FileListingRequest(context, settings, uri);
   }

   /**
    * The storage item of the path that the input names; one that ends with a separator is a folder.
    */
   private static StorageItem item(ActionContext context, FileListingRequest folder, String input) throws CollectorException {
      String path = context.getValue(input);
      if (Strings.isNullOrEmpty(path)) {
         throw new CollectorException("Script", "The input [" + input + "] is required.");
      }
      if (!path.contains("://") && !new File(path).isAbsolute()) {
         path = Strings.joinPaths(folder.getUri(), path);
      }
      FileListingRequest session = new FileListingRequest(context, folder.getSettings(), path);
      return new StorageItem(session.getProtocol(), session.getPath(), !path.endsWith("/") && !path.endsWith(File.separator));
   }

   /**
    * Writes the local file to the remote item through the provider's upload.
    */
   private static void upload(StorageProvider provider, StorageItem source, StorageItem target) throws CollectorException {
      try (java.io.InputStream in = new java.io.FileInputStream(LocalPathUtils.toLocalPath(source.getPath()))) {
         provider.upload(target, in);
      } catch (java.io.IOException e) {
         throw new CollectorException("File", "The file [" + source.getPath() + "] could not be read: " + e.getMessage());
      }
   }
}
