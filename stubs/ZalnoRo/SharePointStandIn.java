package ZalnoRo;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * STAND-IN, not SharePoint: a local server (JDK com.sun.net.httpserver) that replaces a
 * SharePoint site's web services for the driver's SharePoint operations. It keeps lists (fields,
 * items with their versions, views) and document files in memory, made by the test (addList,
 * addItem, putFile) or by the driver's calls, and answers only requests with Basic credentials of
 * its one user, a Bearer token that the sign-in stand-in issued, or the FedAuth cookie of a
 * sign-in: a form POST (to any path) of a SAMLResponse that the trusted identity provider
 * issued (trustAssertions, e.g. AdfsStandIn::issued) answers 302 with that cookie. With an
 * acceptor given to acceptNegotiate it also challenges "WWW-Authenticate: Negotiate" and serves
 * the requests whose "Authorization: Negotiate token" the acceptor takes (a Kerberos ticket for
 * its keytab's service, or with no keytab any SPNEGO token).
 * SOAP (POST, the operation is the Body's element): /_vti_bin/Lists.asmx GetListCollection,
 * GetList, GetListItems (CAML Where/OrderBy evaluated, rowLimit; the queries received are kept:
 * queries()), UpdateListItems (Batch of New/Update/Delete Methods), UpdateList (new/update/delete Fields), AddList, DeleteList;
 * /_vti_bin/Views.asmx GetViewCollection, GetView; /_vti_bin/UserGroup.asmx AddGroup, RemoveGroup,
 * AddUserCollectionToGroup, RemoveUserFromGroup, GetUserCollectionFromGroup,
 * GetUserCollectionFromSite, GetGroupCollectionFromSite, AddRoleDef, RemoveRole,
 * AddUserCollectionToRole, AddGroupToRole, GetRolesAndPermissionsForSite,
 * GetRoleCollectionFrom{User,Group}; /_vti_bin/Admin.asmx CreateSite, DeleteSite (the sites
 * made so are the site's webs: Webs.asmx GetWebCollection). REST: GET
 * /_api/web/lists/getbytitle('L')/items(n)/versions (JSON, odata=verbose). Files: GET and PUT of
 * /{library}/{file}. A fault answers 500 with soap:Fault (faultstring, detail/errorstring,
 * errorcode).
 * Alone: java -cp "target/test-classes:target/lib/*" ZalnoRo.SharePointStandIn [port [user password]]
 * (with the KRB5_TEST_KEYTAB and KRB5_TEST_SPN of .ci/kdc.sh set, it also takes Kerberos sign-ins)
 */
public class SharePointStandIn extends StandInServer {
   static final String NS = "http://schemas.microsoft.com/sharepoint/soap/";

   /** A field of a list. */
   static class Field {
      final Map<String, String> attributes = new LinkedHashMap<String, String>();
      /** Its customization properties (Customization/ArrayOfProperty/Property Name, Value). */
      final Map<String, String> properties = new LinkedHashMap<String, String>();

      Field(String name, String type, String displayName) {
         this.attributes.put("Name", name);
         this.attributes.put("StaticName", name);
         this.attributes.put("ColName", name);
         this.attributes.put("Type", type);
         this.attributes.put("DisplayName", displayName);
      }

      String get(String name) {
         return this.attributes.get(name);
      }
   }

   /** A list or library: fields, items by ID (each with its earlier versions), views. */
   static class SpList {
      final String title;
      final String id = "{" + java.util.UUID.randomUUID() + "}";
      final int template;
      final List<Field> fields = new ArrayList<Field>();
      final TreeMap<Integer, Map<String, String>> items = new TreeMap<Integer, Map<String, String>>();
      final Map<Integer, List<Map<String, String>>> versions = new TreeMap<Integer, List<Map<String, String>>>();
      final List<Map<String, String>> views = new ArrayList<Map<String, String>>();
      int nextId = 1;

      SpList(String title, int template) {
         this.title = title;
         this.template = template;
         Field id = new Field("ID", "Counter", "ID");
         id.attributes.put("ReadOnly", "TRUE");
         id.attributes.put("PrimaryKey", "TRUE");
         this.fields.add(id);
         Field titleField = new Field("Title", "Text", "Title");
         titleField.attributes.put("Required", template == 100 ? "TRUE" : "FALSE");
         this.fields.add(titleField);
         Field modified = new Field("Modified", "DateTime", "Modified");
         modified.attributes.put("ReadOnly", "TRUE");
         this.fields.add(modified);
         Field version = new Field("_UIVersionString", "Text", "Version");
         version.attributes.put("ReadOnly", "TRUE");
         this.fields.add(version);
         if (template == 101) {
            Field ref = new Field("FileRef", "Lookup", "URL Path");
            ref.attributes.put("ReadOnly", "TRUE");
            this.fields.add(ref);
            Field leaf = new Field("FileLeafRef", "File", "Name");
            this.fields.add(leaf);
            Field type = new Field("FSObjType", "Lookup", "Item Type");
            type.attributes.put("Hidden", "TRUE");
            this.fields.add(type);
         }
         Map<String, String> all = new LinkedHashMap<String, String>();
         all.put("Name", "{" + java.util.UUID.randomUUID() + "}");
         all.put("DisplayName", "All Items");
         all.put("DefaultView", "TRUE");
         all.put("ViewFields", "ID,Title");
         all.put("Query", "<OrderBy><FieldRef Name=\"ID\" /></OrderBy>");
         this.views.add(all);
      }

      Field field(String name) {
         for (Field f : this.fields) {
            if (f.get("Name").equalsIgnoreCase(name)) {
               return f;
            }
         }
         return null;
      }
   }

   private final String user;
   private final String password;
   private final Map<String, SpList> lists = new TreeMap<String, SpList>(String.CASE_INSENSITIVE_ORDER);
   private final Map<String, byte[]> files = new TreeMap<String, byte[]>(String.CASE_INSENSITIVE_ORDER);
   private final Map<String, Map<String, String>> users = new TreeMap<String, Map<String, String>>(String.CASE_INSENSITIVE_ORDER);
   private final Map<String, Map<String, String>> groups = new TreeMap<String, Map<String, String>>(String.CASE_INSENSITIVE_ORDER);
   private final Map<String, java.util.Set<String>> members = new TreeMap<String, java.util.Set<String>>(String.CASE_INSENSITIVE_ORDER);
   private final Map<String, Map<String, String>> roles = new TreeMap<String, Map<String, String>>(String.CASE_INSENSITIVE_ORDER);
   private final Map<String, java.util.Set<String>> roleUsers = new TreeMap<String, java.util.Set<String>>(String.CASE_INSENSITIVE_ORDER);
   private final Map<String, java.util.Set<String>> roleGroups = new TreeMap<String, java.util.Set<String>>(String.CASE_INSENSITIVE_ORDER);
   private final Map<String, Map<String, String>> sites = new TreeMap<String, Map<String, String>>(String.CASE_INSENSITIVE_ORDER);
   private final List<String> queries = new ArrayList<String>();

   private Predicate<String> assertions = a -> false;
   private final java.util.Set<String> signIns = new java.util.HashSet<String>();
   private SpnegoAcceptor negotiate;

   public SharePointStandIn(int port, String user, String password, Predicate<String> tokens) throws IOException {
      super(port, tokens);
      this.user = user;
      this.password = password;
   }

   /**
    * A stand-in with the lists it has when run alone: the list Tasks (fields Status and Hours)
    * and the document library Documents, both empty.
    */
   public static SharePointStandIn withStartingLists(int port, String user, String password, Predicate<String> tokens) throws IOException {
      SharePointStandIn s = new SharePointStandIn(port, user, password, tokens);
      s.addList("Tasks", 100, "Status", "Hours:Number");
      s.addList("Documents", 101);
      return s;
   }

   public synchronized void acceptNegotiate(SpnegoAcceptor acceptor) {
      this.negotiate = acceptor;
   }

   /**
    * Takes the SAML assertions that the test holds issued (by an AdfsStandIn) for sign-ins.
    */
   public synchronized void trustAssertions(Predicate<String> issued) {
      this.assertions = issued;
   }

   /**
    * Makes a list (template 100) or document library (101) with the fields named ("Name:Type",
    * Text by default) beside ID, Title, Modified and the version.
    */
   public synchronized void addList(String title, int template, String... fields) {
      SpList list = new SpList(title, template);
      for (String f : fields) {
         String[] p = f.split(":");
         list.fields.add(new Field(p[0], p.length > 1 ? p[1] : "Text", p[0]));
      }
      this.lists.put(title, list);
   }

   /**
    * Adds an item of the values given as name, value, name, value...; gives its ID.
    */
   public synchronized int addItem(String list, String... values) {
      Map<String, String> item = new LinkedHashMap<String, String>();
      for (int i = 0; i + 1 < values.length; i += 2) {
         item.put(values[i], values[i + 1]);
      }
      return this.insert(this.lists.get(list), item);
   }

   public synchronized List<Map<String, String>> items(String list) {
      return new ArrayList<Map<String, String>>(this.lists.get(list).items.values());
   }

   /**
    * Gives a field of a list a customization property.
    */
   public synchronized void setFieldProperty(String list, String field, String name, String value) {
      this.lists.get(list).field(field).properties.put(name, value);
   }

   public synchronized List<String> fieldNames(String list) {
      List<String> names = new ArrayList<String>();
      for (Field f : this.lists.get(list).fields) {
         names.add(f.get("Name"));
      }
      return names;
   }

   /**
    * Keeps the file of the path (under the site, as "sites/demo/Documents/a.csv"); its folder's
    * document library, when there is one of that name, gets (or keeps) an item for it.
    */
   /**
    * Makes a group of the site with its owner.
    */
   public synchronized void addGroup(String name, String owner) {
      Map<String, String> group = new LinkedHashMap<String, String>();
      group.put("ID", String.valueOf(this.groups.size() + 1));
      group.put("Name", name);
      group.put("Description", "");
      group.put("OwnerID", owner);
      group.put("OwnerIsUser", "True");
      this.groups.put(name, group);
      this.members.put(name, new java.util.TreeSet<String>(String.CASE_INSENSITIVE_ORDER));
   }

   /**
    * The login names of the group's members.
    */
   public synchronized List<String> members(String group) {
      return new ArrayList<String>(this.members.get(group));
   }

   public synchronized Map<String, String> user(String loginName) {
      return this.users.get(loginName);
   }

   public synchronized void putFile(String path, byte[] content) {
      String key = path.replaceAll("^/+", "");
      this.files.put(key, content);
      String[] segments = key.split("/");
      for (String segment : segments) {
         SpList library = this.lists.get(segment);
         if (library != null && library.template == 101) {
            for (Map<String, String> item : library.items.values()) {
               if (item.get("FileRef").equalsIgnoreCase("/" + key)) {
                  this.update(library, item, new LinkedHashMap<String, String>());
                  return;
               }
            }
            Map<String, String> item = new LinkedHashMap<String, String>();
            item.put("Title", segments[segments.length - 1]);
            item.put("FileLeafRef", segments[segments.length - 1]);
            item.put("FileRef", "/" + key);
            item.put("FSObjType", "0");
            this.insert(library, item);
            return;
         }
      }
   }

   public synchronized byte[] getFile(String path) {
      return this.files.get(path.replaceAll("^/+", ""));
   }

   private int insert(SpList list, Map<String, String> values) {
      int id = list.nextId++;
      values.put("ID", String.valueOf(id));
      values.put("Modified", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
      values.put("_UIVersionString", "1.0");
      list.items.put(id, values);
      list.versions.put(id, new ArrayList<Map<String, String>>());
      return id;
   }

   private void update(SpList list, Map<String, String> item, Map<String, String> values) {
      list.versions.get(Integer.parseInt(item.get("ID"))).add(0, new LinkedHashMap<String, String>(item));
      item.putAll(values);
      item.put("Modified", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
      item.put("_UIVersionString", (list.versions.get(Integer.parseInt(item.get("ID"))).size() + 1) + ".0");
   }

   private boolean signedIn(HttpExchange x, boolean bearer) {
      String auth = x.getRequestHeaders().getFirst("Authorization");
      String basic = "Basic " + Base64.getEncoder().encodeToString((this.user + ":" + this.password).getBytes(StandardCharsets.UTF_8));
      String cookie = String.valueOf(x.getRequestHeaders().getFirst("Cookie"));
      String fedAuth = cookie.contains("FedAuth=") ? cookie.substring(cookie.indexOf("FedAuth=") + 8).split(";")[0].trim() : null;
      boolean negotiated = this.negotiate != null && auth != null && auth.startsWith("Negotiate ") && this.negotiate.accept(Base64.getDecoder().decode(auth.substring(10).trim())) != null;
      return basic.equals(auth) || bearer && this.signedIn(x) || this.signIns.contains(fedAuth) || negotiated;
   }

   /**
    * A sign-in: the form's SAMLResponse, when the trusted identity provider issued it, gets a
    * FedAuth session cookie and a redirect to the path posted to.
    */
   private void signIn(HttpExchange x, String path) throws IOException {
      String assertion = form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("SAMLResponse");
      if (assertion == null || !this.assertions.test(assertion)) {
         send(x, 403, "text/plain", "The sign-in assertion was not issued by the trusted identity provider.".getBytes(StandardCharsets.UTF_8));
         return;
      }
      String session = java.util.UUID.randomUUID().toString();
      this.signIns.add(session);
      x.getResponseHeaders().add("Set-Cookie", "FedAuth=" + session + "; path=/; HttpOnly");
      x.getResponseHeaders().set("Location", path);
      send(x, 302, null, null);
   }

   @Override
   protected synchronized void handle(HttpExchange x) throws Exception {
      String path = decode(x.getRequestURI().getRawPath());
      if ("POST".equals(x.getRequestMethod()) && String.valueOf(x.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
         this.signIn(x, path);
      } else if (!this.signedIn(x, true)) {
         if (this.negotiate != null) {
            x.getResponseHeaders().add("WWW-Authenticate", "Negotiate");
         }
         x.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"SharePoint\"");
         send(x, 401, "text/plain", "401 UNAUTHORIZED".getBytes(StandardCharsets.UTF_8));
      } else if (path.toLowerCase().contains("/_vti_bin/") && "POST".equals(x.getRequestMethod())) {
         this.soap(x, path.substring(path.toLowerCase().indexOf("/_vti_bin/") + 10));
      } else if (path.toLowerCase().contains("/_api/web/lists/")) {
         this.rest(x, path);
      } else if ("PUT".equals(x.getRequestMethod())) {
         this.putFile(path, x.getRequestBody().readAllBytes());
         send(x, 201, null, null);
      } else if (this.getFile(path) != null) {
         send(x, 200, "application/octet-stream", this.getFile(path));
      } else {
         send(x, 404, "text/plain", "404 FILE NOT FOUND".getBytes(StandardCharsets.UTF_8));
      }
   }

   private void soap(HttpExchange x, String service) throws Exception {
      Element body = null;
      Element root = parse(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      for (Element e : children(root)) {
         if (local(e).equals("Body")) {
            body = children(e).get(0);
         }
      }
      String op = local(body);
      try {
         String result = service.equalsIgnoreCase("Views.asmx") ? this.views(op, body) : service.equalsIgnoreCase("UserGroup.asmx") || service.equalsIgnoreCase("Admin.asmx") ? this.directory(op, body) : this.lists(op, body);
         send(x, 200, "text/xml; charset=utf-8", envelope("<" + op + "Response xmlns=\"" + NS + "\">" + result + "</" + op + "Response>"));
      } catch (IllegalArgumentException e) {
         send(x, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>Exception of type 'Microsoft.SharePoint.SoapServer.SoapServerException' was thrown.</faultstring>"
               + "<detail><errorstring xmlns=\"" + NS + "\">" + esc(e.getMessage()) + "</errorstring><errorcode xmlns=\"" + NS + "\">0x82000006</errorcode></detail></soap:Fault>"));
      }
   }

   private SpList list(Element body) {
      SpList list = this.lists.get(param(body, "listName"));
      if (list == null) {
         throw new IllegalArgumentException("List does not exist.");
      }
      return list;
   }

   private String lists(String op, Element body) throws Exception {
      StringBuilder out = new StringBuilder("<" + op + "Result>");
      switch (op) {
         case "GetListCollection":
            out.append("<Lists>");
            for (SpList l : this.lists.values()) {
               out.append(listXml(l, false));
            }
            out.append("</Lists>");
            break;
         case "GetList":
            out.append(listXml(this.list(body), true));
            break;
         case "AddList":
            if (this.lists.containsKey(param(body, "listName"))) {
               throw new IllegalArgumentException("A list with that title already exists.");
            }
            this.addList(param(body, "listName"), Integer.parseInt(param(body, "templateID")));
            out.append(listXml(this.list(body), true));
            break;
         case "DeleteList":
            this.lists.remove(this.list(body).title);
            break;
         case "GetWebCollection":
            out.append("<Webs>");
            for (Map<String, String> site : this.sites.values()) {
               out.append("<Web Title=\"" + esc(site.get("Title")) + "\" Url=\"" + esc(site.get("Url")) + "\"/>");
            }
            out.append("</Webs>");
            break;
         case "GetListItems":
            out.append(this.items(this.list(body), body));
            break;
         case "UpdateListItems":
            out.append(this.updateItems(this.list(body), child(body, "updates")));
            break;
         case "UpdateList":
            out.append(this.updateList(this.list(body), body));
            break;
         default:
            throw new IllegalArgumentException("The operation " + op + " is not served.");
      }
      return out.append("</" + op + "Result>").toString();
   }

   private static String listXml(SpList l, boolean withFields) {
      StringBuilder out = new StringBuilder("<List ID=\"" + l.id + "\" Title=\"" + esc(l.title) + "\" ServerTemplate=\"" + l.template + "\" BaseType=\"" + (l.template == 101 ? 1 : 0) + "\" ItemCount=\"" + l.items.size() + "\"");
      if (!withFields) {
         return out.append("/>").toString();
      }
      out.append("><Fields>");
      for (Field f : l.fields) {
         out.append("<Field");
         for (Map.Entry<String, String> a : f.attributes.entrySet()) {
            out.append(" ").append(a.getKey()).append("=\"").append(esc(a.getValue())).append("\"");
         }
         if (f.properties.isEmpty()) {
            out.append("/>");
            continue;
         }
         out.append("><Customization><ArrayOfProperty>");
         for (Map.Entry<String, String> p : f.properties.entrySet()) {
            out.append("<Property><Name>").append(esc(p.getKey())).append("</Name><Value>").append(esc(p.getValue())).append("</Value></Property>");
         }
         out.append("</ArrayOfProperty></Customization></Field>");
      }
      return out.append("</Fields><RegionalSettings><Language>1033</Language><Locale>1033</Locale><CalendarType>1</CalendarType><TimeZone>0</TimeZone><SortOrder>1</SortOrder></RegionalSettings></List>").toString();
   }

   private static String rowXml(SpList list, Map<String, String> item) {
      StringBuilder row = new StringBuilder("<z:row");
      for (Map.Entry<String, String> v : item.entrySet()) {
         if (v.getValue() != null && !v.getValue().isEmpty()) {
            row.append(" ows_").append(v.getKey()).append("=\"").append(esc(v.getValue())).append("\"");
         }
      }
      return row.append("/>").toString();
   }

   /**
    * The query elements of the GetListItems requests received, in their order ("" for none).
    */
   public synchronized List<String> queries() {
      return new ArrayList<String>(this.queries);
   }

   private String items(SpList list, Element body) {
      Element query = child(body, "query");
      org.w3c.dom.ls.LSSerializer text = ((org.w3c.dom.ls.DOMImplementationLS)body.getOwnerDocument().getImplementation()).createLSSerializer();
      text.getDomConfig().setParameter("xml-declaration", false);
      this.queries.add(query == null ? "" : text.writeToString(query));
      Element where = query == null ? null : find(query, "Where");
      Element order = query == null ? null : find(query, "OrderBy");
      List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
      for (Map<String, String> item : list.items.values()) {
         if (where == null || this.matches(list, children(where).get(0), item)) {
            rows.add(item);
         }
      }
      if (order != null) {
         Comparator<Map<String, String>> by = null;
         for (Element ref : children(order)) {
            String name = ref.getAttribute("Name");
            Comparator<Map<String, String>> c = Comparator.comparing(i -> sortKey(list, name, i.get(name)));
            c = "False".equalsIgnoreCase(ref.getAttribute("Ascending")) ? c.reversed() : c;
            by = by == null ? c : by.thenComparing(c);
         }
         if (by != null) {
            rows.sort(by);
         }
      }
      String limit = param(body, "rowLimit");
      if (limit != null && !limit.isEmpty() && Integer.parseInt(limit) < rows.size()) {
         rows = rows.subList(0, Integer.parseInt(limit));
      }
      StringBuilder out = new StringBuilder("<listitems xmlns:s=\"uuid:BDC6E3F0-6DA3-11d1-A2A3-00AA00C14882\" xmlns:rs=\"urn:schemas-microsoft-com:rowset\" xmlns:z=\"#RowsetSchema\"><rs:data ItemCount=\"" + rows.size() + "\">");
      for (Map<String, String> item : rows) {
         out.append(rowXml(list, item));
      }
      return out.append("</rs:data></listitems>").toString();
   }

   /**
    * A value as it sorts: numbers and counters by number, dates by their date and time (CAML's
    * "2024-01-02T03:04:05Z" as the stored "2024-01-02 03:04:05"), the rest as text of any case.
    */
   private static Comparable sortKey(SpList list, String field, String value) {
      Field f = list.field(field);
      String type = f == null ? "Text" : f.get("Type");
      if (value != null && (type.equals("Number") || type.equals("Counter") || type.equals("Integer"))) {
         return new java.math.BigDecimal(value);
      }
      if (value != null && type.equals("DateTime")) {
         return value.replace('T', ' ').substring(0, Math.min(19, value.length()));
      }
      return value == null ? "" : value.toLowerCase();
   }

   @SuppressWarnings("unchecked")
   private boolean matches(SpList list, Element condition, Map<String, String> item) {
      String op = local(condition);
      if (op.equals("And") || op.equals("Or")) {
         boolean a = this.matches(list, children(condition).get(0), item);
         boolean b = this.matches(list, children(condition).get(1), item);
         return op.equals("And") ? a && b : a || b;
      }
      String name = find(condition, "FieldRef").getAttribute("Name");
      String value = item.get(name);
      if (op.equals("IsNull") || op.equals("IsNotNull")) {
         return (value == null || value.isEmpty()) == op.equals("IsNull");
      }
      List<String> wanted = new ArrayList<String>();
      for (Element v : descendants(condition, "Value")) {
         wanted.add(v.getTextContent());
      }
      if (value == null) {
         return false;
      }
      switch (op) {
         case "Contains":
            return value.toLowerCase().contains(wanted.get(0).toLowerCase());
         case "BeginsWith":
            return value.toLowerCase().startsWith(wanted.get(0).toLowerCase());
         case "In":
            return wanted.stream().anyMatch(value::equalsIgnoreCase);
         default:
            int c = sortKey(list, name, value).compareTo(sortKey(list, name, wanted.get(0)));
            switch (op) {
               case "Eq":
                  return c == 0;
               case "Neq":
                  return c != 0;
               case "Lt":
                  return c < 0;
               case "Gt":
                  return c > 0;
               case "Leq":
                  return c <= 0;
               case "Geq":
                  return c >= 0;
               default:
                  throw new IllegalArgumentException("The CAML element " + op + " is not served.");
            }
      }
   }

   private String updateItems(SpList list, Element updates) {
      Element batch = children(updates).get(0);
      boolean goOn = "Continue".equalsIgnoreCase(batch.getAttribute("OnError"));
      StringBuilder out = new StringBuilder("<Results>");
      boolean failed = false;
      for (Element method : children(batch)) {
         String cmd = method.getAttribute("Cmd");
         Map<String, String> values = new LinkedHashMap<String, String>();
         for (Element f : children(method)) {
            values.put(f.getAttribute("Name"), f.getTextContent());
         }
         out.append("<Result ID=\"").append(method.getAttribute("ID")).append(",").append(cmd).append("\">");
         String error = null;
         Map<String, String> item = null;
         if (failed) {
            error = "The operation was cancelled.";
         } else if (cmd.equals("New")) {
            values.remove("ID");
            for (String name : values.keySet()) {
               if (list.field(name) == null) {
                  error = "Column '" + name + "' does not exist. It may have been deleted by another user.";
               }
            }
            if (error == null && list.template == 100 && (values.get("Title") == null || values.get("Title").isEmpty())) {
               error = "The field Title is required.";
            }
            if (error == null) {
               item = values;
               this.insert(list, values);
            }
         } else {
            item = list.items.get(Integer.parseInt(values.getOrDefault("ID", "0").trim()));
            if (item == null) {
               error = "Item does not exist. It may have been deleted by another user.";
            } else if (cmd.equals("Delete")) {
               list.items.remove(Integer.parseInt(item.get("ID")));
               if (item.containsKey("FileRef")) {
                  this.files.remove(item.get("FileRef").replaceAll("^/+", ""));
               }
            } else if (cmd.equals("Update")) {
               values.remove("ID");
               this.update(list, item, values);
            } else {
               error = "Invalid command: " + cmd;
            }
         }
         out.append("<ErrorCode>").append(error == null ? "0x00000000" : "0x81020016").append("</ErrorCode>");
         if (error != null) {
            out.append("<ErrorText>").append(esc(error)).append("</ErrorText>");
            failed = !goOn;
         } else if (item != null) {
            out.append(rowXml(list, item));
         }
         out.append("</Result>");
      }
      return out.append("</Results>").toString();
   }

   private String updateList(SpList list, Element body) {
      StringBuilder out = new StringBuilder("<Results>");
      for (String kind : new String[] {"newFields", "updateFields", "deleteFields"}) {
         String tag = Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
         out.append("<").append(tag).append(">");
         Element fields = child(body, kind);
         for (Element method : fields == null ? List.<Element>of() : descendants(fields, "Method")) {
            Element f = find(method, "Field");
            String name = f.getAttribute("Name");
            String error = null;
            Field existing = list.field(name);
            if (kind.equals("newFields")) {
               Field made = new Field(name, f.getAttribute("Type").isEmpty() ? "Text" : f.getAttribute("Type"), f.getAttribute("DisplayName").isEmpty() ? name : f.getAttribute("DisplayName"));
               list.fields.add(made);
               existing = made;
            } else if (existing == null) {
               error = "Field does not exist.";
            } else if (kind.equals("deleteFields")) {
               list.fields.remove(existing);
            } else {
               for (String a : new String[] {"Type", "DisplayName", "ReadOnly", "Hidden", "PrimaryKey"}) {
                  if (f.hasAttribute(a)) {
                     existing.attributes.put(a, f.getAttribute(a));
                  }
               }
            }
            out.append("<Method ID=\"").append(method.getAttribute("ID")).append("\"><ErrorCode>").append(error == null ? "0x00000000" : "0x82000006").append("</ErrorCode>");
            out.append(error == null ? "" : "<ErrorText>" + error + "</ErrorText>");
            out.append(existing == null ? "" : "<Field Name=\"" + esc(name) + "\" Type=\"" + esc(existing.get("Type")) + "\"/>").append("</Method>");
         }
         out.append("</").append(tag).append(">");
      }
      return out.append("</Results>").toString();
   }

   private Map<String, String> group(Element body) {
      Map<String, String> group = this.groups.get(param(body, "groupName"));
      if (group == null) {
         throw new IllegalArgumentException("Group cannot be found.");
      }
      return group;
   }

   private Map<String, String> role(Element body) {
      Map<String, String> role = this.roles.get(param(body, "roleName"));
      if (role == null) {
         throw new IllegalArgumentException("Role cannot be found.");
      }
      return role;
   }

   private static String attributes(String tag, Map<String, String> values) {
      StringBuilder out = new StringBuilder("<" + tag);
      for (Map.Entry<String, String> v : values.entrySet()) {
         out.append(" ").append(v.getKey()).append("=\"").append(esc(v.getValue())).append("\"");
      }
      return out.append("/>").toString();
   }

   /** The UserGroup (directory) service: groups of the site, their users, the site's users. */
   private String directory(String op, Element body) {
      StringBuilder out = new StringBuilder("<" + op + "Result><" + op + ">");
      switch (op) {
         case "AddGroup":
            if (this.groups.containsKey(param(body, "groupName"))) {
               throw new IllegalArgumentException("The specified name is already in use.");
            }
            this.addGroup(param(body, "groupName"), param(body, "ownerIdentifier"));
            this.groups.get(param(body, "groupName")).put("Description", param(body, "description"));
            break;
         case "RemoveGroup":
            this.group(body);
            this.groups.remove(param(body, "groupName"));
            this.members.remove(param(body, "groupName"));
            break;
         case "AddUserCollectionToGroup":
         case "AddUserCollectionToRole":
            java.util.Set<String> into = op.endsWith("Group") ? this.members.get(this.group(body).get("Name")) : this.roleUsers.get(this.role(body).get("Name"));
            for (Element u : descendants(child(body, "usersInfoXml"), "User")) {
               Map<String, String> user = this.users.computeIfAbsent(u.getAttribute("LoginName"), k -> new LinkedHashMap<String, String>());
               user.put("ID", user.getOrDefault("ID", String.valueOf(this.users.size())));
               user.put("Sid", "S-1-5-21-" + user.get("ID"));
               for (String a : new String[] {"Name", "LoginName", "Email", "Notes"}) {
                  if (!user.containsKey(a) || !u.getAttribute(a).isEmpty()) {
                     user.put(a, u.getAttribute(a));
                  }
               }
               user.put("IsSiteAdmin", "False");
               user.put("IsDomainGroup", "False");
               into.add(u.getAttribute("LoginName"));
            }
            break;
         case "RemoveUserFromGroup":
            this.group(body);
            this.members.get(param(body, "groupName")).remove(param(body, "userLoginName"));
            break;
         case "GetUserCollectionFromGroup":
         case "GetUserCollectionFromSite":
            out.append("<Users>");
            for (String login : op.endsWith("Group") ? this.members.get(this.group(body).get("Name")) : this.users.keySet()) {
               out.append(attributes("User", this.users.get(login)));
            }
            out.append("</Users>");
            break;
         case "GetGroupCollectionFromSite":
            out.append("<Groups>");
            for (Map<String, String> g : this.groups.values()) {
               out.append(attributes("Group", g));
            }
            out.append("</Groups>");
            break;
         case "AddRoleDef":
            if (this.roles.containsKey(param(body, "roleName"))) {
               throw new IllegalArgumentException("The role name is already in use.");
            }
            Map<String, String> role = new LinkedHashMap<String, String>();
            role.put("ID", String.valueOf(this.roles.size() + 1));
            role.put("Name", param(body, "roleName"));
            role.put("Description", param(body, "description"));
            role.put("BasePermissions", param(body, "permissionMask"));
            this.roles.put(role.get("Name"), role);
            this.roleUsers.put(role.get("Name"), new java.util.TreeSet<String>(String.CASE_INSENSITIVE_ORDER));
            this.roleGroups.put(role.get("Name"), new java.util.TreeSet<String>(String.CASE_INSENSITIVE_ORDER));
            break;
         case "RemoveRole":
            this.roles.remove(this.role(body).get("Name"));
            break;
         case "AddGroupToRole":
            this.roleGroups.get(this.role(body).get("Name")).add(this.group(body).get("Name"));
            break;
         case "GetRolesAndPermissionsForSite":
         case "GetRoleCollectionFromUser":
         case "GetRoleCollectionFromGroup":
            String of = op.endsWith("Site") ? null : op.endsWith("User") ? param(body, "userLoginName") : this.group(body).get("Name");
            if (op.endsWith("User") && !this.users.containsKey(of)) {
               throw new IllegalArgumentException("User cannot be found.");
            }
            out.append("<Roles>");
            for (Map<String, String> r : this.roles.values()) {
               if (of == null || (op.endsWith("User") ? this.roleUsers : this.roleGroups).get(r.get("Name")).contains(of)) {
                  out.append(attributes("Role", r));
               }
            }
            out.append("</Roles>");
            break;
         case "CreateSite":
            if (this.sites.containsKey(param(body, "Url"))) {
               throw new IllegalArgumentException("Another site already exists at " + param(body, "Url") + ".");
            }
            Map<String, String> site = new LinkedHashMap<String, String>();
            for (String p : new String[] {"Url", "Title", "Description", "WebTemplate", "OwnerLogin"}) {
               site.put(p, param(body, p));
            }
            this.sites.put(site.get("Url"), site);
            break;
         case "DeleteSite":
            if (this.sites.remove(param(body, "Url")) == null) {
               throw new IllegalArgumentException("The site " + param(body, "Url") + " could not be found.");
            }
            break;
         default:
            throw new IllegalArgumentException("The operation " + op + " is not served.");
      }
      return out.append("</" + op + "></" + op + "Result>").toString();
   }

   private String views(String op, Element body) {
      SpList list = this.list(body);
      StringBuilder out = new StringBuilder("<" + op + "Result>");
      if (op.equals("GetViewCollection")) {
         out.append("<Views>");
         for (Map<String, String> v : list.views) {
            out.append("<View Name=\"").append(v.get("Name")).append("\" DisplayName=\"").append(esc(v.get("DisplayName"))).append("\" DefaultView=\"").append(v.get("DefaultView")).append("\"/>");
         }
         out.append("</Views>");
      } else if (op.equals("GetView")) {
         Map<String, String> view = null;
         for (Map<String, String> v : list.views) {
            view = v.get("Name").equalsIgnoreCase(param(body, "viewName")) ? v : view;
         }
         if (view == null) {
            throw new IllegalArgumentException("The view does not exist.");
         }
         out.append("<View Name=\"").append(view.get("Name")).append("\" DisplayName=\"").append(esc(view.get("DisplayName"))).append("\" DefaultView=\"").append(view.get("DefaultView")).append("\"><ViewFields>");
         for (String f : view.get("ViewFields").split(",")) {
            out.append("<FieldRef Name=\"").append(f).append("\"/>");
         }
         out.append("</ViewFields><Query>").append(view.get("Query")).append("</Query></View>");
      } else {
         throw new IllegalArgumentException("The operation " + op + " is not served.");
      }
      return out.append("</" + op + "Result>").toString();
   }

   private void rest(HttpExchange x, String path) throws IOException {
      java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i).*/_api/web/lists/getbytitle\\('(.*)'\\)/items\\((\\d+)\\)/versions").matcher(path);
      SpList list = m.matches() ? this.lists.get(m.group(1).replace("''", "'")) : null;
      Map<String, String> item = list == null ? null : list.items.get(Integer.parseInt(m.group(2)));
      if (item == null) {
         send(x, 404, "application/json", "{\"error\":{\"code\":\"-2130575338\",\"message\":{\"value\":\"Item does not exist.\"}}}".getBytes(StandardCharsets.UTF_8));
         return;
      }
      List<Map<String, String>> all = new ArrayList<Map<String, String>>();
      all.add(item);
      all.addAll(list.versions.get(Integer.parseInt(m.group(2))));
      StringBuilder out = new StringBuilder("{\"d\":{\"results\":[");
      for (int i = 0; i < all.size(); i++) {
         Map<String, String> v = all.get(i);
         out.append(i > 0 ? "," : "").append("{\"__metadata\":{\"type\":\"SP.ListItemVersion\"},\"VersionId\":").append(all.size() - i).append(",\"VersionLabel\":\"").append(v.get("_UIVersionString")).append("\",\"IsCurrentVersion\":").append(i == 0);
         for (Map.Entry<String, String> e : v.entrySet()) {
            if (!e.getKey().startsWith("_")) {
               out.append(",\"").append(e.getKey()).append("\":\"").append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
            }
         }
         out.append("}");
      }
      send(x, 200, "application/json;odata=verbose", out.append("]}}").toString().getBytes(StandardCharsets.UTF_8));
   }

   static byte[] envelope(String body) {
      return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
   }

   static Element parse(String xml) throws Exception {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
   }

   static String local(Element e) {
      return e.getTagName().substring(e.getTagName().indexOf(':') + 1);
   }

   static List<Element> children(Element e) {
      List<Element> list = new ArrayList<Element>();
      for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
         if (n instanceof Element) {
            list.add((Element)n);
         }
      }
      return list;
   }

   static Element child(Element e, String name) {
      for (Element c : children(e)) {
         if (local(c).equalsIgnoreCase(name)) {
            return c;
         }
      }
      return null;
   }

   static List<Element> descendants(Element e, String name) {
      List<Element> found = new ArrayList<Element>();
      for (Element c : children(e)) {
         if (local(c).equalsIgnoreCase(name)) {
            found.add(c);
         }
         found.addAll(descendants(c, name));
      }
      return found;
   }

   static Element find(Element e, String name) {
      List<Element> found = descendants(e, name);
      return found.isEmpty() ? null : found.get(0);
   }

   static String param(Element body, String name) {
      Element c = child(body, name);
      return c == null ? null : c.getTextContent();
   }

   static String esc(String s) {
      return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
   }

   public static void main(String[] args) throws Exception {
      OAuthServerStandIn oauth = new OAuthServerStandIn(0, "client", "secret");
      SharePointStandIn s = withStartingLists(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 2 ? args[1] : "user", args.length > 2 ? args[2] : "secret", oauth::knows);
      AdfsStandIn adfs = new AdfsStandIn(0);
      adfs.addUser(s.user, s.password);
      s.trustAssertions(adfs::issued);
      System.out.println("SharePoint stand-in: StorageBaseURL=" + s.getUrl() + "/sites/demo;User=" + s.user + ";Password=" + s.password + ";AuthScheme=BASIC;");
      System.out.println("or signed in by ADFS: StorageBaseURL=" + s.getUrl() + "/sites/demo;User=" + s.user + ";Password=" + s.password + ";AuthScheme=ADFS;SSOLoginURL=" + adfs.getUrl() + "/adfs/ls/;");
      if (System.getenv("KRB5_TEST_KEYTAB") != null) {
         s.acceptNegotiate(new SpnegoAcceptor(System.getenv("KRB5_TEST_KEYTAB"), System.getenv("KRB5_TEST_SPN")));
         System.out.println("or signed in by Kerberos: StorageBaseURL=" + s.getUrl() + "/sites/demo;User=" + System.getenv("KRB5_TEST_USER") + ";Password=<its password>;AuthScheme=NEGOTIATE;KerberosConfig="
               + System.getenv("KRB5_TEST_CONF") + ";KerberosSPN=" + System.getenv("KRB5_TEST_SPN") + ";");
      }
   }
}
