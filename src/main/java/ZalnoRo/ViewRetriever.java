package ZalnoRo;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The views of a list through the site's Views web service (_vti_bin/Views.asmx): fetch reads
 * the view of the view id (GetView), fetchAll every view of the list (GetViewCollection). Each
 * view goes to the collector (addView when listing) and its properties (name, displayname,
 * defaultview, viewfields as the fields' names joined by commas, query as the CAML) to the
 * collector's writeViewProperties, whose row joins the context's. A retriever made without
 * listener holds one view's properties (setViewId, setTitle, setFields, setDefault).
 */
public class ViewRetriever extends WebServiceBase {
   private ViewCollector collector;
   private String list = "";
   private String viewId = "";
   private String title = "";
   private String fields = "";
   private boolean defaultView;

   public ViewRetriever() {
      super(null);
   }

   public ViewRetriever(Object owner) {
      super(owner);
   }

   public void setListener(ViewCollector collector) {
      this.collector = collector;
   }

   public void setList(String list) {
      this.list = list;
   }

   public void setViewId(String viewId) {
      this.viewId = viewId;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setFields(String fields) {
      this.fields = fields;
   }

   public void setDefault(boolean defaultView) {
      this.defaultView = defaultView;
   }

   /**
    * The view's name (its title), "" when it has none.
    */
   public String getName() {
      return Strings.defaultIfEmpty(this.title, "");
   }

   private String viewsUrl() {
      return this.webUrl.getText() + "/_vti_bin/Views.asmx";
   }

   /**
    * Reads the view of the view id.
    */
   public void fetch() throws CollectorException {
      TextBuffer path = new TextBuffer();
      this.prepareRequest();
      this.applyCommonParameters("GetView", path);
      this.addParameter("listName", this.list);
      this.addParameter("viewName", this.viewId);
      this.postAndParse(this.viewsUrl(), path.getText() + "/View");
   }

   /**
    * Reads every view of the list.
    */
   public void fetchAll() throws CollectorException {
      TextBuffer path = new TextBuffer();
      this.prepareRequest();
      this.applyCommonParameters("GetViewCollection", path);
      this.addParameter("listName", this.list);
      this.postAndParse(this.viewsUrl(), path.getText() + "/Views/View");
   }

   @Override
   protected void handleRecord(Element element, Event record) throws CollectorException {
      StringBuilder names = new StringBuilder();
      for (Element f : RequestBuilder.select(element, "/View/ViewFields/FieldRef")) {
         names.append(names.length() > 0 ? "," : "").append(f.getAttribute("Name"));
      }
      StringBuilder query = new StringBuilder();
      for (Element q : RequestBuilder.select(element, "/View/Query")) {
         for (Node n = q.getFirstChild(); n != null; n = n.getNextSibling()) {
            query.append(xml(n));
         }
      }
      record.setValue("viewfields", names.toString());
      record.setValue("query", query.toString());
      this.setViewId(record.getValue("name"));
      this.setTitle(record.getValue("displayname"));
      this.setFields(names.toString());
      this.setDefault(Strings.toBoolean(record.getValue("defaultview"), false));
      if (this.collector == null) {
         return;
      }
      this.collector.addView(this.viewId, this.title, this.fields, record.getValue("url"), this.defaultView);
      ActionContext view = new ActionContext(this.context == null ? null : this.context.getConnection(), null, null);
      for (String key : record.getNames()) {
         view.getSettings().setValue(key, record.getValue(key));
      }
      this.collector.writeViewProperties(view);
      if (this.context != null) {
         this.context.getOutput().addAll(view.getOutput());
      }
   }

   static String xml(Node n) {
      try {
         java.io.StringWriter out = new java.io.StringWriter();
         javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
         t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
         t.transform(new javax.xml.transform.dom.DOMSource(n), new javax.xml.transform.stream.StreamResult(out));
         return out.toString();
      } catch (javax.xml.transform.TransformerException e) {
         return n.getTextContent();
      }
   }
}
