package ZalnoRo;

/**
 * The Microsoft identity platform's OAuth endpoints of an Azure environment (GLOBAL, CHINA,
 * GERMANY, USGOVT or USGOVTDOD) and tenant ("common" when none is given): version 1 is the
 * /oauth2/ pair, version 2 the /oauth2/v2.0/ pair.
 */
public class OAuthEndpoints {
   public static String getAuthEndpoint(String environment, String tenant, int version) {
      return base(environment, tenant, version) + "authorize";
   }

   public static String getTokenEndpoint(String environment, String tenant, int version) {
      return base(environment, tenant, version) + "token";
   }

   private static String base(String environment, String tenant, int version) {
      String host;
      switch (environment) {
         case "CHINA":
            host = "https://login.chinacloudapi.cn";
            break;
         case "GERMANY":
            host = "https://login.microsoftonline.de";
            break;
         case "USGOVT":
         case "USGOVTDOD":
            host = "https://login.microsoftonline.us";
            break;
         default:
            host = "https://login.microsoftonline.com";
      }
      return host + "/" + Strings.defaultIfEmpty(tenant, "common") + (version == 2 ? "/oauth2/v2.0/" : "/oauth2/");
   }
}
