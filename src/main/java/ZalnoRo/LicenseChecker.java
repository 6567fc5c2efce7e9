package ZalnoRo;

/**
 * Checks the licence of the ODBC face: the licence installed on this machine, or an OEM key an
 * application brings. No licence is installed (LicenseManager) and the driver knows no OEM key,
 * so every check fails with the reason.
 */
public class LicenseChecker {
   /**
    * Checks the licence installed for the product; key null means this machine's own licence.
    * license[0] gets the licence type when it passes.
    */
   public static void verify(String key, int[] license) throws Exception {
      if (key != null) {
         verifyKey(0, null, key, license);
         return;
      }
      throw new Exception("The driver is not licensed: " + LicenseManager.getLicense());
   }

   /**
    * Checks an OEM key; no key is known to the driver, so none passes.
    */
   public static void verifyKey(int type, Object product, String key, int[] license) throws Exception {
      if (getKeyType(key) < 0) {
         throw new Exception("The OEM key is not valid for this driver.");
      }
   }

   /**
    * The type of an OEM key: -1 for every key, as the driver knows none.
    */
   public static int getKeyType(String key) {
      return -1;
   }
}
