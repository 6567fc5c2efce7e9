package ZalnoRo;

/**
 * Where a document sits: the site's URL, the library (list) name and the file's name or URL
 * relative to the library.
 */
public class SiteLocation {
   public String siteUrl;
   public String library;
   public String fileName;

   public SiteLocation() {
   }

   public SiteLocation(String siteUrl, String library, String fileName) {
      this.siteUrl = siteUrl;
      this.library = library;
      this.fileName = fileName;
   }
}
