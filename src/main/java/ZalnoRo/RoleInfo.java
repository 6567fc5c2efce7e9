package ZalnoRo;

/**
 * A role (permission level) of a site: its name (and new name), description and permission
 * mask.
 */
public class RoleInfo {
   private String name = "";
   private String newName = "";
   private String description = "";
   private long permissionMask;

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

   public long getPermissionMask() {
      return this.permissionMask;
   }

   public void setPermissionMask(long permissionMask) {
      this.permissionMask = permissionMask;
   }
}
