package ZalnoRo;

/**
 * The users or groups of a SharePoint site as the rows of a table, read through the directory
 * service with DirectoryClient (its Listener): the "object" value (users or groups; else the
 * table's name) picks them. Users are those of the group the "group" value names (a script input
 * that the WHERE fills), else the site's: loginname, name, email, notes, id, issiteadmin, group.
 * Groups: name, description, ownerid, id.
 */
public class DirectoryQueryOperation implements ResultListener, Listener {
   private ActionContext context;
   private String group;

   @Override
   public void execute(ActionContext context) throws CollectorException {
      this.context = context;
      DirectoryClient client = new DirectoryClient(this, context);
      SharePointUtils.applyConnectionSettings(context, client);
      this.group = context.getValue("group");
      if (Strings.defaultIfEmpty(context.getValue("object"), context.getName()).equalsIgnoreCase("groups")) {
         client.getGroupCollection();
      } else {
         client.config("UserGroup=" + Strings.defaultIfEmpty(this.group, ""));
         client.getUserCollection();
      }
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
}
