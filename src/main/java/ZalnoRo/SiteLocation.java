package ZalnoRo;

/**
 * Where a document sits: the site's base URL, the library (list) name and the file's name or
 * URL relative to the library.
 */
public class SiteLocation {
   public String base;
   public String name;
   public String url;

   public SiteLocation() {
   }

   public SiteLocation(String base, String name, String url) {
      this.base = base;
      this.name = name;
      this.url = url;
   }
}
