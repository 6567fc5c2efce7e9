package ZalnoRo;

/**
 * One read or write of a setting of an HTTP client: "Name" reads it, "Name=Value" writes it.
 */
public class HttpSettings {
   private final PropertyRequest request;
   private final String line;

   public HttpSettings(String line) {
      this.line = line;
      this.request = new PropertyRequest(line);
   }

   public boolean has(String name) {
      return this.request.matches(name);
   }

   public boolean isReading() {
      return this.request.isGet();
   }

   public String getName() {
      return this.request.getName();
   }

   public String readString() {
      return this.request.getText();
   }

   public boolean readBoolean() {
      return this.request.getBoolean();
   }

   /**
    * The whole setting line, as the transport takes it.
    */
   public String getValue() {
      return this.line;
   }
}
