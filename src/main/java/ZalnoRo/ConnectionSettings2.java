package ZalnoRo;

/**
 * Applies "Name=Value" settings to the driver-wide settings of GlobalSettings.defaults.
 */
public class ConnectionSettings2 {
   public void applySetting(String setting) {
      SettingsHolder holder = SettingsParser.parse(setting);
      while (holder.next()) {
         GlobalSettings.defaults.set(holder.get(0), holder.get(1));
      }
   }
}
