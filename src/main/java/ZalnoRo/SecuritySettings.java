package ZalnoRo;

/**
 * TLS settings of a secured session: the protocol that SSLContext is asked for.
 */
public class SecuritySettings {
   private String protocol = "TLS";

   public String getProtocol() {
      return this.protocol;
   }

   public void setProtocol(String protocol) {
      this.protocol = protocol;
   }
}
