package ZalnoRo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The OAuth operation of GetOAuthAuthorizationURL, GetOAuthAccessToken and
 * RefreshOAuthAccessToken, on the session's OAuth state. With Operation GetOAuthAuthorizationURL
 * it gives the authorization URL (URL); else it asks the token URL for tokens with grant_type (or
 * the GrantType input, or OAuthGrantType) and gives OAuthAccessToken, OAuthRefreshToken,
 * ExpiresIn and the answer's other values. The script's OAuthParam:name settings are sent as
 * parameters of either request.
 */
public class CloudOAuthOperation implements ResultListener {
   @Override
   public void execute(ActionContext context) throws CollectorException {
      Connection connection = context.getConnection();
      OAuthSession session = connection.getSession();
      if (session == null) {
         throw new CollectorException("OAuth", "The OAuthClientId connection property is not set.");
      }
      Map<String, String> parameters = new LinkedHashMap<String, String>();
      for (String name : context.getSettings().getNames()) {
         if (name.regionMatches(true, 0, "OAuthParam:", 0, 11)) {
            parameters.put(name.substring(11), context.getSettings().getValue(name));
         }
      }
      put(parameters, "redirect_uri", context.getInput("CallbackURL"));
      Event row = new Event();
      if ("GetOAuthAuthorizationURL".equalsIgnoreCase(context.getValue("Operation"))) {
         put(parameters, "response_type", lower(context.getValue("response_type")));
         put(parameters, "state", context.getInput("State"));
         put(parameters, "prompt", lower(context.getInput("Prompt")));
         row.setValue("URL", session.getAuthorizationUrl(parameters));
      } else {
         String grant = Strings.defaultIfEmpty(context.getValue("grant_type"), Strings.defaultIfEmpty(context.getInput("GrantType"), connection.getString("OAuthGrantType", "CODE")));
         if ("REFRESH".equalsIgnoreCase(grant)) {
            put(parameters, "refresh_token", Strings.defaultIfEmpty(context.getInput("OAuthRefreshToken"), session.getRefreshToken()));
         } else if ("CODE".equalsIgnoreCase(grant)) {
            String code = Strings.defaultIfEmpty(context.getInput("Verifier"), connection.getString("OAuthVerifier"));
            if (Strings.isNullOrEmpty(code)) {
               throw new CollectorException("OAuth", "The Verifier input is required for the CODE grant: the code that the authorization URL gave.");
            }
            parameters.put("code", code);
         }
         Event answer = session.requestToken(grant, parameters, context.getInput("Post_Data"));
         row.setValue("OAuthAccessToken", answer.getValue("access_token"));
         row.setValue("OAuthRefreshToken", answer.getValue("refresh_token"));
         row.setValue("ExpiresIn", answer.getValue("expires_in"));
         for (String name : answer.getNames()) {
            if (!name.equals("access_token") && !name.equals("refresh_token") && !name.equals("expires_in")) {
               row.setValue(name, answer.getValue(name));
            }
         }
      }
      context.push(row);
   }

   private static void put(Map<String, String> parameters, String name, String value) {
      if (!Strings.isNullOrEmpty(value)) {
         parameters.put(name, value);
      }
   }

   private static String lower(String value) {
      return value == null ? null : value.trim().toLowerCase().replace(' ', '_');
   }
}
