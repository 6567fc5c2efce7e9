package ZalnoRo;

/**
 * Reads the driver-wide settings of GlobalSettings.defaults by Setting.
 */
public class SettingsRegistry {
   public static final SettingsRegistry instance = new SettingsRegistry();

   public boolean getBooleanSetting(Setting setting, boolean defaultValue) {
      String value = GlobalSettings.defaults.getString(setting.name(), null);
      return value == null ? defaultValue : "true".equalsIgnoreCase(value.trim());
   }

   public String getSetting(Setting setting) {
      return GlobalSettings.defaults.getString(setting.name(), null);
   }

   /**
    * The comma-separated values of a setting; null when it is not set.
    */
   public String[] getStringArray(Setting setting) {
      String value = this.getSetting(setting);
      return Strings.isNullOrEmpty(value) ? null : value.trim().split("\\s*,\\s*");
   }
}
