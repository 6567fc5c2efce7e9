package ZalnoRo;

import java.net.URI;

/**
 * The path of a URL and its last segment.
 */
public class PathParser {
   private final String path;

   public PathParser(String url) throws java.net.URISyntaxException {
      this.path = Strings.defaultIfEmpty(new URI(url.replace(" ", "%20")).getPath(), "/");
   }

   public String getPath() {
      return this.path;
   }

   public String getName() {
      String p = this.path.endsWith("/") ? this.path.substring(0, this.path.length() - 1) : this.path;
      return p.substring(p.lastIndexOf('/') + 1);
   }
}
