package ZalnoRo;

/**
 * Settings a host gives its operations, read by name.
 */
public interface ConfigSettings {
   String getValue(String name);
}
