package ZalnoRo;

/**
 * Type codes of the plan and their java.sql.Types codes.
 */
public class TypeCodes {
   /**
    * The kinds of type code; UNRESOLVED is the code of a value not known yet.
    */
   public enum Kind {
      UNRESOLVED(java.sql.Types.OTHER);

      private final int code;

      Kind(int code) {
         this.code = code;
      }

      public int code() {
         return this.code;
      }
   }

   /**
    * The java.sql.Types code of a plan type code; the plan uses the same codes.
    */
   public static int toSqlType(int code) {
      return code;
   }
}
