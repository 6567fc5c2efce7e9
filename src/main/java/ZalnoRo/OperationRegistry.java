package ZalnoRo;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

/**
 * The operations that scripts push, by name ignoring case. An operation class that no built-in
 * script names is also found by its class name.
 */
public class OperationRegistry {
   private static final Map<String, Supplier<ResultListener>> operations = new TreeMap<String, Supplier<ResultListener>>(String.CASE_INSENSITIVE_ORDER);

   static {
      // OAuth and licence procedures
      register("utiladoCloudOAuth", CloudOAuthOperation::new);
      register("coreInstallLicense", LicenseInstallOperation::new);
      // File procedures, metadata cache and indexes
      register("csvproviderListFiles", ListFilesOperation::new);
      register("csvproviderFileOperations", FileOperations::new);
      register("coreClearMetadataCache", ClearMetadataCacheOperation::new);
      register("coreListIndexes", ListIndexesOperation::new);
      register("csvproviderSysTables", FileTableHandler::new);
      register("csvproviderSysTableColumns", TableColumnsOperation::new);
      register("csvproviderCSVOptionsWrapper", CsvOptionsWrapper::new);
      register("csvproviderTestConnection", TypeDetectionRunner::new);
      // The Get and Add ops that CreateSchemaOperation's table scripts push
      register("csvproviderGet", CsvOptionsWrapper::new);
      register("csvproviderAdd", CsvInsertOperation::new);
      register("csvproviderMerge", CsvModifyAction::new);
      register("csvproviderDelete", CsvModifyAction::new);
      register("csvproviderSysTransaction", BatchStore::new);
      register("csvproviderAlterTable", CsvAlterTableOperation::new);
      register("csvproviderDropTable", CsvDropTableOperation::new);
      register("csvproviderCreateSchema", CreateSchemaOperation2::new);
      // Operations that no built-in script names, by class name, for scripts in Location
      register("CreateSchemaOperation", CreateSchemaOperation::new);
      register("ReadCsvQuery", ReadCsvQuery::new);
      register("WriteFileOperation", WriteFileOperation::new);
      register("DropboxMoveAction", DropboxMoveAction::new);
      register("ShareFolderCommand", ShareFolderCommand::new);
      register("ConnectorListOperation", ConnectorListOperation::new);
      register("AuthenticateUserOperation", AuthenticateUserOperation::new);
      // SharePoint: the items of a list as a table, its fields and their changes, item batches
      register("SharePointItemsOperation", SharePointItemsOperation::new);
      register("spsInsert", () -> new SharePointItemsOperation("spsInsert"));
      register("spsUpdate", () -> new SharePointItemsOperation("spsUpdate"));
      register("spsDelete", () -> new SharePointItemsOperation("spsDelete"));
      register("ListFieldsCommand", ListFieldsCommand::new);
      register("ListViewsAction", ListViewsAction::new);
      register("UpdateListColumn", UpdateListColumn::new);
      register("ColumnListCommand", ColumnListCommand::new);
      register("LibraryDocumentAdder", LibraryDocumentAdder::new);
      register("AddDocumentCommand", AddDocumentCommand::new);
      register("FileUploadHandler", FileUploadHandler::new);
      register("DownloadAttachmentAction", DownloadAttachmentAction::new);
      register("SharePointVersionUpdater", SharePointVersionUpdater::new);
      register("UserInsertCommand", UserInsertCommand::new);
      register("DirectoryQueryOperation", DirectoryQueryOperation::new);
      register("UpdateListItemsOperation", UpdateListItemsOperation::new);
      register("AddListItemsOperation", AddListItemsOperation::new);
      register("UpdateItemsOperation", UpdateItemsOperation::new);
   }

   public static synchronized void register(String name, Supplier<ResultListener> factory) {
      operations.put(name, factory);
   }

   public static synchronized ResultListener create(String name) throws CollectorException {
      Supplier<ResultListener> factory = operations.get(name);
      if (factory == null) {
         throw new CollectorException("Script", "The operation [" + name + "] is not defined.");
      }
      return factory.get();
   }

   /**
    * The names of the registered operations.
    */
   public static synchronized String[] names() {
      return operations.keySet().toArray(new String[0]);
   }
}
