package ZalnoRo;

/**
 * The single sign-on settings of a connection: SSOProperties ("Name=value;..."), read by name
 * ignoring case.
 */
public class SsoConfig {
   private final Event values = new Event();

   public SsoConfig(String properties) {
      for (String pair : Strings.defaultIfEmpty(properties, "").split(";")) {
         int eq = pair.indexOf('=');
         if (eq > 0) {
            this.values.setValue(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
         }
      }
   }

   public String get(String name) {
      return this.values.getValue(name);
   }
}
