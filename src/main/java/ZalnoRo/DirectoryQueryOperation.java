package ZalnoRo;

/**
 * The users, groups, roles or sites of a SharePoint site as the rows of a table, read and written
 * through the directory and admin services with DirectoryClient (its Listener): the "object" value
 * (users, groups, roles or sites; else the table's name) picks them. Users are those of the group
 * the "group" value names (a script input that the WHERE fills), else the site's: loginname, name,
 * email, notes, id, issiteadmin, group. Groups: name, description, ownerid, id. Roles: those of
 * the group the "group" value names, of the user "loginname" names, else the site's: name,
 * description, permissionmask, id, group, loginname. Sites: the site's webs (ListManager), url and
 * title. An INSERT or DELETE hands its rows at once: an INSERT adds groups (name, description,
 * ownerid, defaultlogin), roles (name, description, permissionmask; a row with a loginname or
 * group puts that user or group into the role instead) or sites (url, title, description,
 * template 0 to 12, ownerlogin, ownername, owneremail); a DELETE removes the groups and roles by
 * name and the sites by url.
 */
public class DirectoryQueryOperation implements ResultListener, Listener, FieldListener {
   private ActionContext context;
   private String group;
   private String loginName;

   @Override
   public boolean takesRows() {
      return true;
   }

   @Override
   public void execute(ActionContext context) throws CollectorException {
      this.context = context;
      DirectoryClient client = new DirectoryClient(this, context);
      SharePointUtils.applyConnectionSettings(context, client);
      this.group = context.getValue("group");
      this.loginName = context.getValue("loginname");
      String object = Strings.defaultIfEmpty(context.getValue("object"), context.getName()).toLowerCase();
      Object query = context.getAttribute("query");
      if (query instanceof ParsedStatement) {
         this.write(client, object, (ParsedStatement)query);
      } else if (object.equals("groups")) {
         client.getGroupCollection();
      } else if (object.equals("roles")) {
         if (!Strings.isNullOrEmpty(this.group)) {
            client.getRolesForGroup(this.group);
         } else if (!Strings.isNullOrEmpty(this.loginName)) {
            client.getRolesForUser(this.loginName);
         } else {
            client.getRoleCollection();
         }
      } else if (object.equals("sites")) {
         ListManager webs = new ListManager(null);
         SharePointUtils.applyConnectionSettings(context, webs);
         webs.addListener(this);
         webs.getWebCollection();
      } else {
         client.config("UserGroup=" + Strings.defaultIfEmpty(this.group, ""));
         client.getUserCollection();
      }
   }

   /**
    * Adds (INSERT) or removes (DELETE) the rows of the write, one by one.
    */
   private void write(DirectoryClient client, String object, ParsedStatement statement) throws CollectorException {
      boolean insert = statement.getInsert() != null;
      ParsedStatement rows = insert ? statement.getInsert() : statement.getDelete();
      if (rows == null || !(object.equals("groups") || object.equals("roles") || object.equals("sites"))) {
         throw new CollectorException("Query", "The directory's " + object + " take no " + statement.getStatementType() + ".");
      }
      for (Event row : this.context.getConnection().getReader().readRows(rows.getBlock().getTableName())) {
         client.getGroups().clear();
         client.getRoles().clear();
         client.getUsers().clear();
         if (!insert) {
            if (object.equals("sites")) {
               client.deleteSite(value(row, "url"));
            } else if (object.equals("roles")) {
               client.removeRole(value(row, "name"));
            } else {
               client.removeGroup(value(row, "name"));
            }
         } else if (object.equals("sites")) {
            SiteInfo site = new SiteInfo();
            site.setUrl(value(row, "url"));
            site.setTitle(value(row, "title"));
            site.setDescription(value(row, "description"));
            site.setTemplateType(Strings.parseInt(value(row, "template"), 0));
            site.setOwnerLogin(value(row, "ownerlogin"));
            site.setOwnerName(value(row, "ownername"));
            site.setOwnerEmail(value(row, "owneremail"));
            client.setSite(site);
            client.createSite();
         } else if (object.equals("groups")) {
            client.addGroup();
            client.setGroupName(0, value(row, "name"));
            client.setDescription(0, value(row, "description"));
            client.setOwnerIdentifier(0, value(row, "ownerid"));
            client.setDefaultLogin(0, value(row, "defaultlogin"));
            client.createGroups();
         } else if (!value(row, "loginname").isEmpty()) {
            client.addUser();
            client.setLoginName(0, value(row, "loginname"));
            client.addUsersToRole(value(row, "name"));
         } else if (!value(row, "group").isEmpty()) {
            client.addGroup();
            client.setGroupName(0, value(row, "group"));
            client.addGroupsToRole(value(row, "name"));
         } else {
            client.addRole();
            client.setRoleName(0, value(row, "name"));
            client.setRoleDescription(0, value(row, "description"));
            client.setPermissionMask(0, Long.parseLong(Strings.defaultIfEmpty(value(row, "permissionmask"), "0")));
            client.createRoles();
         }
      }
   }

   /**
    * The row's value of the column; "" for none or NULL.
    */
   private static String value(Event row, String column) {
      String value = row.getValue(column);
      return value == null || value.equals(Markers.NULL_VALUE) ? "" : value;
   }

   @Override
   public void onMessage(String id, String name, String description, String ownerId, String ownerIsUser) {
      this.context.setOutput("name", name);
      this.context.setOutput("description", description);
      this.context.setOutput("ownerid", ownerId);
      this.context.setOutput("id", id);
      this.context.push();
   }

   @Override
   public void onProgress(String name, boolean hidden, String description, String type, long permissionMask, String id) {
      this.context.setOutput("name", name);
      this.context.setOutput("description", description);
      this.context.setOutput("permissionmask", String.valueOf(permissionMask));
      this.context.setOutput("id", id);
      this.context.setOutput("group", this.group);
      this.context.setOutput("loginname", this.loginName);
      this.context.push();
   }

   @Override
   public void onDetail(String id, String name, boolean siteAdmin, boolean domainGroup, String loginName, String email, String notes, String sid) {
      this.context.setOutput("loginname", loginName);
      this.context.setOutput("name", name);
      this.context.setOutput("email", email);
      this.context.setOutput("notes", notes);
      this.context.setOutput("id", id);
      this.context.setOutput("issiteadmin", String.valueOf(siteAdmin));
      this.context.setOutput("group", this.group);
      this.context.push();
   }

   /**
    * A web of the site (GetWebCollection) as a row of sites.
    */
   @Override
   public void processField(ActionContext web) {
      this.context.setOutput("url", web.getSettings().getValue("Url"));
      this.context.setOutput("title", web.getSettings().getValue("Title"));
      this.context.push();
   }
}
