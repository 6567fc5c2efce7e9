package ZalnoRo;

/**
 * Something with named text properties.
 */
public interface PropertyProvider {
   String getProperty(String name);

   String[] getPropertyNames();
}
