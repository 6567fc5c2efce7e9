package ZalnoRo;

/**
 * A data provider's configuration slots, set by index.
 */
public class ProviderConfig {
   private final String[] values = new String[8];

   public void setValue(int slot, String value) {
      this.values[slot] = value;
   }

   public String getValue(int slot) {
      return this.values[slot];
   }
}
