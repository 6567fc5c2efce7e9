package ZalnoRo;

/**
 * A CollectorException raised by a setting or an argument that has a wrong value.
 */
public class ConfigException extends CollectorException {
   public ConfigException(String code, String message) {
      super(code, message);
   }
}
