package ZalnoRo;

/**
 * The OAuth control statement OAUTH CONNECT | REFRESH | CREDENTIALS: get the session's tokens,
 * refresh them, or reset the credentials that the command chain holds.
 */
public class OAuthCommand extends ExpressionVisitor {
   private final String action;

   public OAuthCommand(SqlContext context, String action) {
      super(context);
      this.action = action;
   }

   public String getAction() {
      return this.action;
   }

   public boolean isConnect() {
      return "CONNECT".equals(this.action);
   }

   public boolean isRefresh() {
      return "REFRESH".equals(this.action);
   }
}
