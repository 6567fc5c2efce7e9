/*
 * Supplies fixed identification strings for the driver: product, API and driver version numbers,
 * vendor, manufacturer, company, product code, data source and protocol names. It also provides a
 * list of connection property names and an empty default value. All members are static, so callers
 * use the class without creating an instance.
 */
package ZalnoRo;

public class DriverInfo {

	/**
	 * The product, driver and build versions use a dotted two-two-four digit layout, while
	 * API_VERSION has only two groups.
	 */
	public static final String PRODUCT_VERSION = "03.00.0000";

	public static final String API_VERSION = "03.50";

	public static final String DRIVER_VERSION = "01.00.0000";

	public static final String VENDOR_NAME = "Acmesoft";

	public static final String MANUFACTURER = "Acmesoft";

	public static final String PRODUCT_CODE = "CSV";

	/**
	 * Holds the same text as DRIVER_VERSION, but the two are separate constants, so changing one
	 * leaves the other as it is.
	 */
	public static final String DRIVER_BUILD_VERSION = "01.00.0000";

	public static final String DATASOURCE_NAME = "CSV";

	/**
	 * The driver name and the description below carry identical text.
	 */
	public static final String PYTHON_DRIVER_NAME = "Acmesoft Python Driver for CSV";

	public static final String PYTHON_DRIVER_DESCRIPTION = "Acmesoft Python Driver for CSV";

	public static final String PROTOCOL_NAME = "CSV";

	public static final String COMPANY_NAME = "Acmesoft";

	public static final String ODBC_DRIVER_NAME = "ODBC Driver";

	/**
	 * Builds a new array on each call, so a caller may change the returned array without affecting
	 * later calls. The names are stored in lower case without separators and in ascending
	 * alphabetical order. A caller comparing user-supplied names against them by exact match must
	 * lower-case those names first.
	 */
	public static String[] getConnectionPropertyNames() {
		return new String [] {"accept","acceptcontenttype","allowloadlocalinfile","allowlocalinfile","allownormalizebitasbool",
			"allowreadonlycolumnsinupdate","amazons3region","appendzerosuffixtodecimal","azureaccount","booleanasbit","booleancolumnsize",
			"cachecommandtimeout","cachedbhaspoolingenabled","cacheoptions","cacheschema","cachestatusconnection","cachestatusprovider",
			"cachetransactionsize","checkpromptmode","class","connecttimeout","contentbidiformatstr","convertdatetimetogmt",
			"customizeddefaultschemaname","customizedlog","database","datestringformat","datetimestringformat","dbtable","defaultcolumnsize",
			"defaultdecimalprecision","defaultdecimalscale","defaultlongvarcharcolumnsize","defaulttimestampscale","disabletelemetry",
			"driver","driverconfigonly","emptydatevalue","enabledscripttypes","enableloosecriteriaevaluation","enablemultipesyncs",
			"enablepaging","enablepowerbicriteriamodifier","encalgo","enciv","enckey","enckeylen","encodepostdata","excludeembeddedschemas",
			"executestoredprocforschema","fetchsize","hdr","hideconnectionstringinlog","hidecustomerdatainexceptions","hideproperties",
			"identifierquotestring","ignoretypeerrors","ignoretypes","includeresourcecolumns","includesynonyms","invariantdecimalstring",
			"jar","jdbcdriverclassname","jdbcurl","logprefix","maxkeycolumnsize","maxprecision","maxthreads","metadatabidiformatstr",
			"minimumdatetime","oauthencryptkey","odadriverclass","odajndiname","odapassword","odapropertyconfigid","odaurl","odauser","oemkey",
			"partsize","pli","preferreddateformats","preloaddatalocation","prompt","providerpermissions","pushnulltextasnull","pwd","query",
			"querycache","remarksreporting","replaceinvaliddateswithnull","replaceinvalidtypeswithnull","replicateignoredeletederrors","replicateinterval",
			"replicatestartdate","reportmetadataexceptions","returncatalog","returnschema","returnviewsastables","rolearn","schemacacheduration","selectmethod",
			"setbigstringtryclob","sharepointurl","skipschemaini","sqldbmsname","sslcert","ssopassword","ssoprovider","ssouser","supportaccesslinkedmode",
			"supportenhancedsql","supportnativedatatype","supportscatalogsintabledefinitions","supportsschemasintabledefinitions","testpooledconnection",
			"throwskeynotfound","timestringformat","transactionasbatch","uid","url","usecacheinaccesslinkedmode","usecolumnlabelascolumnname",
			"useec2roles","useinternalsecurityapi","useragent","username","userviewsschemaname","usesimplecolumnnames","usesso","usetempfile",
			"validatestoredprocedureparameters"};
	}

	/**
	 * Always returns the empty string, because nothing inside the try block assigns classname.
	 */
	public static String getEmptyValue() {
		String classname = "";
		try {
			int cause = 0;
		} catch (Exception e) {
		}
		return classname;
	}
}
