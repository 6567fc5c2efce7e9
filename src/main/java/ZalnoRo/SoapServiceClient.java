package ZalnoRo;

import org.w3c.dom.Element;

/**
 * The base of the SOAP clients of the SharePoint directory (UserGroup) and admin services: a
 * call (resetRequest) is named (startCall, in the service's namespace under the SharePoint SOAP
 * namespace) and sent to directoryUrl or adminUrl (the site URL's _vti_bin/UserGroup.asmx and
 * Admin.asmx). The groups, roles and users an answer lists go to onMessage, onProgress and
 * onDetail; properties go through handleProperty.
 */
public class SoapServiceClient extends WebServiceBase {
   protected final TextBuilder directoryUrl = new TextBuilder();
   protected final TextBuilder adminUrl = new TextBuilder();

   /**
    * A client for the session context (an ActionContext), when one is given.
    */
   public SoapServiceClient(Object context) {
      super(null);
      if (context instanceof ActionContext) {
         this.setContext((ActionContext)context);
      }
   }

   /**
    * Readies the client: the services' URLs from the site URL.
    */
   public void initialize() {
      this.setSiteUrl(this.siteUrl);
   }

   @Override
   public void setSiteUrl(String siteUrl) {
      super.setSiteUrl(siteUrl);
      this.directoryUrl.set(this.webUrl.getText() + "/_vti_bin/UserGroup.asmx");
      this.adminUrl.set(this.webUrl.getText() + "/_vti_bin/Admin.asmx");
   }

   protected void resetRequest() {
      this.prepareRequest();
   }

   /**
    * Names the call's operation in the namespace of the service path ("directory/"); the path of
    * its result element goes to the builder.
    */
   protected void startCall(String operation, String service, TextBuilder resultPath) throws CollectorException {
      this.applyCommonParameters(operation, SOAP_NAMESPACE + service, resultPath);
   }

   protected void startCall(String operation, TextBuilder resultPath) throws CollectorException {
      this.applyCommonParameters(operation, SOAP_NAMESPACE, resultPath);
   }

   protected void send(String url) throws CollectorException {
      this.post(url);
   }

   protected void sendAndParse(String url, String paths) throws CollectorException {
      this.postAndParse(url, paths);
   }

   @Override
   protected String getProperty(PropertyRequest property) throws CollectorException {
      return this.handleProperty(property);
   }

   /**
    * A property read or set through config; the base knows the options only.
    */
   protected String handleProperty(PropertyRequest property) throws CollectorException {
      return super.getProperty(property);
   }

   /**
    * Hands a Group, Role or User element of an answer to onMessage, onProgress or onDetail.
    */
   @Override
   protected void handleRecord(Element element, Event r) throws CollectorException {
      switch (RequestBuilder.localName(element.getTagName())) {
         case "Group":
            this.onMessage(r.get("ID"), r.get("Name"), r.get("Description"), r.get("OwnerID"), r.get("OwnerIsUser"));
            break;
         case "Role":
            this.onProgress(r.get("Name"), Strings.toBoolean(r.get("Hidden"), false), r.get("Description"), r.get("Type"), Long.parseLong(Strings.defaultIfEmpty(r.get("BasePermissions"), "0")), r.get("ID"));
            break;
         case "User":
            this.onDetail(r.get("ID"), r.get("Name"), Strings.toBoolean(r.get("IsSiteAdmin"), false), Strings.toBoolean(r.get("IsDomainGroup"), false), r.get("LoginName"), r.get("Email"), r.get("Notes"), r.get("Sid"));
            break;
         default:
            super.handleRecord(element, r);
      }
   }

   public void onMessage(String id, String name, String description, String ownerId, String ownerIsUser) {
   }

   public void onProgress(String name, boolean hidden, String description, String type, long permissionMask, String id) {
   }

   public void onDetail(String id, String name, boolean siteAdmin, boolean domainGroup, String loginName, String email, String notes, String sid) {
   }
}
