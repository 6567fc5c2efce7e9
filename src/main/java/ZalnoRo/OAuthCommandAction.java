package ZalnoRo;

class OAuthCommandAction extends ResultSetInfo {
   OAuthCommandAction(Connection connection, int commandType, String commandText) {
      super(connection, commandType, commandText);
   }

   @Override
   protected DataSource execute() throws Exception {
      OAuthCommand oauthCommand = this.command.getOAuthCommand();
      OAuthSession session = this.connection.getSession();
      if (session != null) {
         if (oauthCommand.isConnect()) {
            session.connect();
         } else if (oauthCommand.isRefresh()) {
            session.refresh();
         }
      }

      // For CREDENTIALS, every resettable node in the command chain is reset; one failure is
      // logged and does not stop the rest.
      if (Strings.equalsIgnoreCase(oauthCommand.getAction(), "CREDENTIALS")) {
         CommandNode current = this.firstNode();

         while(current != null) {
            if (current instanceof OAuthResettable) {
               try {
                  ((OAuthResettable)current).reset();
                  if (session != null && session instanceof OAuthAutoRefresh) {
                     session.refresh();
                  }
               } catch (Exception e) {
                  this.log.logEvent(MessageFormatter.format("Parameter: {0}", new Object[]{"ResetOAuth failed. Error:" + Strings.exceptionText(e)}), 2, "EXEC", "Orignl");
               }
            }

            current = current.next();
         }
      }

      // Always returns an empty result set at index 0, whatever the action did.
      return (new ResultBuilder(this.log, null)).withIndex(0).build();
   }
}
