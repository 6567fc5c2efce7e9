package ZalnoRo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Element;

/**
 * The base of the SharePoint SOAP clients: a call is prepared (prepareRequest), named with its
 * parameters (applyCommonParameters, addParameter, addXmlParameter) and posted to a service of the
 * site (websServiceUrl, listsServiceUrl: the site URL's _vti_bin/Webs.asmx and Lists.asmx).
 * postAndParse hands the elements of the answer at the paths given (";" between them, relative
 * to the answer's result element as applyCommonParameters names it) to the field listener (the
 * element as the settings of a context) and the entry handler (as the result item of the client's
 * context), with the values at the result paths added under their keys. A SOAP fault throws
 * ServiceException, or PlatformException when the server's side failed.
 */
public class WebServiceBase extends ConnectorConfig {
   public static final String SOAP_NAMESPACE = "http://schemas.microsoft.com/sharepoint/soap/";
   protected final TextBuffer websServiceUrl = new TextBuffer();
   protected final TextBuffer listsServiceUrl = new TextBuffer();
   protected final TextBuffer webUrl = new TextBuffer();
   protected final Object owner;
   private SoapRequest call;
   private String methodName;
   private String namespace = SOAP_NAMESPACE;
   private final Map<String, String> resultPaths = new LinkedHashMap<String, String>();
   private final List<FieldListener> listeners = new ArrayList<FieldListener>();
   private EntryHandler entryHandler;
   private String responsePath;

   public WebServiceBase(Object owner) {
      this.owner = owner;
   }

   /**
    * Clears what the last call left.
    */
   public void reset() {
      this.call = null;
      this.resultPaths.clear();
      this.responsePath = null;
   }

   @Override
   public void setSiteUrl(String siteUrl) {
      super.setSiteUrl(siteUrl);
      String site = this.siteUrl.replaceAll("/+$", "");
      this.webUrl.setText(site);
      this.websServiceUrl.setText(site + "/_vti_bin/Webs.asmx");
      this.listsServiceUrl.setText(site + "/_vti_bin/Lists.asmx");
   }

   /**
    * A property of the client read ("Name") or set ("Name=Value") through config; the base
    * knows the options only.
    */
   protected String getProperty(PropertyRequest property) throws CollectorException {
      if (property.isGet()) {
         return Strings.defaultIfEmpty(this.options.getValue(property.getName()), "");
      }
      this.options.setValue(property.getName(), property.getText());
      return "";
   }

   @Override
   public String addConfig(String line) {
      try {
         return this.getProperty(new PropertyRequest(line));
      } catch (CollectorException e) {
         throw new CodedException(e, 201, e.getMessage());
      }
   }

   public void addListener(FieldListener listener) {
      this.listeners.add(listener);
   }

   public void setEntryHandler(EntryHandler handler) {
      this.entryHandler = handler;
   }

   /**
    * The path of the answer's elements that a post hands to the entry handler.
    */
   public void setResponsePath(String path) {
      this.responsePath = path;
   }

   /**
    * Starts a new call.
    */
   protected void prepareRequest() {
      this.call = new SoapRequest(this.owner);
      this.call.setContext(this.context);
      this.call.setConnection(this.context);
      this.call.setSettings(this.getRequest());
      this.resultPaths.clear();
   }

   /**
    * Names the call's operation, in the SharePoint SOAP namespace; the path of its result element
    * goes to the buffer.
    */
   protected void applyCommonParameters(String operation, TextBuffer resultPath) throws CollectorException {
      this.applyCommonParameters(operation, SOAP_NAMESPACE, resultPath);
   }

   /**
    * Names the call's operation in the namespace.
    */
   protected void applyCommonParameters(String operation, String namespace, TextBuffer resultPath) throws CollectorException {
      if (this.call == null) {
         this.prepareRequest();
      }
      this.methodName = operation;
      this.namespace = namespace;
      this.call.setMethodName(operation);
      this.call.setMethodUri(namespace);
      resultPath.setText("/Envelope/Body/" + operation + "Response/" + operation + "Result");
   }

   protected void addParameter(String name, String value) throws CollectorException {
      this.call.addParameter(name, new TextBuffer().appendEscaped(value).getText());
   }

   /**
    * A parameter whose value is XML, sent as it is.
    */
   protected void addXmlParameter(String name, String xml) throws CollectorException {
      this.call.addParameter(name, xml);
   }

   /**
    * The text at the path is added to the records of the next answer under the key.
    */
   protected void addResultPath(String path, String key) {
      this.resultPaths.put(path, key);
   }

   /**
    * Posts the call to the service URL; the elements at the response path, when one is set, go
    * to the entry handler.
    */
   protected void post(String url) throws CollectorException {
      Element answer = this.send(url);
      if (this.responsePath != null) {
         this.dispatch(answer, this.responsePath, new Event());
      }
   }

   /**
    * Posts the call and hands the elements at the paths to the listeners and the handler.
    */
   protected void postAndParse(String url, String paths) throws CollectorException {
      Element answer = this.send(url);
      Event results = new Event();
      for (Map.Entry<String, String> p : this.resultPaths.entrySet()) {
         results.setValue(p.getValue(), RequestBuilder.valueAt(answer, p.getKey()));
      }
      for (String path : paths.split(";")) {
         this.dispatch(answer, path, results);
      }
   }

   private Element send(String url) throws CollectorException {
      SoapRequest request = this.call;
      this.call = null;
      request.setUrl(url);
      request.setSoapAction(this.namespace + this.methodName);
      request.setParseResponse(false);
      try {
         request.httpHandler = new HttpCall(request.transport);
         request.invokeChecked();
      } catch (SoapFaultException e) {
         String faultCode = RequestBuilder.localName(Strings.defaultIfEmpty(e.getMessage(), "").split(":\\s")[0].trim());
         throw "Server".equalsIgnoreCase(faultCode) ? new PlatformException(String.valueOf(e.getCode()), e.getMessage()) : new ServiceException(e.getCode(), e.getMessage());
      }
      return RequestBuilder.parseXml(Strings.normalizeXml(request.getResponseText()));
   }

   private void dispatch(Element answer, String path, Event results) throws CollectorException {
      for (Element e : RequestBuilder.select(answer, path)) {
         Event record = RequestBuilder.toEvent(e);
         for (String key : results.getNames()) {
            record.setValue(key, results.getValue(key));
         }
         this.handleRecord(e, record);
      }
   }

   /**
    * Hands one element of the answer on: to each field listener as the settings of a context of
    * its own, to the entry handler as the result item of the client's context.
    */
   protected void handleRecord(Element element, Event record) throws CollectorException {
      for (FieldListener listener : this.listeners) {
         ActionContext field = new ActionContext(this.context == null ? null : this.context.getConnection(), null, null);
         for (String key : record.getNames()) {
            field.getSettings().setValue(key, record.getValue(key));
         }
         listener.processField(field);
      }
      if (this.entryHandler != null && this.context != null) {
         this.context.setResultItem(record);
         this.context.setEvent(record);
         this.entryHandler.addEntry(this.context);
      }
   }

   protected int compare(String a, String b) {
      return Strings.defaultIfEmpty(a, "").compareTo(Strings.defaultIfEmpty(b, ""));
   }

   protected int compareIgnoreCase(String a, String b) {
      return Strings.defaultIfEmpty(a, "").compareToIgnoreCase(Strings.defaultIfEmpty(b, ""));
   }

   protected int stringLength(String s) {
      return s == null ? 0 : s.length();
   }
}
