package ZalnoRo;

/**
 * A site to create: its URL, title, description, template type (0 to 12, see
 * DirectoryClient.createSite) and owner.
 */
public class SiteInfo {
   private String url = "";
   private String title = "";
   private String description = "";
   private int templateType;
   private String ownerLogin = "";
   private String ownerName = "";
   private String ownerEmail = "";

   public String getUrl() {
      return this.url;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public String getTitle() {
      return this.title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public String getDescription() {
      return this.description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public int getTemplateType() {
      return this.templateType;
   }

   public void setTemplateType(int templateType) {
      this.templateType = templateType;
   }

   public String getOwnerLogin() {
      return this.ownerLogin;
   }

   public void setOwnerLogin(String ownerLogin) {
      this.ownerLogin = ownerLogin;
   }

   public String getOwnerName() {
      return this.ownerName;
   }

   public void setOwnerName(String ownerName) {
      this.ownerName = ownerName;
   }

   public String getOwnerEmail() {
      return this.ownerEmail;
   }

   public void setOwnerEmail(String ownerEmail) {
      this.ownerEmail = ownerEmail;
   }
}
