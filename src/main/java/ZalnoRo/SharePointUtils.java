/*
 * Static helpers for SharePoint operations. applyConnectionSettings copies inputs from an
 * ActionContext into a ConnectorConfig through applyServerSettings, which maps the site URL,
 * timeout, credentials, authentication scheme, edition, cookies and raw internalconfig lines onto
 * the config and its HTTP request. Other helpers log and classify errors, convert dates and field
 * values, translate list template names to and from numeric codes, split a file URL into site,
 * library and file, and validate inputs. The only shared state is the public static strings and
 * the lazily built listTypeCache.
 */
package ZalnoRo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SharePointUtils {
   public static String SPS_PREFIX = "sps";
   /**
    * Static fields initialise in textual order, so LOG_INPUTS and CONNECTION_INPUTS must stay
    * above ALL_INPUTS; otherwise the concatenation would read null and embed the text "null".
    */
   public static String LOG_INPUTS = "<input name=logfile      desc='Specifies a file where the request and response XML is logged.'/>" + "<input name=verbosity    desc='An integer describing the level of logging detail to use.'/>";
   public static String CONNECTION_INPUTS = "<input name=siteurl         desc='The URL to use for connecting to the SharePoint server.' required=true source='sharepoint_url' />" + "<input name=stsurl         desc='The STS URL to use for connecting to the SharePoint server.' source='sharepoint_stsurl' />" + "<input name=ssodomain      desc='Office 365 domain for OneLogin'/>" + "<input name=user           desc='The user to use for authenticating to the SharePoint server.' required=false source='sharepoint_user' />" + "<input name=password       desc='The password to use for authenticating to the SharePoint server.' required=false source='sharepoint_password' />";
   public static String ALL_INPUTS = CONNECTION_INPUTS + "<input name=edition        desc='The edition of sharepoint being used. Enter either SharePoint Online or SharePoint OnPremise.' />" + "<input name=cookies        desc='The cookies to use for authenticating to the online SharePoint server.' />" + "<input name=authscheme\t\t  desc='The scheme to use when authenticating to the SharePoint server.' values='BASIC,DIGEST,FORMS,NONE,NTLM,NEGOTIATE,PROPRIETARY' default='NTLM' />" + "<input name=kerberosspn    desc='The Service Principal Name for the Kerberos Domain Controller.' />" + "<input name=usesso         desc='Whether or not to use Single Sign-On to authenticate to SharePoint.' />" + "<input name='kerberoskdc'       desc='The KDC setting of Kerberos, available when authscheme is Negotiate. '/>" + "<input name='kerberosrealm'     desc='The Realm setting of Kerberos, available when authscheme is Negotiate. '/>" + "<input name='firewall_server'   desc='The IP address or host name of the firewall.' source='firewall_host' />" + "<input name='firewall_port'     desc='The port number of the firewall.' source='firewall_port' />" + "<input name='firewall_user'     desc='The user Id used to authenticate with the firewall.' source='firewall_user' />" + "<input name='firewall_password' desc='The password used to authenticate with the firewall.' source='firewall_password' />" + "<input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>" + "<input name='proxy_server'      desc='The IP address or host name of the proxy server used for the request.' source='proxy_server' />" + "<input name='proxy_auto'        desc='Whether or not the proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' />" + "<input name='proxy_port'        desc='The port number of the proxy server.' source='proxy_port' />" + "<input name='proxy_user'        desc='The user Id used to authenticate with the proxy server.' source='proxy_user' />" + "<input name='proxy_password'    desc='The password used to authenticate with the proxy server.' source='proxy_password' />" + "<input name='proxy_authscheme'  desc='The authentication scheme of the proxy server.'  values='BASIC,DIGEST,PROPRIETARY,NONE,NTLM,NEGOTIATE' def='BASIC' />" + "<input name='proxy_authtoken'   desc='The proxy authentication token.' />" + "<input name='proxy_ssltype'     desc='The SSL type of the proxy server.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>" + LOG_INPUTS;
   public static String LIBRARY_INPUT = "<input name=library      desc='The name of the library on the SharePoint server.' required=true source='sharepoint_library' />";
   public static String LIST_INPUT = "<input name=list             desc='The name of the list on the SharePoint server.' required=true source='sharepoint_list' />";
   public static String LIST_ID_INPUT = "<input name=list      desc='The name or ID of the list on the SharePoint server.' required=true source='sharepoint_list' />";
   public static String SPSOPS_NAME = "spsops";
   /**
    * ISO_DATE_FORMAT is the output pattern of formatIsoDate; formatSharePointDate parses
    * DATE_TIME_FORMAT and writes US_DATE_FORMAT.
    */
   public static String ISO_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
   public static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
   public static String US_DATE_FORMAT = "M/d/yyyy h:mm:ss aaa";
   public static String ITEM_TITLE_KEY = "_item_title_";
   public static String ITEM_DESC_KEY = "_item_desc_";
   public static String SUBSITE_SUFFIX = "_subsite";
   /**
    * These codes are passed to config.setAuthScheme; EDITION_ONLINE is passed the same way and
    * replaces whichever scheme was chosen before it.
    */
   public static final int AUTH_BASIC = 0;
   public static final int AUTH_DIGEST = 1;
   public static final int AUTH_PROPRIETARY = 2;
   public static final int AUTH_NONE = 3;
   public static final int AUTH_NTLM = 4;
   public static final int AUTH_NEGOTIATE = 5;
   public static final int AUTH_FORMS = 6;
   public static final int EDITION_ONLINE = 7;
   /**
    * Filled on the first call to getListTypeCodes and reused afterwards.
    */
   private static Hashtable listTypeCache = null;
   public static String LIST_TEMPLATE_NAMES = "GenericList,DocumentLibrary,Survey,Links,Announcements,Contacts,Events,Tasks,DiscussionBoard,PictureLibrary,DataSources,WebTemplateCatalog,UserInformation,WebPartCatalog,ListTemplateCatalog,XMLForm,MasterPageCatalog,NoCodeWorkflows,WorkflowProcess,WebPageLibrary,CustomGrid,DataConnectionLibrary,WorkflowHistory,GanttTasks,Meetings,Agenda,MeetingUser,Decision,MeetingObjective,TextBox,ThingsToBring,HomePageLibrary,Posts,Comments,Categories,IssueTracking,AdminTasks";

   /**
    * The order matters: the connection configuration is applied first, then the context is
    * attached, then the pool key is set, then server settings are applied (which read the context
    * back from config), and finally settings specific to the config subtype are added.
    */
   public static void applyConnectionSettings(ActionContext context, ConnectorConfig config) throws CollectorException {
      SharePointConnectionConfig.applyConnectionSettings(context, context.getInputs(), context.getConnection());
      // applyServerSettings reads config.getContext(), so a context must be present before it
      // runs; a config that already has its own context keeps it.
      if (config.getContext() == null) {
         config.setContext(context);
      }

      if (!Strings.isNullOrEmpty(context.getInput("connectionpoolkey"))) {
         config.setConnectionPoolKey(context.getInput("connectionpoolkey"));
      }

      applyServerSettings(config);
      // Only one branch can apply; configs of any other type get neither setting.
      if (config instanceof UtcConnectorConfig) {
         config.addConfig("DateInUtc=TRUE");
      } else if (config instanceof ListManager) {
         config.addConfig("SynchronizeEvents=false");
         String managedSecurity = context.getInput("UseManagedSecurityAPI");
         if (!Strings.isNullOrEmpty(managedSecurity)) {
            // Any non-empty input is reduced through toBoolean, so the line always reads "=true"
            // or "=false".
            config.addConfig("UseManagedSecurityAPI=" + Strings.toBoolean(managedSecurity, false));
         }
      }

   }

   public static void applyServerSettings(ConnectorConfig config) throws CollectorException {
      HttpRequest request = config.getRequest();
      // The config's default request setting is used only when the request carries none of its
      // own.
      if (Strings.isNullOrEmpty(request.getRequestSetting()) && !Strings.isNullOrEmpty(config.getDefaultRequestSetting())) {
         request.setRequestSetting(config.getDefaultRequestSetting());
      }

      config.setRequest(request);
      ActionContext context = config.getContext();
      requireInput("siteurl", context);
      config.setSiteUrl(appendSubsite(context.getInput("siteurl"), context.getInput(SUBSITE_SUFFIX)));
      // A missing timeout becomes "60"; the parsed number is narrowed to int.
      config.setTimeout((int)NumberUtils.parseNumber(getInputOrDefault("timeout", context, "60")));
      config.setUser(context.getInput("user"));
      config.setPassword(context.getInput("password"));
      String ssoDomain = context.getInput("ssodomain");
      if (!Strings.isNullOrEmpty(ssoDomain)) {
         config.addConfig("SSODomain=" + ssoDomain);
      }

      // The input is lowercased and an empty value becomes "none". A value matching no branch sets
      // no scheme at all. "forms" adds FormBasedAuth without calling setAuthScheme.
      String authScheme = !Strings.isNullOrEmpty(context.getInput("authscheme")) ? context.getInput("authscheme").toLowerCase() : "none";
      if (authScheme.equals("basic")) {
         config.setAuthScheme(AUTH_BASIC);
      } else if (authScheme.equals("digest")) {
         config.setAuthScheme(AUTH_DIGEST);
      } else if (authScheme.equals("proprietary")) {
         config.setAuthScheme(AUTH_PROPRIETARY);
      } else if (authScheme.equals("none")) {
         config.setAuthScheme(AUTH_NONE);
      } else if (authScheme.equals("ntlm")) {
         config.setAuthScheme(AUTH_NTLM);
      } else if (authScheme.equals("negotiate")) {
         config.setAuthScheme(AUTH_NEGOTIATE);
         config.addConfig("AllowNTLMFallback=True");
         config.addConfig("PreAuthenticate=True");
         config.addConfig("RetryErrorCodes=415");
         config.addConfig("AutoSetKerberosProps=true");
         // Both Kerberos values are written even when their inputs are empty, unlike realm and KDC
         // below, which are added only when present.
         request.getSettings().setValue("KerberosSPN", context.getInput("kerberosspn"));
         request.getSettings().setValue("KerberosConfig", context.getInput("kerberosconfig"));
         String kerberosRealm = context.getInput("kerberosrealm");
         if (!Strings.isNullOrEmpty(kerberosRealm)) {
            config.addConfig("KerberosRealm=" + kerberosRealm);
         }

         String kerberosKdc = context.getInput("kerberoskdc");
         if (!Strings.isNullOrEmpty(kerberosKdc)) {
            config.addConfig("KerberosKDC=" + kerberosKdc);
         }
      } else if (authScheme.equals("forms")) {
         config.addConfig("FormBasedAuth=True");
      }

      String edition = context.getInput("edition");
      boolean useSso = Strings.toBoolean(context.getInput("usesso"), false);
      // Edition is compared case-sensitively here but with equalsIgnoreCase in the cookie branch
      // below. An online edition overrides the scheme chosen above with EDITION_ONLINE, whether or
      // not SSO is on.
      if (!Strings.isNullOrEmpty(edition) && (edition.equals("sharepointonline") || edition.equals("online"))) {
         if (useSso) {
            config.addConfig("SPOnlineSSO=true");
            config.addConfig("FollowRedirects=1");
         }

         config.setAuthScheme(EDITION_ONLINE);
      }

      String cookies = context.getInput("cookies");
      if (!Strings.isNullOrEmpty(cookies)) {
         // resolveCookies returns "" for any site URL, so "*" ends up as an empty cookie string.
         if (cookies.equals("*")) {
            cookies = resolveCookies(context.getInput("siteurl"));
         }

         // httpcookies is used only for "sharepointonpremise" (any case) with usesso on; every
         // other combination sends SPOnlineSecurityCookies. The Cookie header is set in both
         // cases.
         if (!Strings.equalsIgnoreCase(edition, "sharepointonpremise") || !useSso) {
            config.addConfig("SPOnlineSecurityCookies=" + cookies);
         } else {
            config.addConfig("httpcookies=" + cookies);
         }
         request.setHeader("Cookie", cookies);
      }

      // Each internalconfig value is added as-is, in input order, after all other settings.
      if (context.getInputCount("internalconfig") > 0) {
         int count = context.getInputCount("internalconfig");

         for(int index = 0; index < count; ++index) {
            config.addConfig(context.getInputAt("internalconfig", index));
         }
      }

   }

   public static void applyDefaultConfig(ActionContext context, ConnectorConfig config) throws CollectorException {
   }

   /**
    * Writes only when a logfile input is given, at level 3, tagged with the ConnectionId input.
    * Every exception is swallowed so that a logging failure cannot replace the error being
    * reported.
    */
   public static void logError(ActionContext context, Exception error) {
      try {
         String logFile = context.getInput("logfile");
         if (!Strings.isNullOrEmpty(logFile)) {
            String connectionId = context.getInput("ConnectionId");
            String message = "\r\nError returned:" + error.getMessage();
            LoggerRegistry.getLogger(logFile).log(3, "[Connection: {0}]\t{1}", new String[]{connectionId, message});
         }
      } catch (Exception ignored) {
      }

   }

   /**
    * Returns normally after logging; the error is not rethrown, so callers must throw or report it
    * themselves.
    */
   public static void handleError(ActionContext context, ConnectorConfig config, Exception error) throws CollectorException {
      applyDefaultConfig(context, config);
      logError(context, error);
   }

   /**
    * A SOAP fault is handled as any other error: logged, the config's defaults restored.
    */
   public static void handleSoapError(ActionContext context, ConnectorConfig config, Exception error) throws CollectorException {
      handleError(context, config, error);
   }

   /**
    * Null or empty input is returned unchanged.
    */
   public static String formatSharePointDate(String value) {
      if (Strings.isNullOrEmpty(value)) {
         return value;
      } else {
         // Compact dates (yyyyMMdd...) are expanded to yyyy-MM-dd... before parsing.
         if (value.indexOf("-") < 0 && value.length() > 8) {
            value = value.substring(0, 4) + "-" + value.substring(4, 6) + "-" + value.substring(6, 8) + value.substring(8);
         }

         // Parsing requires the full "yyyy-MM-dd HH:mm:ss" pattern; on failure the possibly
         // expanded string is returned. For example, a 14-digit value without a space comes back
         // with dashes inserted but unparsed, and an 8-character value is never expanded because
         // the length must exceed 8.
         try {
            return DateTimeValue.parseExact(value, DATE_TIME_FORMAT).format(US_DATE_FORMAT);
         } catch (Exception e) {
            return value;
         }
      }
   }

   /**
    * The value is converted to UTC before formatting, so the numeric zone offset written by Z
    * reflects UTC. Unlike formatSharePointDate, parse errors propagate as exceptions.
    */
   public static String formatIsoDate(String value) throws CollectorException {
      return DateTimeValue.parseFlexible(value, false, true).toUniversalTime().format(ISO_DATE_FORMAT);
   }

   /**
    * For each map, every entry is set as an item attribute before addItem is called with the title
    * and description. A missing title or description key becomes the text "null" through string
    * concatenation.
    */
   public static void applyItemProperties(ActionContext context, Vector items) throws CollectorException {
      for(int index = 0; index < items.size(); ++index) {
         Hashtable item = (Hashtable)items.get(index);
         Enumeration keys = item.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            context.setItemAttribute(key, "" + item.get(key));
         }

         context.addItem("" + item.get(ITEM_TITLE_KEY), "" + item.get(ITEM_DESC_KEY));
      }

   }

   public static String toXPathAttribute(String name) {
      return "./@" + name;
   }

   /**
    * Keys are template names and values are their codes as strings; all codes are distinct, so the
    * reverse lookup finds at most one name.
    */
   private static Hashtable getListTypeCodes() {
      if (listTypeCache == null) {
         listTypeCache = new Hashtable();
         listTypeCache.put("GenericList", "100");
         listTypeCache.put("DocumentLibrary", "101");
         listTypeCache.put("Survey", "102");
         listTypeCache.put("Links", "103");
         listTypeCache.put("Announcements", "104");
         listTypeCache.put("Contacts", "105");
         listTypeCache.put("Events", "106");
         listTypeCache.put("Tasks", "107");
         listTypeCache.put("DiscussionBoard", "108");
         listTypeCache.put("PictureLibrary", "109");
         listTypeCache.put("DataSources", "110");
         listTypeCache.put("WebTemplateCatalog", "111");
         listTypeCache.put("UserInformation", "112");
         listTypeCache.put("WebPartCatalog", "113");
         listTypeCache.put("ListTemplateCatalog", "114");
         listTypeCache.put("XMLForm", "115");
         listTypeCache.put("MasterPageCatalog", "116");
         listTypeCache.put("NoCodeWorkflows", "117");
         listTypeCache.put("WorkflowProcess", "118");
         listTypeCache.put("WebPageLibrary", "119");
         listTypeCache.put("CustomGrid", "120");
         listTypeCache.put("DataConnectionLibrary", "130");
         listTypeCache.put("WorkflowHistory", "140");
         listTypeCache.put("GanttTasks", "150");
         listTypeCache.put("Meetings", "200");
         listTypeCache.put("Agenda", "201");
         listTypeCache.put("MeetingUser", "202");
         listTypeCache.put("Decision", "204");
         listTypeCache.put("MeetingObjective", "207");
         listTypeCache.put("TextBox", "210");
         listTypeCache.put("ThingsToBring", "211");
         listTypeCache.put("HomePageLibrary", "212");
         listTypeCache.put("Posts", "301");
         listTypeCache.put("Comments", "302");
         listTypeCache.put("Categories", "303");
         listTypeCache.put("ExternalList", "600");
         listTypeCache.put("IssueTracking", "1100");
         listTypeCache.put("AdminTasks", "1200");
      }

      return listTypeCache;
   }

   /**
    * The lookup is case-sensitive: "Tasks" gives "107", while "tasks" or any unknown name gives
    * null.
    */
   public static String getListTypeCode(String name) {
      Hashtable codes = getListTypeCodes();
      if (codes.containsKey(name)) {
         return (String)codes.get(name);
      } else {
         return null;
      }
   }

   /**
    * A linear scan comparing codes case-insensitively: "101" gives "DocumentLibrary", and an
    * unmatched code gives null. Null or empty input is returned as-is.
    */
   public static String getListTypeName(String code) {
      if (Strings.isNullOrEmpty(code)) {
         return code;
      } else {
         Hashtable codes = getListTypeCodes();
         Enumeration names = codes.keys();

         String name;
         do {
            if (!names.hasMoreElements()) {
               return null;
            }

            name = (String)names.nextElement();
         } while(!((String)codes.get(name)).toLowerCase().equals(code.toLowerCase()));

         return name;
      }
   }

   /**
    * There are three cases. An empty url keeps the constructor's location. A relative url whose
    * name contains "/" appends every part of the name except the last to base; for example, base
    * "B", name "Sub/Docs" and url "f.txt" give site "B/Sub/", library "Docs" and file "f.txt",
    * while a name without "/" keeps the constructor's location. An absolute url is split at the
    * first case-insensitive match of name.
    */
   public static SiteLocation buildSiteLocation(String base, String name, String url) throws CollectorException {
      SiteLocation location = new SiteLocation(base, name, url);
      if (Strings.isNullOrEmpty(url)) {
         return location;
      } else if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
         if (name.contains("/")) {
            String[] parts = Strings.split(name, "/");
            if (parts != null && parts.length > 0) {
               int length = parts.length;
               location = new SiteLocation();
               location.siteUrl = base;
               if (!location.siteUrl.endsWith("/")) {
                  location.siteUrl = location.siteUrl + "/";
               }

               for(int index = 0; index < length - 1; ++index) {
                  location.siteUrl = location.siteUrl + parts[index] + "/";
               }

               location.library = parts[length - 1];
               location.fileName = url;
            }
         }

         return location;
      } else {
         url = Strings.normalizeUrl(url);
         String upperUrl = url.toUpperCase();
         location = new SiteLocation();
         // The +1 skips the separator after the library name; for example, ".../site/Docs/a/b.txt"
         // with name "Docs" gives file "a/b.txt" and site ".../site/". The name must occur in the
         // url, or the substring calls throw.
         location.fileName = url.substring(upperUrl.indexOf(name.toUpperCase()) + name.length() + 1);
         location.siteUrl = url.substring(0, upperUrl.indexOf(name.toUpperCase()));
         location.library = name;
         return location;
      }
   }

   /**
    * The value is normalized, and an empty value becomes "". A fieldType that does not parse
    * counts as 12 and leaves the value unchanged. Code 93 reformats a non-empty value through
    * formatIsoDate, which may throw. Code 16 gives "1" when toBoolean reads true and "0"
    * otherwise, including for "".
    */
   public static String normalizeFieldValue(String value, String fieldType) throws CollectorException {
      String result = !Strings.isNullOrEmpty(value) ? Strings.normalizeValue(value) : "";
      int typeCode = Strings.toInt(fieldType, 12);
      if (typeCode == 93 && !Strings.isNullOrEmpty(result)) {
         result = formatIsoDate(result);
      } else if (typeCode == 16) {
         result = Strings.toBoolean(result, false) ? "1" : "0";
      }

      return result;
   }

   /**
    * Returns normally when the error message is empty or contains any of the three listed codes.
    * Otherwise it always throws: an HttpException when the message contains an entry of the
    * comma-style PlatformErrors input (both sides lowercased, so matching is case-insensitive), or
    * else a SourceRuntimeException wrapping the cause.
    */
   public static void throwPlatformError(ActionContext context, Exception cause) throws CollectorException {
      String message = Strings.toLowerCase(Strings.getErrorMessage(cause));
      if (!Strings.isNullOrEmpty(message) && !message.contains("0x82000006") && !message.contains("0x80070002") && !message.contains("0x80131600")) {
         String platformErrors = Strings.toLowerCase(context.getInput("PlatformErrors"));
         String[] errorCodes = null;
         if (!Strings.isNullOrEmpty(platformErrors)) {
            errorCodes = Strings.splitList(platformErrors, true);
         }

         CollectorException error = null;
         if (errorCodes != null) {
            String[] codes = errorCodes;
            int count = errorCodes.length;

            for(int index = 0; index < count; ++index) {
               String code = codes[index];
               if (message.contains(code)) {
                  error = new HttpException("SharePointException", message);
                  break;
               }
            }
         }

         if (error == null) {
            throw new SourceRuntimeException(cause);
         }

         throw error;
      }
   }

   // Always yields an empty value.
   private static String resolveCookies(String siteUrl) {
      return Strings.isNullOrEmpty(siteUrl) ? "" : "";
   }

   /**
    * Example: "S" with subsite "x" gives "S/x", and "S/" with "x" gives "S/x" too, so only one
    * slash separates them. An empty subsite leaves the URL unchanged.
    */
   private static String appendSubsite(String siteUrl, String subsite) {
      if (!Strings.isNullOrEmpty(subsite)) {
         siteUrl = siteUrl + (siteUrl.endsWith("/") ? subsite : "/" + subsite);
      }

      return siteUrl;
   }

   /**
    * Matching is case-insensitive. string and varchar map to Text; decimal, double and float map
    * to Number; the listed names come back in their canonical casing; anything else goes through
    * capitalizeFirst, so "INTEGER" gives "Integer" and "lookupMulti" gives "Lookupmulti".
    */
   public static String mapFieldType(String type) {
      if (!Strings.equalsIgnoreCase("string", type) && !Strings.equalsIgnoreCase("varchar", type)) {
         if (!Strings.equalsIgnoreCase("decimal", type) && !Strings.equalsIgnoreCase("double", type) && !Strings.equalsIgnoreCase("float", type)) {
            if (Strings.equalsIgnoreCase("datetime", type)) {
               return "DateTime";
            } else if (Strings.equalsIgnoreCase("url", type)) {
               return "URL";
            } else if (Strings.equalsIgnoreCase("MultiChoice", type)) {
               return "MultiChoice";
            } else if (Strings.equalsIgnoreCase("GridChoice", type)) {
               return "GridChoice";
            } else if (Strings.equalsIgnoreCase("CrossProjectLink", type)) {
               return "CrossProjectLink";
            } else if (Strings.equalsIgnoreCase("ModStat", type)) {
               return "ModStat";
            } else if (Strings.equalsIgnoreCase("ContentTypeId", type)) {
               return "ContentTypeId";
            } else if (Strings.equalsIgnoreCase("PageSeparator", type)) {
               return "PageSeparator";
            } else if (Strings.equalsIgnoreCase("ThreadIndex", type)) {
               return "ThreadIndex";
            } else if (Strings.equalsIgnoreCase("WorkflowStatus", type)) {
               return "WorkflowStatus";
            } else if (Strings.equalsIgnoreCase("AllDayEvent", type)) {
               return "AllDayEvent";
            } else if (Strings.equalsIgnoreCase("WorkflowEventType", type)) {
               return "WorkflowEventType";
            } else {
               return Strings.equalsIgnoreCase("OutcomeChoice", type) ? "OutcomeChoice" : capitalizeFirst(type);
            }
         } else {
            return "Number";
         }
      } else {
         return "Text";
      }
   }

   /**
    * Upper-cases the first character and lower-cases the rest: "dATE" gives "Date" and "x" gives
    * "X".
    */
   public static String capitalizeFirst(String value) {
      if (Strings.isNullOrEmpty(value)) {
         return value;
      } else {
         String first = Strings.toUpperCase(value.substring(0, 1));
         String rest = "";
         if (value.length() > 1) {
            rest = Strings.toLowerCase(value.substring(1));
         }

         return first + rest;
      }
   }

   /**
    * Rejects an input that is absent or empty.
    */
   public static void requireInput(String name, ActionContext context) throws CollectorException {
      if (Strings.isNullOrEmpty(context.getInput(name))) {
         throw new CollectorException("SpsOpsV2", "The input, '" + name + "' must be specified.");
      }
   }

   /**
    * Checks only that the input occurs at least once, so an input present with an empty value
    * passes here but would fail requireInput.
    */
   public static void requireInputPresent(String name, ActionContext context) throws CollectorException {
      if (context.getInputCount(name) == 0) {
         throw new CollectorException("SpsOpsV2", "The input, '" + name + "' must be specified.");
      }
   }

   /**
    * Both a missing and an empty input fall back to the default.
    */
   public static String getInputOrDefault(String name, ActionContext context, String defaultValue) throws CollectorException {
      String value = context.getInput(name);
      if (Strings.isNullOrEmpty(value)) {
         value = defaultValue;
      }

      return value;
   }

   /**
    * Readies a client for an operation: the connection settings, and the platform's HTTP client
    * where the platform needs it.
    */
   public static void prepare(ActionContext context, ConnectorConfig config) throws CollectorException {
      applyConnectionSettings(context, config);
      if (Strings.usePlatformHttpClient()) {
         Strings.applyPlatformSettings(context, (String[])null);
         config.config("UsePlatformHTTPClient=true");
      }
   }

   /**
    * The SharePoint field type of a column type (see mapFieldType).
    */
   public static String parseColumnType(String type) {
      return mapFieldType(type);
   }

   /**
    * Identical to handleError: the error is logged and not rethrown.
    */
   public static void handleServiceError(ActionContext context, ConnectorConfig config, Exception error) throws CollectorException {
      handleError(context, config, error);
   }

   /**
    * Records the failure as the operation's result row being built (Result, Message).
    */
   public static void setFailureResult(ActionContext context, Exception error) {
      context.setOutput("Result", "Failure");
      context.setOutput("Message", Strings.getErrorMessage(error));
   }
}
