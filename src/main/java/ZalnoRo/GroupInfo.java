package ZalnoRo;

/**
 * A group of a site: its name (and new name when it is renamed), description, owner (a user,
 * type 0, or a group) and default user.
 */
public class GroupInfo {
   private String name = "";
   private String newName = "";
   private String description = "";
   private String ownerIdentifier = "";
   private String defaultLogin = "";
   private int ownerType;

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getNewName() {
      return this.newName;
   }

   public void setNewName(String newName) {
      this.newName = newName;
   }

   public String getDescription() {
      return this.description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getOwnerIdentifier() {
      return this.ownerIdentifier;
   }

   public void setOwnerIdentifier(String ownerIdentifier) {
      this.ownerIdentifier = ownerIdentifier;
   }

   public String getDefaultLogin() {
      return this.defaultLogin;
   }

   public void setDefaultLogin(String defaultLogin) {
      this.defaultLogin = defaultLogin;
   }

   public int getOwnerType() {
      return this.ownerType;
   }

   public void setOwnerType(int ownerType) {
      this.ownerType = ownerType;
   }
}
