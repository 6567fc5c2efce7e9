package ZalnoRo;

/**
 * A user of a site: display name, login name, e-mail and notes.
 */
public class UserInfo {
   private String name = "";
   private String loginName = "";
   private String email = "";
   private String notes = "";

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getLoginName() {
      return this.loginName;
   }

   public void setLoginName(String loginName) {
      this.loginName = loginName;
   }

   public String getEmail() {
      return this.email;
   }

   public void setEmail(String email) {
      this.email = email;
   }

   public String getNotes() {
      return this.notes;
   }

   public void setNotes(String notes) {
      this.notes = notes;
   }
}
