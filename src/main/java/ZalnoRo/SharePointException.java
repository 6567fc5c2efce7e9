package ZalnoRo;

/**
 * An error of a SharePoint operation: its SQL state, its code and message.
 */
public class SharePointException extends CollectorException {
   private final String sqlState;

   public SharePointException(String sqlState, String code, String message) {
      super(code, message);
      this.sqlState = sqlState;
   }

   public String getSqlState() {
      return this.sqlState;
   }
}
