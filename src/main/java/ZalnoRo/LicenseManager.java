package ZalnoRo;

/**
 * The licence installed on this machine and the capabilities it grants. No licence is installed
 * unless a licence server grants one, so every capability keeps its default.
 */
public class LicenseManager {
   public static final LicenseManager current = new LicenseManager();

   public static String getLicense() {
      return "No license installed.";
   }

   public boolean isSet(DriverCapability capability) {
      return false;
   }

   public boolean getBoolean(DriverCapability capability, boolean defaultValue) {
      return defaultValue;
   }

   public String getString(DriverCapability capability, String defaultValue) {
      return defaultValue;
   }
}
