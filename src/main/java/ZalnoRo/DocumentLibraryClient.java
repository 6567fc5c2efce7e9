package ZalnoRo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds documents to a document library of a SharePoint site: the local file's bytes (or an input
 * stream's) go by HTTP PUT to the site URL, the library and the document's name (with the comment
 * as its check-in comment); the listener hears of the file added. A transfer (setFileName,
 * transfer) also reads the library's item of the document back (GetListItems) when a result path
 * is set: the rows at that path are the results.
 */
public class DocumentLibraryClient extends ConnectorConfig {
   private final Object listener;
   private String library = "";
   private String localFile;
   private InputStream input;
   private String fileName;
   private String itemName;
   private String resultPath;
   private boolean suppressErrors;
   /**
    * The rows of the last transfer's answer at the result path, each with its attributes.
    */
   public final List<Event> results = new ArrayList<Event>();

   public DocumentLibraryClient(Object listener) {
      this.listener = listener;
   }

   public void setLibrary(String library) {
      this.library = Strings.defaultIfEmpty(library, "");
   }

   public void setLocalFile(String localFile) {
      this.localFile = localFile;
   }

   /**
    * The content to upload, read when the transfer runs (instead of the local file).
    */
   public void setInput(InputStream input) {
      this.input = input;
   }

   public void setFileName(String fileName) {
      this.fileName = fileName;
   }

   /**
    * The name of the item a transfer reads back, when it is not the file's name.
    */
   public void setItemName(String itemName) {
      this.itemName = itemName;
   }

   public void setResultPath(String resultPath) {
      this.resultPath = resultPath;
   }

   /**
    * Whether a failed read of the item back leaves the results empty instead of failing.
    */
   public void setSuppressErrors(boolean suppressErrors) {
      this.suppressErrors = suppressErrors;
   }

   /**
    * Uploads the local file as the document of the name (a path under the library).
    */
   public void addDocument(String name, String comment) throws CollectorException {
      if (Strings.isNullOrEmpty(this.localFile)) {
         throw new CollectorException("SharePoint", SharePointMessages.format(SharePointMessages.MSG_LOCAL_FILENAME_INVALID));
      }
      this.put(name, comment, null);
   }

   /**
    * Uploads the content given (the input stream, else the local file) once, as the document of
    * the file name; then, with a result path, reads the library's items named as the item (else
    * the file) and keeps the rows at the path as the results.
    */
   public void transfer() throws CollectorException {
      if (this.input != null || !Strings.isNullOrEmpty(this.localFile)) {
         try {
            this.put(this.fileName, "", this.input == null ? null : this.input.readAllBytes());
         } catch (IOException e) {
            throw new CollectorException("SharePoint", "The content could not be read: " + e.getMessage(), e);
         }
         this.input = null;
         this.localFile = null;
      }
      this.results.clear();
      if (!Strings.isNullOrEmpty(this.resultPath)) {
         try {
            this.readItems(Strings.defaultIfEmpty(this.itemName, this.fileName));
         } catch (CollectorException e) {
            if (!this.suppressErrors) {
               throw e;
            }
         }
      }
   }

   private void readItems(String name) throws CollectorException {
      SoapRequest soap = new SoapRequest(this);
      soap.setContext(this.context);
      soap.setConnection(this.context);
      soap.setSettings(this.getRequest());
      soap.setMethodName("GetListItems");
      soap.setMethodUri(WebServiceBase.SOAP_NAMESPACE);
      soap.addParameter("listName", new TextBuffer().appendEscaped(this.library).getText());
      soap.addParameter("query", "<Query><Where><Eq><FieldRef Name=\"FileLeafRef\"/><Value Type=\"File\">" + new TextBuffer().appendEscaped(name).getText() + "</Value></Eq></Where></Query>");
      soap.setUrl(this.siteUrl.replaceAll("/+$", "") + "/_vti_bin/Lists.asmx");
      soap.setSoapAction(WebServiceBase.SOAP_NAMESPACE + "GetListItems");
      soap.setXPath(this.resultPath);
      soap.setHandler(new EntryHandler() {
         @Override
         public void addEntry(ActionContext record) {
            DocumentLibraryClient.this.results.add(record.getResultItem());
         }
      });
      soap.httpHandler = new HttpCall(soap.transport);
      try {
         soap.invokeChecked();
      } catch (SoapFaultException e) {
         throw new ServiceException(e.getCode(), e.getMessage());
      }
   }

   private void put(String name, String comment, byte[] given) throws CollectorException {
      if (Strings.isNullOrEmpty(name)) {
         throw new CollectorException("SharePoint", SharePointMessages.format(SharePointMessages.MSG_REMOTE_FILE_REQUIRED));
      }
      byte[] content = given;
      try {
         content = content != null ? content : Files.readAllBytes(Path.of(this.localFile));
      } catch (IOException e) {
         throw new CollectorException("SharePoint", "The file " + this.localFile + " could not be read: " + e.getMessage(), e);
      }
      String url = this.siteUrl.replaceAll("/+$", "") + "/" + Strings.encodePath(this.library.replaceAll("^/+|/+$", "") + "/" + name.replaceAll("^/+", ""));
      HttpCall call = this.newCall(url);
      call.getRequest().setHeader("X-CheckIn-Comment", comment);
      call.setBody(content);
      this.execute(call, "PUT");
      if (this.listener instanceof DocumentEventListener) {
         String fileName = name.substring(name.lastIndexOf('/') + 1);
         ((DocumentEventListener)this.listener).onFileAdded(this.library, name, url, name, fileName, Strings.getExtension(fileName), call.getContentType(), content.length > 0);
      }
   }
}
