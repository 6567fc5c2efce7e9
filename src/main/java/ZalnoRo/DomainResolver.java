package ZalnoRo;

/**
 * The host of an Azure Data Lake Gen2 account: the one the URI names, else the account at the
 * DFS domain of the Azure environment (GLOBAL by default).
 */
public class DomainResolver {
   public static String resolve(String uri, String account, String environment) {
      RegexMatcher host = new Regex("abfs[s]?://[^@/]+@([^/]+)").find(Strings.defaultIfEmpty(uri, ""));
      if (host.found()) {
         return host.group(1);
      }
      String env = Strings.defaultIfEmpty(environment, "GLOBAL").toUpperCase();
      String suffix = env.equals("CHINA") ? "dfs.core.chinacloudapi.cn" : env.equals("GERMANY") ? "dfs.core.cloudapi.de" : env.startsWith("USGOVT") ? "dfs.core.usgovcloudapi.net" : "dfs.core.windows.net";
      return account + "." + suffix;
   }
}
