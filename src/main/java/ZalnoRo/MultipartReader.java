package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a multipart body into its parts by the boundary of its Content-Type header; each part is
 * its headers and body as text.
 */
public class MultipartReader {
   private String header;
   private String body;
   private final List<String> parts = new ArrayList<String>();

   /**
    * The Content-Type header line of the body, with its boundary parameter.
    */
   public void setHeader(String header) {
      this.header = header;
   }

   public void setBody(String body) {
      this.body = body;
   }

   public void parse() throws CollectorException {
      this.parts.clear();
      int at = this.header == null ? -1 : this.header.toLowerCase().indexOf("boundary=");
      if (at < 0) {
         throw new CollectorException("Multipart", "The content type [" + this.header + "] names no boundary.");
      }
      String boundary = this.header.substring(at + 9).split(";")[0].trim().replace("\"", "");
      String[] pieces = Strings.defaultIfEmpty(this.body, "").split("--" + java.util.regex.Pattern.quote(boundary), -1);
      for (int i = 1; i < pieces.length; i++) {
         if (pieces[i].startsWith("--")) {
            break;
         }
         this.parts.add(pieces[i].trim());
      }
   }

   public int getPartCount() {
      return this.parts.size();
   }

   public String getPart(int index) {
      return this.parts.get(index);
   }
}
