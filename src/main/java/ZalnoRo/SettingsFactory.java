package ZalnoRo;

/**
 * Makes the settings that a parameter of several values carries.
 */
public class SettingsFactory {
   public static Event create() {
      return new Event();
   }
}
