package ZalnoRo;

/**
 * The requests of the Dropbox API: authorized with the session's OAuth token, sent to the
 * service's hosts or to the DropboxAPIURL (api.dropboxapi.com) and DropboxContentURL
 * (content.dropboxapi.com) settings.
 */
public class DropboxRequests {
   static final String API_URL = "https://api.dropboxapi.com";
   static final String CONTENT_URL = "https://content.dropboxapi.com";

   /**
    * A request of the session, JSON or (for content) octet-stream.
    */
   public static HttpRequest createRequest(FileListingRequest session, boolean json) throws CollectorException {
      HttpRequest request = new HttpRequest(session.getSettings());
      request.setAuthorization("Bearer " + session.getSetting("token"));
      request.setContentType(json ? "application/json" : "application/octet-stream");
      impersonate(request, session.getConnection());
      return request;
   }

   /**
    * Sets the header that acts for the team member ImpersonateUserId names, as the admin or as
    * the user ImpersonateUserMode says; every request of the session carries it.
    */
   static void impersonate(HttpRequest request, Connection connection) {
      if (StringUtils.equals(connection.getProperty("ImpersonateUserMode"), "admin")) {
         request.setHeader("Dropbox-API-Select-Admin", connection.getProperty("ImpersonateUserId"));
      } else if (StringUtils.equals(connection.getProperty("ImpersonateUserMode"), "user")) {
         request.setHeader("Dropbox-API-Select-User", connection.getProperty("ImpersonateUserId"));
      }
   }

   /**
    * The URL on the host the settings name in place of the service's own.
    */
   public static String rebase(Event settings, String url) {
      String api = settings.getValue("DropboxAPIURL");
      String content = settings.getValue("DropboxContentURL");
      if (url.startsWith(API_URL) && !Strings.isNullOrEmpty(api)) {
         return trim(api) + url.substring(API_URL.length());
      }
      if (url.startsWith(CONTENT_URL) && !Strings.isNullOrEmpty(content)) {
         return trim(content) + url.substring(CONTENT_URL.length());
      }
      return url;
   }

   /**
    * As rebase(settings, url), with the values of the command (its settings, inputs or the
    * connection's properties).
    */
   public static String rebase(ActionContext context, String url) {
      Event settings = new Event();
      settings.setValue("DropboxAPIURL", context.getValue("DropboxAPIURL"));
      settings.setValue("DropboxContentURL", context.getValue("DropboxContentURL"));
      return rebase(settings, url);
   }

   private static String trim(String url) {
      return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
   }
}
