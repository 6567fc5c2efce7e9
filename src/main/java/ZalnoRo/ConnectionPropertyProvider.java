package ZalnoRo;

/**
 * A source of connection property definitions as one flat string table, a fixed number of
 * strings per property. The tables name the same call three ways; each table overrides one name
 * and the other two lead to it.
 */
interface ConnectionPropertyProvider {
   default String[] getConnectionProperties() {
      return this.getPropertyDefinitions();
   }

   default String[] getPropertyDefinitions() {
      return this.getPropertyMetadata();
   }

   default String[] getPropertyMetadata() {
      return this.getConnectionProperties();
   }
}
