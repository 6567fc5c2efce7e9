package ZalnoRo;

/**
 * Helpers of the EDI fields: the data types (1 AN, 2 ID, 3 N, 4 R, 5 DT, 6 TM, 9 a composite),
 * the syntax error codes of an acknowledgment, blank and number tests.
 */
class FieldUtils {
   public static final int MISSING = 1;
   public static final int TOO_SHORT = 4;
   public static final int TOO_LONG = 5;
   public static final int INVALID_CHARACTER = 6;
   private static final String[] TYPES = {"", "AN", "ID", "N", "R", "DT", "TM", "", "", "Composite"};

   public static boolean isBlank(String s) {
      return s == null || s.trim().isEmpty();
   }

   /**
    * The whole number the text stands for; 0 when it is none.
    */
   public static int toInt(String s) {
      return Strings.parseInt(s, 0);
   }

   public static CodedException indexError(String label, int index) {
      return new CodedException(1021, "Invalid index " + index + " for field " + label + ".");
   }

   /**
    * Whether the value is the given one, ignoring case and surrounding blanks.
    */
   public static boolean matches(String value, String raw) {
      return value != null && raw != null && value.trim().equalsIgnoreCase(raw.trim());
   }

   public static String typeName(int code) {
      return code >= 0 && code < TYPES.length ? TYPES[code] : "";
   }

   /**
    * The code of a schema type name (N0..N9 are N); 1 (AN) for a name it does not know.
    */
   public static int typeCode(String type) {
      String t = type == null ? "" : type.trim().toUpperCase();
      if (t.matches("N\\d?")) {
         return 3;
      }
      for (int i = 1; i < TYPES.length; i++) {
         if (TYPES[i].equalsIgnoreCase(t)) {
            return i;
         }
      }
      return 1;
   }

   /**
    * Whether the text fits the type: digits (with a sign) for N, a decimal number for R, digits
    * for DT and TM; any text for the others.
    */
   public static boolean isOfType(String value, int code) {
      switch (code) {
         case 3:
            return value.matches("-?\\d+");
         case 4:
            return value.matches("-?(\\d+\\.?\\d*|\\.\\d+)");
         case 5:
         case 6:
            return value.matches("\\d+");
         default:
            return true;
      }
   }
}
