package ZalnoRo;

/**
 * A service client whose settings (site URL, credentials, timeout, options) come from the
 * inputs of the action it runs for.
 */
public class SettingsSource extends ConnectorConfig {
}
