/*
 * Supplies the catalogue of connection settings as one flat string array, which a caller reads in
 * fixed-width records of 19 strings each. The single method reads the operating system name, sets
 * two 0/1 flags from it, and then builds and returns the array. Because the array is created with
 * new on each call, every caller gets its own array and no state is shared between calls. The
 * records fall into two runs: a first run with full descriptions and grouping data, then a compact
 * run of one-line records whose description is empty. Long descriptions and value lists are split
 * with + into a single literal, so each still counts as one field; turning a + into a comma would
 * shift every later record out of step.
 */
package ZalnoRo;

/**
 * Package-private, so only code in ZalnoRo can name this class directly; other code reaches the
 * definitions through the ConnectionPropertyProvider interface it implements. The class declares
 * no fields, so a single instance can answer any number of callers.
 */
class ConnectionProperties  implements ConnectionPropertyProvider {
	// Returns the property definitions as a flat array, 19 fields per property.
	@Override
	public String[] getPropertyDefinitions(){
		// Holds 0 or 1, and becomes 1 only when the OS name passes the "Mac" test after failing
		// the "Unix" test.
		int isMac=0; 
		// Holds 0 or 1, and becomes 1 when the OS name passes the first test; the two flags are
		// never both 1 because the Mac test sits in the else branch.
		int isUnix=0;
		// The OS name is fetched on every call rather than cached, so each call sees whatever
		// Strings.getOsName returns at that moment.
		String os=Strings.getOsName();
		// Order matters here: "Unix" is tested first, so a name that would pass both tests sets
		// only isUnix and leaves isMac at 0.
		if (Strings.matches("Unix",os)) isUnix=1;
		else if (Strings.matches("Mac",os)) isMac=1;
		
		// Record k starts at index 19*k, so field f of record k sits at 19*k+f. For example,
		// AggregateFiles is record 1, so its name is at 19 and its default "False" is at 22. The
		// fields run in this order: name, display name, type ("String", "boolean" or "int"),
		// default, comma-separated allowed values, description, a "true"/"false" flag, group
		// label, a second flag, a SENSITIVE or PASSWORD marker, a numeric position, a numeric
		// group code, a "Property=value,value" condition, a flag, a hint such as FILESELECTOR,
		// MULTILINE or OAUTHFIELD, the name again, a RequiredBasic/UnrequiredBasic level, and two
		// trailing fields.
		return new String[]{		

			"AccessKey","Access Key","String","","","Your  account access key. This value is accessible from your security credentials page.",
				"false","Authentication","true","SENSITIVE","2","1","AuthScheme=HMAC",
					"","","AccessKey","RequiredBasic","","",
			
			"AggregateFiles","Aggregate Files","boolean","False","","When set to true, the provider will aggregate into a single table called AggregatedFiles all the files located in the URI directory which have the same schema.",
				"false","Schema","true","","7","35","",
					"","","AggregateFiles","UnrequiredBasic","","",
				
			"ApiKey","Api Key","String","","","The API Key used to identify the user to IBM Cloud.",		
				"false","Authentication","true","SENSITIVE","4","1","ConnectionType=IBM Object Storage Source",
					"","","ApiKey","UnrequiredBasic","","",
					
			"AuthKey","Auth Key","String","","","The authentication secret used to request and obtain the OAuth Access Token.",
				"false","OAuth","true","SENSITIVE","32","10","OAuthVersion=1.0",
					"","OAUTHFIELD","AuthKey","","","",									
					
			"AuthScheme","Auth Scheme", "String", "None", "OneLogin,AwsRootKeys,SFTP,AwsEC2Roles,Negotiate,None,AwsIAMRoles,GCPInstanceAccount,ADFS,Digest,Okta,OAuthPassword,PingFederate,OAuthClient,AwsMFA,OAuthPKCE,AwsTempCredentials,Azure,AwsCredentialsFile,AzureAD,AzureMSI,AzureServicePrincipal,HMAC,OAuth,OAuthJWT,SharepointOAuth,Basic", "The type of authentication to use when connecting to remote services." ,	
				"false","Authentication","true","","1","1",
					"ConnectionType=Local,Amazon S3,Azure Blob Storage,Azure Data Lake Storage Gen1,Azure Data Lake Storage Gen2,Azure Data Lake Storage Gen2 SSL,Azure Files,Box,Dropbox,FTP,FTPS,Google Cloud Storage,Google Drive,HDFS,HDFS Secure,HTTP,HTTPS,IBM Object Storage Source,OneDrive,Oracle Cloud Storage,SFTP,Sharepoint REST,Sharepoint SOAP,Wasabi","","","AuthScheme","RequiredBasic","","",
					
			"AuthToken","Auth Token","String","","","The authentication token used to request and obtain the OAuth Access Token.",
				"false","OAuth","true","SENSITIVE","31","10","OAuthVersion=1.0",
					"","OAUTHFIELD","AuthToken","","","",															
					
			"AutoCache","Auto Cache","boolean","false","","Automatically caches the results of SELECT queries into a cache database specified by either "
				+"CacheLocation or both of CacheConnection and CacheProvider .",
				"false","Caching","true","","1","40","",
					"","","AutoCache","","","",
					
			"AWSAccessKey","AWS Access Key","String","","","Your AWS account access key. This value is accessible from your AWS security credentials page.",
				"true","AWS Authentication","true","SENSITIVE","5","3","AuthScheme=AwsRootKeys,AwsIAMRoles,AwsTempCredentials",
					"","","AWSAccessKey","UnrequiredBasic","","",
					
			"AWSCredentialsFile","AWS Credentials File","String","","","The path to the AWS Credentials File to be used for authentication.",
				"false","AWS Authentication","true","","30","3","AuthScheme=AwsCredentialsFile",
					"","FILESELECTOR","AWSCredentialsFile","RequiredBasic","","",
					
			"AWSCredentialsFileProfile","AWS Credentials File Profile","String","default","","The name of the profile to be used from the supplied AWSCredentialsFile.",
				"false","AWS Authentication","true","","31","3","AuthScheme=AwsCredentialsFile",
					"","","AWSCredentialsFileProfile","UnrequiredBasic","","",
					
			"AWSPrincipalARN","AWS Principal ARN","String","","","The ARN of the SAML Identity provider in your AWS account.",
				"false","AWS Authentication","true","","15","3","",
					"","","AWSPrincipalARN","","","",
					
			"AWSRegion","AWS Region","String","NORTHERNVIRGINIA","OHIO,NORTHERNVIRGINIA,NORTHERNCALIFORNIA,OREGON,CAPETOWN,HONGKONG,JAKARTA,MUMBAI,OSAKA,SEOUL,SINGAPORE,SYDNEY,TOKYO,"
				+"CENTRAL,BEIJING,NINGXIA,FRANKFURT,IRELAND,LONDON,MILAN,PARIS,STOCKHOLM,ZURICH,BAHRAIN,UAE,SAOPAULO,GOVCLOUDEAST,GOVCLOUDWEST","The hosting region for your Amazon Web Services.",
				"true","AWS Authentication","true","","20","3","ConnectionType=Amazon S3",
					"","","AWSRegion","RequiredBasic","","",
					
			"AWSRoleARN","AWS Role ARN","String","","","The Amazon Resource Name of the role to use when authenticating.",
				"true","AWS Authentication","true","","10","3","AuthScheme=AwsIAMRoles",
					"","","AWSRoleARN","RequiredBasic","","",
					
			"AWSSecretKey","AWS Secret Key","String","","","Your AWS account secret key. This value is accessible from your AWS security credentials page.",
				"true","AWS Authentication","true","SENSITIVE","6","3","AuthScheme=AwsRootKeys,AwsIAMRoles,AwsTempCredentials",
					"","","AWSSecretKey","UnrequiredBasic","","",
					
			"AWSSessionToken","AWS Session Token","String","","","Your AWS session token.",
				"false","AWS Authentication","true","SENSITIVE","35","3","AuthScheme=AwsTempCredentials",
					"","","AWSSessionToken","RequiredBasic","","",
					
			"AzureAccessKey","Azure Access Key","String","","","The storage key associated with your CSV account.",
				"true","Azure Authentication","true","SENSITIVE","10","4","ConnectionType=Azure Files,Azure Blob Storage,Azure Data Lake Storage Gen1,Azure Data Lake Storage Gen2,Azure Data Lake Storage Gen2 SSL",
					"","","AzureAccessKey","RequiredBasic","","",
					
			"AzureEnvironment","Azure Environment","String","GLOBAL","GLOBAL,CHINA,USGOVT,USGOVTDOD","The Azure Environment to use when establishing a connection.",
				"false","Azure Authentication","true","","30","4","",
					"","","AzureEnvironment","","","",
					
			"AzureSharedAccessSignature","Azure Shared Access Signature","String","","","A shared access key signature that may be used for authentication.",
				"true","Azure Authentication","true","SENSITIVE","15","4","ConnectionType=Azure Files",
					"","","AzureSharedAccessSignature","UnrequiredBasic","","",
					
			"AzureStorageAccount","Azure Storage Account","String","","","The name of your Azure storage account.",
				"true","Azure Authentication","true","","5","4","ConnectionType=Azure Files,Azure Blob Storage,Azure Data Lake Storage Gen1,Azure Data Lake Storage Gen2,Azure Data Lake Storage Gen2 SSL",
					"","","AzureStorageAccount","UnrequiredBasic","","",
					
			"AzureTenant","Azure Tenant","String","","","The Microsoft Online tenant being used to access data. If not specified, your default tentant will be used.",
				"true","Azure Authentication","true","","20","4","AuthScheme=AzureAD,AzureServicePrincipal,AzurePassword",
					"","","AzureTenant","UnrequiredBasic","","",
					
			"BatchNamingConvention","Batch Naming Convention","String","Timestamp_BatchNumber","Timestamp_BatchNumber,TableName_BatchNumber","Determines the naming convention of batch files.",
				"false","","true","","","","InsertMode=FilePerBatch",
					"","","BatchNamingConvention","","","",
					
			"BatchSize","Batch Size","int","0","","The maximum size of each batch operation to submit.",
				"false","","true","","","99","",
					"","","BatchSize","","","",
					
			"BrowsableSchemas","Browsable Schemas","String","","","This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.",
				"false","Schema","true","","2","35","",
					"","","BrowsableSchemas","","","",
					
			"CacheConnection","Cache Connection","String","","","The connection string for the cache database. This property is always used in conjunction "
				+"with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.",
				"false","Caching","true","","5","40","",
					"","","CacheConnection","","","",
					
			"CacheDriver","Cache Driver","String","","","The database driver used to cache data.",
				"false","Caching","true","","3","40","",
					"","","CacheDriver","","","",
					
			"CacheLocation","Cache Location","String","%APPDATA%\\Examplesoft\\CSV Data Provider","","Specifies the path to the cache when caching to a file.",
				"false","Caching","true","","10","40","",
					"","FOLDERSELECTOR","CacheLocation","","","",
					
			"CacheMetadata","Cache Metadata","boolean","false","","This property determines whether or not to cache the table metadata to a file store.",
				"false","Caching","true","","20","40","",
					"","","CacheMetadata","","","",
					
			"CacheTolerance","Cache Tolerance","int","600","","The tolerance for stale data in the cache specified in seconds when using AutoCache .",
				"false","Caching","true","","15","40","",
					"","","CacheTolerance","","","",
					
			"CallbackURL","Callback URL","String","","","The OAuth callback URL to return to when authenticating. This value must match the callback URL you specify in your app settings.",
				"false","OAuth","true","","15","10","AuthScheme=OAuth,OAuth2,AzureAD",
					"","","CallbackURL","UnrequiredBasic","","",
					
			"Charset","Charset","String","UTF-8","","Specifies the session character set for encoding and decoding character data transferred to and from the CSV file. The default value is UTF-8.",
				"false","Data Formatting","true","","10","96","",
					"","","Charset","","","",
					
			"ClientCulture","Client Culture","String","","","This property can be used to specify the format of data (e.g., currency values) that is accepted by "
				+"the client application.  This property can be used when the client application does not support the machine's culture settings. For example, Microsoft Access requires 'en-US'.",
				"false","","true","","","99","",
					"","","ClientCulture","","","",
					
			"ColumnCount","Column Count","String","10","","The number of columns to detect when dynamically determining columns for the table.",
				"false","Schema","true","","10","37","TypeDetectionScheme=ColumnCount",
					"","","ColumnCount","","","",
					
			"ConnectionLifeTime","Connection Life Time","int","0","","The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.",
				"false","","true","","","99","",
					"","","ConnectionLifeTime","","","",
					
			"ConnectionType","Connection Type","String","Auto","Auto,Local,Amazon S3,Azure Blob Storage,Azure Data Lake Storage Gen1,Azure Data Lake Storage Gen2,Azure Data Lake Storage Gen2 SSL,Azure Files,Box,Dropbox,FTP,FTPS,Google Cloud Storage,Google Drive,HDFS,HDFS Secure,HTTP,HTTPS,IBM Object Storage Source,OneDrive,Oracle Cloud Storage,SFTP,Sharepoint REST,Sharepoint SOAP","The type of connection to use.",
				"false","Connection","true","","1","2","",
					"","","ConnectionType","RequiredBasic","","",
					
			"ConnectOnOpen","Connect On Open","boolean","false","","This property specifies whether to connect to the CSV when the connection is opened.",
				"false","","true","","","99","",
					"","","ConnectOnOpen","","","",
					
			"CreateBatchFolder","Create Batch Folder","boolean","true","","Whether to create a folder or not when InsertMode is set to FilePerBatch.",
				"false","","true","","","","InsertMode=FilePerBatch",
					"","","CreateBatchFolder","","","",
					
			"Culture","Culture","String","","","This setting can be used to specify culture settings that determine how the provider interprets certain data types that are passed into the provider. For example, setting "
				+"Culture='de-DE' will output German formats even on an American machine.",
				"false","","true","","","99","",
					"","","Culture","","","",
					
			"CustomHeaders","Custom Headers","String","","","Other headers as determined by the user (optional).",
				"false","","true","","","99","",
					"","MULTILINE","CustomHeaders","","","",
				
			"CustomUrlParams","Custom Url Params","String","","","The custom query string to be included in the request.",
				"false","","true","","","99","",
					"","","CustomUrlParams","","","",
					
			"DirectoryRetrievalDepth","Directory Retrieval Depth","String","-1","","Limit the subfolders recursively scanned when IncludeSubdirectories is enabled.",
				"false","","true","","","99","",
					"","","DirectoryRetrievalDepth","","","",
					
			"ExcludeFileExtensions","Exclude File Extensions","boolean","False","","Set to true if file extensions should be excluded from table names.",
				"false","","true","","","99","",
					"","","ExcludeFileExtensions","","","",
					
			"ExcludeFiles","Exclude Files","String","","","Comma-separated list of file extensions to exclude from the set of the files modeled as tables.",
				"false","","true","","","99","",
					"","","ExcludeFiles","","","",
					
			"ExtendedProperties","Extended Properties","String","","","The Microsoft Jet OLE DB 4.0-compatible extended properties for text files.",
				"false","Data Formatting","true","","3","96","",
					"","","ExtendedProperties","","","",
					
			"FirewallPassword","Firewall Password","String","","","A password used to authenticate to a proxy-based firewall.",
				"false","Firewall","true","PASSWORD","5","25","",
					"","","FirewallPassword","","","",
					
			"FirewallPort","Firewall Port","int","0","","The TCP port for a proxy-based firewall.",
				"false","Firewall","true","","3","25","",
					"","","FirewallPort","","","",
					
			"FirewallServer","Firewall Server","String","","","The name or IP address of a proxy-based firewall.",
				"false","Firewall","true","","2","25","",
					"","","FirewallServer","","","",
					
			"FirewallType","Firewall Type","String","NONE","NONE,TUNNEL,SOCKS4,SOCKS5","The protocol used by a proxy-based firewall.",
				"false","Firewall","true","","1","25","",
					"","","FirewallType","","","",
					
			"FirewallUser","Firewall User","String","","","The user name to use to authenticate with a proxy-based firewall.",
				"false","Firewall","true","","4","25","",
					"","","FirewallUser","","","",
					
			"FMT","FMT","String","CsvDelimited","","The format to be used to parse all text files.",
				"false","Data Formatting","true","","2","96","",
					"","","FMT","UnrequiredBasic","","",
					
			"GenerateSchemaFiles","Generate Schema Files","String","Never","Never,OnUse,OnStart,OnCreate","Indicates the user preference as to when schemas should be generated and saved.",
				"false","","true","","","99","",
					"","","GenerateSchemaFiles","","","",
					
			"IgnoreBlankRows","Ignore Blank Rows","boolean","false","","Indicates whether to skip the empty rows.",
				"false","Data Formatting","true","","7","96","",
					"","","IgnoreBlankRows","","","",
					
			"IgnoreIncompleteRows","Ignore Incomplete Rows","boolean","false","","Indicates whether to ignore incomplete rows.",
				"false","Data Formatting","true","","19","96","IncludeColumnHeaders=True",
					"","","IgnoreIncompleteRows","","","",
					
			"IncludeColumnHeaders","Include Column Headers","boolean","True","","Whether to get column names from the first line of the specified files.",
				"false","Data Formatting","true","","1","96","",
					"","","IncludeColumnHeaders","UnrequiredBasic","","",
					
			"IncludeDropboxTeamResources","Include Dropbox Team Resources","boolean","False","","Indicates if you want to include Dropbox team files and folders.",
				"false","","true","","","99","",
					"","","IncludeDropboxTeamResources","","","",
					
			"IncludeEmptyHeaders","Include Empty Headers","boolean","False","","Whether to include empty value for a column name within column header.",
				"false","Data Formatting","true","","8","96","IncludeColumnHeaders=True",
					"","","IncludeEmptyHeaders","","","",
					
			"IncludeFiles","Include Files","String","CSV,TXT,TAB","","Comma-separated list of file extensions to include into the set of the files modeled as tables.",
				"false","","true","","","99","",
					"","","IncludeFiles","","","",
					
			"IncludeSubdirectories","Include Subdirectories","boolean","false","","Whether to read files from nested folders. In the case of a name collision,"
				+" table names are prefixed by the underscore-separated folder names.",
				"false","","true","","","99","",
					"","","IncludeSubdirectories","","","",
					
			"InitiateOAuth","Initiate OAuth","String","OFF","OFF,GETANDREFRESH,REFRESH","Set this property to initiate the process to obtain or refresh the OAuth access token when you connect.",
				"false","OAuth","true","","1","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,OAuthClient,OAuthPassword",
					"","","InitiateOAuth","","","",
					
			"InsertMode","Insert Mode","String","SingleFile","FilePerBatch,SingleFile","Specifies the mode for inserting data into CSV files.",
				"false","","true","","","99","",
					"","","InsertMode","","","",
					
			"KerberosKDC","Kerberos KDC","String","","","The Kerberos Key Distribution Center (KDC) service used to authenticate the user.",
				"false","Kerberos","true","","5","15","AuthScheme=Negotiate",
					"","","KerberosKDC","RequiredBasic","","",
					
			"KerberosKeytabFile","Kerberos Keytab File","String","","","The Keytab file containing your pairs of Kerberos principals and encrypted keys.",
				"false","Kerberos","true","","20","15","AuthScheme=Negotiate",
					"","","KerberosKeytabFile","UnrequiredBasic","","",
					
			"KerberosRealm","Kerberos Realm","String","","","The Kerberos Realm used to authenticate the user.",
				"false","Kerberos","true","","10","15","AuthScheme=Negotiate",
					"","","KerberosRealm","RequiredBasic","","",
					
			"KerberosServiceKDC","Kerberos Service KDC","String","","","The Kerberos KDC of the service.",
				"false","Kerberos","true","","30","15","AuthScheme=Negotiate",
					"","","KerberosServiceKDC","","","",
					
			"KerberosServiceRealm","Kerberos Service Realm","String","","","The Kerberos realm of the service.",
				"false","Kerberos","true","","25","15","AuthScheme=Negotiate",
					"","","KerberosServiceRealm","","","",
					
			"KerberosSPN","Kerberos SPN","String","","","The service principal name (SPN) for the Kerberos Domain Controller.",
				"false","Kerberos","true","","15","15","AuthScheme=Negotiate",
					"","","KerberosSPN","RequiredBasic","","",				
					
			"KerberosTicketCache","Kerberos Ticket Cache","String","","","The full file path to an MIT Kerberos credential cache file.",
				"false","Kerberos","true","","35","15","AuthScheme=Negotiate",
					"","","KerberosTicketCache","UnrequiredBasic","","",
					
			"Location","Location","String","%APPDATA%\\Examplesoft\\CSV Data Provider\\Schema","","A path to the directory that contains the schema files defining tables, views, and stored procedures.",
				"false","Schema","true","","1","35","",
					"","DEFAULT FOLDERSELECTOR","Location","","","",
					
			"Logfile","Logfile","String","","","A filepath which designates the name and location of the log file.",
				"false","Logging","true","","1","30","",
					"","FILESELECTOR","Logfile","","","",
					
			"LogModules","Log Modules","String","","","Core modules to be included in the log file.",
				"false","Logging","true","","6","30","",
					"","","LogModules","","","",
					
			"MaxCellLength","Max Cell Length","int","-1","","Max length a cell can hold, after passing this number the cell content will get truncated. If value is -1 then we don't limit the cell content length.",
				"false","Data Formatting","true","","20","96","",
					"","","MaxCellLength","","","",
					
			"MaxLogFileCount","Max Log File Count","int","-1","","A string specifying the maximum file count of log files.",
				"false","Logging","true","","11","30","",
					"","","MaxLogFileCount","","","",

			"MaxLogFileSize","Max Log File Size","String","100MB","","A string specifying the maximum size in bytes for a log file (for example, 10 MB).",
				"false","Logging","true","","10","30","",
					"","","MaxLogFileSize","","","",
					
			"MaxRows","Max Rows","int","-1","","Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.",
				"false","","true","","","99","",
					"","","MaxRows","","","",
					
			"MetadataDiscoveryURI","Metadata Discovery URI","String","","","Used together with AggregateFiles , this property specifies a specific file to read the schema of the AggregatedFiles result set.",
				"false","Schema","true","","8","35","AggregateFiles=True",
					"","","MetadataDiscoveryURI","","","",
					
			"MFASerialNumber","MFA Serial Number","String","","","The serial number of the MFA device if one is being used.",
				"true","AWS Authentication","true","","50","3","AuthScheme=AwsMFA",
					"","","MFASerialNumber","RequiredBasic","","",
					
			"MFAToken","MFA Token","String","","","The temporary token available from your MFA device.",
				"true","AWS Authentication","true","SENSITIVE","51","3","AuthScheme=AwsMFA",
					"","","MFAToken","RequiredBasic","","",
					
			"NullValues","Null Values","String","","","A comma separated list which will be replaced with nulls if there are found in the CSV file.",
				"false","Data Formatting","true","","15","96","",
					"","VARIANT","NullValues","","","",
					
			"OAuthAccessToken","OAuth Access Token","String","","","The access token for connecting using OAuth.",
				"false","OAuth","true","SENSITIVE","5","10","InitiateOAuth=REFRESH,OFF",
					"true","OAUTHREQ","OAuthAccessToken","","","false",
						
			"OAuthAccessTokenSecret","OAuth Access Token Secret","String","","","The OAuth access token secret for connecting using OAuth.",
				"false","OAuth","true","SENSITIVE","6","10","InitiateOAuth=REFRESH,OFF",
					"true","OAUTHREQ","OAuthAccessTokenSecret","","","",
				
			"OAuthAccessTokenURL","OAuth Access Token URL","String","","","The URL to retrieve the OAuth access token from.",
				"false","OAuth","true","","26","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,OAuthClient,OAuthPassword",
					"","","OAuthAccessTokenURL","","","",
					
			"OAuthAuthorizationURL","OAuth Authorization URL","String","","","The authorization URL for the OAuth service.",
				"false","OAuth","true","","25","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,OAuthClient,OAuthPassword",
					"","","OAuthAuthorizationURL","","","",
					
			"OAuthClientId","OAuth Client Id","String","","","The client Id assigned when you register your application with an OAuth authorization server.",
				"false","OAuth","true","","3","10","AuthScheme=OAuth,OAuth2,AzureAD,AzureServicePrincipal,OAuthClient,OAuthPassword,OAuthPKCE",
					"","OAUTHFIELD","OAuthClientId","UnrequiredBasic","","",
					
			"OAuthClientSecret","OAuth Client Secret","String","","","The client secret assigned when you register your application with an OAuth authorization server.",
				"false","OAuth","true","SENSITIVE","4","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD",
					"","OAUTHFIELD","OAuthClientSecret","UnrequiredBasic","","",
					
			"OAuthExpiresIn","OAuth Expires In","String","","","The lifetime in seconds of the OAuth AccessToken.",
				"false","OAuth","true","","37","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,OAuthClient,OAuthPassword",
					"true","","OAuthExpiresIn","","","false",	
					
			"OAuthGrantType","OAuth Grant Type","String","CODE","CODE,CLIENT,PASSWORD","The grant type for the OAuth flow.",
				"false","OAuth","true","","20","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,OAuthClient,OAuthPassword",
					"","","OAuthGrantType","UnrequiredBasic","","",
					
			"OAuthIncludeCallbackURL","OAuth Include Callback URL","boolean","true","","Whether to include the callback URL in an access token request.",
				"false","OAuth","true","","24","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,OAuthClient,OAuthPassword",
					"","","OAuthIncludeCallbackURL","","","",	
					
			"OAuthJWTCert","OAuth JWT Cert","String","","","The JWT Certificate store.",
				"false","JWT OAuth","true","SENSITIVE","1","11","AuthScheme=OAuthJWT,AzureServicePrincipal",
					"","MULTILINE","OAuthJWTCert","RequiredBasic","","",
					
			"OAuthJWTCertPassword","OAuth JWT Cert Password","String","","","The password for the OAuth JWT certificate.",
				"false","JWT OAuth","true","PASSWORD","3","11","AuthScheme=OAuthJWT",
					"","","OAuthJWTCertPassword","UnrequiredBasic","","",
					
			"OAuthJWTCertSubject","OAuth JWT Cert Subject","String","*","","The subject of the OAuth JWT certificate.",
				"false","JWT OAuth","true","","4","11","AuthScheme=OAuthJWT",
					"","","OAuthJWTCertSubject","UnrequiredBasic","","",	
					
			"OAuthJWTCertType","OAuth JWT Cert Type","String","USER","USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB,GOOGLEJSON,GOOGLEJSONBLOB",
			"The type of key store containing the JWT Certificate.",
				"false","JWT OAuth","true","","2","11","AuthScheme=OAuthJWT,AzureServicePrincipal",
					"","","OAuthJWTCertType","RequiredBasic","","",
					
			"OAuthJWTIssuer","OAuth JWT Issuer","String","","","The issuer of the Java Web Token.",
				"false","JWT OAuth","true","","5","11","AuthScheme=OAuthJWT",
					"","","OAuthJWTIssuer","UnrequiredBasic","","",
					
			"OAuthJWTSubject","OAuth JWT Subject","String","","","The user subject for which the application is requesting delegated access.",
				"false","JWT OAuth","true","","6","11","AuthScheme=OAuthJWT",
					"","","OAuthJWTSubject","UnrequiredBasic","","",
					
			"OAuthParams","OAuth Params","String","","","A comma-separated list of other parameters to submit in the request for the OAuth access token in the format paramname=value.",
				"false","OAuth","true","","35","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,OAuthClient,OAuthPassword",
					"","","OAuthParams","","","",	
					
			"OAuthPasswordGrantMode","OAuth Password Grant Mode","String","Post","Post,Basic","How to pass Client Id and Secret with OAuthGrantType is set to Password.",
				"false","OAuth","true","","21","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,OAuthClient,OAuthPassword",
					"","","OAuthPasswordGrantMode","","","",		
					
			"OAuthRefreshToken","OAuth Refresh Token","String","","","The OAuth refresh token for the corresponding OAuth access token.",
				"false","OAuth","true","SENSITIVE","36","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,OAuthClient,OAuthPassword",
					"true","","OAuthRefreshToken","","","false",
										
			"OAuthRefreshTokenURL","OAuth Refresh Token URL","String","","","The URL to refresh the OAuth token from.",
				"false","OAuth","true","","27","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,OAuthClient,OAuthPassword",
					"","","OAuthRefreshTokenURL","","","",
					
			"OAuthRequestTokenURL","OAuth Request Token URL","String","","","The URL the service provides to retrieve request tokens from. This is required in OAuth 1.0.",
				"false","OAuth","true","","28","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,OAuthClient,OAuthPassword",
					"","","OAuthRequestTokenURL","","","",
					
			"OAuthSettingsLocation","OAuth Settings Location","String","%APPDATA%\\Examplesoft\\CSV Data Provider\\OAuthSettings.txt","","The location of the settings file where OAuth values are saved when InitiateOAuth is set to GETANDREFRESH or REFRESH. Alternatively, this can be held in memory by specifying a value starting with memory://.",
				"false","OAuth","true","","10","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,OAuthClient,OAuthPassword",
					"","FILESELECTOR","OAuthSettingsLocation","","","",
					
			"OAuthTokenTimestamp","OAuth Token Timestamp","String","","","The Unix epoch timestamp in milliseconds when the current Access Token was created.",
				"false","OAuth","true","","40","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,OAuthClient,OAuthPassword",
					"true","","OAuthTokenTimestamp","","","",
					
			"OAuthVerifier","OAuth Verifier","String","","","The verifier code returned from the OAuth authorization URL.",
				"false","OAuth","true","SENSITIVE","30","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,OAuthClient,OAuthPassword",
					"","","OAuthVerifier","","","false",
						
			"OAuthVersion","OAuth Version","String","Disabled","Disabled,1.0,2.0","The version of OAuth being used.",
				"false","OAuth","true","","2","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,OAuthClient,OAuthPassword",
					"","","OAuthVersion","","","",
					
			"Offline","Offline","boolean","false","","Use offline mode to get the data from the cache instead of the live source.",
				"false","Caching","true","","16","40","",
					"","","Offline","","","",
					
			"OracleNamespace","Oracle Namespace","String","","","The Oracle Cloud Object Storage namespace to use.",
				"false","Connection","true","","20","2","ConnectionType=Oracle Cloud Storage",
					"","","OracleNamespace","RequiredBasic","","",
																	
			"Other","Other","String","","","These hidden properties are used only in specific use cases.",
				"false","","true","","","99","",
					"","","Other","","","",
																										
			"Pagesize","Pagesize","int","5000","","The maximum number of results to return per page from CSV.",
				"false","","true","","","","",
					"","","Pagesize","","","",
					
			"Password","Password","String","","","The password used to authenticate the user.",
				"true","Authentication","true","PASSWORD","6","1",
					"AuthScheme=Basic,Digest,NTLM,Negotiate,FTP,ADFS,Okta,PingFederate,OneLogin,OAuthPassword",
					"","","Password","RequiredBasic","","true",

			"PathSeparator","Path Separator","String","_","","Determines the character which will be used to replace the file separator.",
				"false","Data Formatting","true","","18","96","",
					"","","PathSeparator","","","",
					
			"PoolIdleTimeout","Pool Idle Timeout","int","60","","The allowed idle time for a connection before it is closed.",
				"false","","true","","","99","",
					"","","PoolIdleTimeout","","","",
					
			"PoolMaxSize","Pool Max Size","int","100","","The maximum connections in the pool.",
				"false","","true","","","99","",
					"","","PoolMaxSize","","","",
					
			"PoolMinSize","Pool Min Size","int","1","","The minimum number of connections in the pool.",
				"false","","true","","","99","",
					"","","PoolMinSize","","","",
					
			"PoolWaitTime","Pool Wait Time","int","60","","The max seconds to wait for an available connection.",
				"false","","true","","","99","",
					"","","PoolWaitTime","","","",
					
			"ProjectId","Project Id","String","","","The Id of the project where your Google Cloud Storage instance resides.",
				"false","Connection","true","","15","2","ConnectionType=Google Cloud Storage",
					"","","ProjectId","RequiredBasic","","",
				
			"ProxyAuthScheme","Proxy Auth Scheme","String","BASIC","BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY"
					,"The authentication type to use to authenticate to the ProxyServer proxy.",
				"false","Proxy","true","","4","26","",
					"","","ProxyAuthScheme","","","",
					
			"ProxyAutoDetect","Proxy Auto Detect","boolean","False","","This indicates whether to use the system proxy settings or not. This takes precedence over other "
				+"proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.",
				"false","Proxy","true","","1","26","",
					"","","ProxyAutoDetect","","","",
					
			"ProxyExceptions","Proxy Exceptions","String","","","A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .",
				"false","Proxy","true","","10","26","",
					"","","ProxyExceptions","","","",
					
			"ProxyPassword","Proxy Password","String","","","A password to be used to authenticate to the ProxyServer proxy.",
				"false","Proxy","true","PASSWORD","6","26","",
					"","","ProxyPassword","","","",
					
			"ProxyPort","Proxy Port","int","80","","The TCP port the ProxyServer proxy is running on.",
				"false","Proxy","true","","3","26","",
					"","","ProxyPort","","","",
					
			"ProxyServer","Proxy Server","String","","","The hostname or IP address of a proxy to route HTTP traffic through.",
				"false","Proxy","true","","2","26","",
					"","","ProxyServer","","","",
					
			"ProxySSLType","Proxy SSL Type","String","AUTO","AUTO,ALWAYS,NEVER,TUNNEL","The SSL type to use when connecting to the ProxyServer proxy.",
				"false","Proxy","true","","7","26","",
					"","","ProxySSLType","","","",
					
			"ProxyUser","Proxy User","String","","","A user name to be used to authenticate to the ProxyServer proxy.",
				"false","Proxy","true","","5","26","",
					"","","ProxyUser","","","",
					
			"PseudoColumns","Pseudo Columns","String","","","This property indicates whether or not to include pseudo columns as columns to the table.",
				"false","","true","","","99","",
					"","","PseudoColumns","","","",
					
			"PushEmptyValuesAsNull","Push Empty Values As Null","boolean","false","","Indicates whether to read the empty values as empty or as null.",
				"false","Data Formatting","true","","14","96","",
					"","","PushEmptyValuesAsNull","","","",
					
			"QuoteCharacter","Quote Character","String","","","Determines the character which will be used to quote values in CSV file.",
				"false","Data Formatting","true","","12","96","",
					"","","QuoteCharacter","","","",
					
			"QuoteEscapeCharacter","Quote Escape Character","String","","","Determines the character which will be used to escape quotes.",
				"false","Data Formatting","true","","11","96","",
					"","","QuoteEscapeCharacter","","","",
					
			"Readonly","Readonly","boolean","false","","You can use this property to enforce read-only access to CSV from the provider.",
				"false","","true","","","99","",
					"","","Readonly","","","",
					
			"Region","Region","String","","","The hosting region for your S3-like Web Services.",
				"false","Connection","true","","10","2","AuthScheme=HMAC",
					"","","Region","UnrequiredBasic","","",
					
			"RowDelimiter","Row Delimiter","String","","","The character which will be used to detect the end of a CSV row.",
				"false","Data Formatting","true","","5","96","",
					"","","RowDelimiter","","","",
					
			"RowScanDepth","Row Scan Depth","String","100","","The number of rows to scan when dynamically determining columns for the table.",
				"false","Schema","true","","10","35","TypeDetectionScheme=RowScan",
					"","","RowScanDepth","","","",
					
			"RTK","RTK","String","","","The runtime key used for licensing.",
				"false","","true","","","99","",
					"","","RTK","","","",
					
			"SchemaIniLocation","Schema Ini Location","String","","","A path to the directory that contains the schema.ini file.",
				"false","Schema","true","","5","35","",
					"","DEFAULT FOLDERSELECTOR","SchemaIniLocation","","","",
					
			"Scope","Scope","String","","","Specify scope to obtain the initial access and refresh token.",
				"false","OAuth","true","","16","10","AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,OAuthClient,OAuthPassword",
					"","","Scope","","","",
					
			"SecretKey","Secret Key","String","","","Your  account secret key. This value is accessible from your security credentials page.",
				"false","Authentication","true","SENSITIVE","3","1","AuthScheme=HMAC",
					"","","SecretKey","RequiredBasic","","",
					
			"ServerSideEncryption","Server Side Encryption","String","OFF","OFF,S3-Managed Keys","When activated, file uploads into Amazon S3 buckets will be server-side encrypted.",
				"false","AWS Authentication","true","","69","3","",
					"","","ServerSideEncryption","","","",
					
			"SharePointEdition","Share Point Edition","String","SharePointOnline","SharePointOnline,SharePointOnPremise","The edition of SharePoint being used. Set either SharePointOnline or SharePointOnPremise.",
				"true","Authentication","true","","7","1","",
					"","","SharePointEdition","","","",
					
			"SimpleUploadLimit","Simple Upload Limit","String","","","This setting specifies the threshold, in bytes, above which the provider will choose to perform a multipart upload rather than uploading everything in one request.",
				"false","Connection","true","","30","2","",
					"","","SimpleUploadLimit","","","",
					
			"SkipHeaderComments","Skip Header Comments","boolean","False","","If set to true, skips rows at the top of the file beginning with #.",
				"false","Data Formatting","true","","9","96","",
					"","","SkipHeaderComments","","","",
					
			"SkipTop","Skip Top","int","0","","Skips the amount of rows specified starting from the top.",
				"false","Data Formatting","true","","6","96","",
					"","","SkipTop","","","",
					
			"SSHAuthMode","SSH Auth Mode","String","Password","None,Password,Public_Key","The authentication method to be used to log on to an SFTP server.",
				"false","SSH","true","","1","21","AuthScheme=SFTP",
					"","","SSHAuthMode","RequiredBasic","","",
					
			"SSHClientCert","SSH Client Cert","String","","","A private key to be used for authenticating the user.",
				"false","SSH","true","","2","21","SSHAuthMode=Public_Key",
					"","MULTILINE","SSHClientCert","RequiredBasic","","",
					
			"SSHClientCertPassword","SSH Client Cert Password","String","","","The password of the SSHClientCert key if it has one.",
				"false","SSH","true","PASSWORD","3","21","SSHAuthMode=Public_Key",
					"","","SSHClientCertPassword","UnrequiredBasic","","",
					
			"SSHClientCertSubject","SSH Client Cert Subject","String","*","","The subject of the SSH client certificate.",
				"false","SSH","true","","4","21","SSHAuthMode=Public_Key",
					"","","SSHClientCertSubject","UnrequiredBasic","","",
					
			"SSHClientCertType","SSH Client Cert Type","String","PEMKEY_FILE","USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PPKFILE,PPKBLOB,XMLFILE,XMLBLOB","The type of SSHClientCert private key.",
				"false","SSH","true","","5","21","SSHAuthMode=Public_Key",
					"","","SSHClientCertType","RequiredBasic","","",
					
			"SSHPassword","SSH Password","String","","","The SSH password.",
				"false","SSH","true","PASSWORD","9","21","SSHAuthMode=Password",
					"","","SSHPassword","UnrequiredBasic","","",
					
			"SSHUser","SSH User","String","","","The SSH user.",
				"false","SSH","true","","8","21","SSHAuthMode=Password,Public_Key",
					"","","SSHUser","RequiredBasic","","",
					
			"SSLClientCert","SSL Client Cert","String","","","The TLS/SSL client certificate store for SSL Client Authentication (2-way SSL).",
				"false","SSL","true","SENSITIVE","1","20","ConnectionType=FTPS,HTTPS,Azure Data Lake Storage Gen2 SSL,HDFS Secure",
					"","MULTILINE","SSLClientCert","","","",
					
			"SSLClientCertPassword","SSL Client Cert Password","String","","","The password for the TLS/SSL client certificate.",
				"false","SSL","true","PASSWORD","3","20","ConnectionType=FTPS,HTTPS,Azure Data Lake Storage Gen2 SSL,HDFS Secure",
					"","","SSLClientCertPassword","","","",
					
			"SSLClientCertSubject","SSL Client Cert Subject","String","*","","The subject of the TLS/SSL client certificate.",
				"false","SSL","true","","4","20","ConnectionType=FTPS,HTTPS,Azure Data Lake Storage Gen2 SSL,HDFS Secure",
					"","","SSLClientCertSubject","","","",
					
			"SSLClientCertType","SSL Client Cert Type","String","USER","USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,"
				+"SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB","The type of key store containing the TLS/SSL client certificate.",
				"false","SSL","true","","2","20","ConnectionType=FTPS,HTTPS,Azure Data Lake Storage Gen2 SSL,HDFS Secure",
					"","","SSLClientCertType","","","",
					
			"SSLMode","SSL Mode","String","AUTOMATIC","AUTOMATIC,NONE,IMPLICIT,EXPLICIT","The authentication mechanism to be used when connecting to the FTP or FTPS server.",
				"true","SSL","true","","5","20","",
					"","","SSLMode","","","",
					
			"SSLServerCert","SSL Server Cert","String","","","The certificate to be accepted from the server when connecting using TLS/SSL.",
				"false","SSL","true","","11","20","",
					"","MULTILINE","SSLServerCert","","","",
					
			"SSOLoginURL","SSO Login URL","String","","","The identity provider's login URL.",
				"false","SSO","true","","8","5","AuthScheme=ADFS,OKTA,PingFederate,Crowd",
					"","","SSOLoginURL","RequiredBasic","","",
					
			"SSOProperties","SSO Properties","String","","","Additional properties required to connect to the identity provider in a semicolon-separated list.",
				"false","SSO","true","","10","5","AuthScheme=ADFS,OKTA,OneLogin,PingFederate",
					"","","SSOProperties","RequiredBasic","","",
					
			"StorageBaseURL","Storage Base URL","String","","","The URL of a cloud storage service provider.",
				"false","Connection","true","","25","2","ConnectionType=Sharepoint REST,Sharepoint SOAP",
					"","","StorageBaseURL","UnrequiredBasic","","",
					
			"Tables","Tables","String","","","This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.",
				"false","Schema","true","","3","35","",
					"","","Tables","","","",
					
			"Timeout","Timeout","int","60","","The value in seconds until the timeout error is thrown, canceling the operation.",
				"false","","true","","","99","",
					"","ASTERIABASIC","Timeout","","","",
				
			"TrimSpaces","Trim Spaces","boolean","False","","Set to True if you want the provider to trim preceeding and trailing spaces in a cell containing a quoted value.",
				"false","Data Formatting","true","","13","96","",
					"","","TrimSpaces","","","",
					
			"TruncateOnInserts","Truncate On Inserts","boolean","False","","Set to True if you want the provider to truncate on every (batch) insert.",
				"false","","true","","","99","",
					"","","TruncateOnInserts","","","",
					
			"TypeDetectionScheme","Type Detection Scheme","String","RowScan","None,RowScan,ColumnCount","Determines how to determine the data types of columns.",
				"false","Schema","true","","9","35","",
					"","","TypeDetectionScheme","","","",
					
			"URI","URI","String","","","The Uniform Resource Identifier (URI) for the CSV resource location.",
				"false","Connection","true","","2","2","",
					"","KERBEROSSPN FILESELECTOR","URI","UnrequiredBasic","","",
					
			"UseConnectionPooling","Use Connection Pooling","boolean","False","","This property enables connection pooling.",
				"false","","true","","","99","",
					"","ASTERIABASIC","UseConnectionPooling","","","",		

			"User","User","String","","","The user account used to authenticate.",
				"true","Authentication","true","","5","1",
					"AuthScheme=Basic,Digest,NTLM,Negotiate,FTP,ADFS,Okta,PingFederate,OneLogin,OAuthPassword",
					"","","User","RequiredBasic","","true",
			
			"UserDefinedViews","User Defined Views","String","","","A filepath pointing to the JSON configuration file containing your custom views.",
				"false","","true","","","","",
					"","","UserDefinedViews","","","",
					
			"UseRowNumbers","Use Row Numbers","boolean","False","","Set this to true if you are deleting or updating in CSV and you do not want to specify a "
				+"custom schema. This will create a new column with the name RowNumber which will be used as key for that table.",
				"false","","true","","","99","",
					"","","UseRowNumbers","","","",
					
			"UseVirtualHosting","Use Virtual Hosting","boolean","true","","If true (default), buckets will be referenced in the request using the hosted-style request: "
				+"http://yourbucket.s3.amazonaws.com/yourobject. If set to false, the bean will use the path-style request: "
				+"http://s3.amazonaws.com/yourbucket/yourobject. Note that this property will be set to false, in case of an S3 based "
				+"custom service when the CustomURL is specified.",
				"false","Connection","true","","35","2","",
					"","","UseVirtualHosting","","","",
																									
			"Verbosity","Verbosity","String","1","","The verbosity level that determines the amount of detail included in the log file.",
				"false","Logging","true","","5","30","",
					"","","Verbosity","","","",
					
			"Views","Views","String","","","Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.",
				"false","Schema","true","","4","35","",
					"","","Views","","","",
					
			"Accept","Accept","String","","","","false","","false","","","99","","","","Accept","","","",
			"AcceptContentType","Accept Content Type","String","","","","false","","false","","","99","","","","AcceptContentType","","","",
			"AllowLoadLocalInfile","Allow Load Local Infile","String","","","","false","","false","","","","","","","AllowLoadLocalInfile","","","",
			"AllowLocalInfile","Allow Local Infile","String","","","","false","","false","","","","","","","AllowLocalInfile","","","",
			"AllowNormalizeBitAsBool","Allow Normalize Bit As Bool","boolean","false","","","false","","false","","","","","","","AllowNormalizeBitAsBool","","","",
			"AllowReadOnlyColumnsInUpdate","Allow Read Only Columns In Update","boolean","false","","","false","","false","","","","","","","AllowReadOnlyColumnsInUpdate","","","",
			"AmazonS3Region","Amazon S3 Region","String","","","","false","AWS Authentication","false","","21","3","","","","AmazonS3Region","","","",
			"AppendZeroSuffixToDecimal","Append Zero Suffix To Decimal","boolean","True","","","false","","false","","","","","","","AppendZeroSuffixToDecimal","","","",
			"AzureAccount","Azure Account","String","","","","true","Azure Authentication","false","","5","4","URI=azureblob://*,azuredatalakestore://*,adl://*,abfs://*,abfss://*","","","AzureAccount","","","",
			"BooleanAsBit","Boolean As Bit","boolean","True","","","false","","false","","","","","","","BooleanAsBit","","","",
			"BooleanColumnSize","Boolean Column Size","String","","","","false","","false","","","","","","","BooleanColumnSize","","","",
			"CacheCommandTimeout","Cache Command Timeout","String","300","","","false","Caching","false","","50","40","","","","CacheCommandTimeout","","","",
			"CacheDbHasPoolingEnabled","Cache Db Has Pooling Enabled","boolean","false","","","false","","false","","","","","","","CacheDbHasPoolingEnabled","","","",
			"CacheOptions","Cache Options","String","","","","false","Caching","false","","53","40","","","","CacheOptions","","","",
			"CacheSchema","Cache Schema","String","","","","false","Caching","false","","25","40","","","","CacheSchema","","","",
			"CacheStatusConnection","Cache Status Connection","String","","","","false","Caching","false","","54","40","","","","CacheStatusConnection","","","",
			"CacheStatusProvider","Cache Status Provider","String","","","","false","Caching","false","","55","40","","","","CacheStatusProvider","","","",
			"CacheTransactionSize","Cache Transaction Size","String","","","","false","Caching","false","","56","40","","","","CacheTransactionSize","","","",
			"CheckPromptMode","Check Prompt Mode","boolean","True","","","false","","false","","","","","","","CheckPromptMode","","","",
			"Class","Class","String","","","","false","","false","","","","","","","Class","","","",
			"ConnectTimeout","Connect Timeout","String","","","","false","","false","","","","","","","ConnectTimeout","","","",
			"ContentBidiFormatStr","Content Bidi Format Str","String","","","","false","","false","","","","","","","ContentBidiFormatStr","","","",
			"ConvertDatetimeToGMT","Convert Datetime To GMT","boolean","","","","false","","false","","","","","","","ConvertDatetimeToGMT","","","",
			"CustomizedDefaultSchemaName","Customized Default Schema Name","String","","","","false","","false","","","","","","","CustomizedDefaultSchemaName","","","",
			"CustomizedLog","Customized Log","String","","","","false","","false","","","","","","","CustomizedLog","","","",
			"Database","Database","String","","","","false","","false","","","","","","","Database","","","",
			"DateStringFormat","Date String Format","String","","","","false","","false","","","","","","","DateStringFormat","","","",
			"DateTimeStringFormat","Date Time String Format","String","","","","false","","false","","","","","","","DateTimeStringFormat","","","",
			"DbTable","Db Table","String","","","","false","Spark","false","","1","51","","","","DbTable","","","",
			"DefaultColumnSize","Default Column Size","String","","","","false","","false","","","","","","","DefaultColumnSize","","","",
			"DefaultDecimalPrecision","Default Decimal Precision","String","","","","false","","false","","","","","","","DefaultDecimalPrecision","","","",
			"DefaultDecimalScale","Default Decimal Scale","String","","","","false","","false","","","","","","","DefaultDecimalScale","","","",
			"DefaultLongVarcharColumnSize","Default Long Varchar Column Size","String","","","","false","","false","","","","","","","DefaultLongVarcharColumnSize","","","",
			"DefaultTimestampScale","Default Timestamp Scale","String","","","","false","","false","","","","","","","DefaultTimestampScale","","","",
			"DisableTelemetry","Disable Telemetry","String","","","","false","","false","","","","","","","DisableTelemetry","","","",
			"Driver","Driver","String","","","","false","","false","","","","","","","Driver","","","",
			"DriverConfigOnly","Driver Config Only","String","","","","false","","false","","","","","","","DriverConfigOnly","","","",
			"EmptyDateValue","Empty Date Value","String","","","","false","","false","","","","","","","EmptyDateValue","","","",
			"EnabledScriptTypes","Enabled Script Types","String","","","","false","","false","","","99","","","","EnabledScriptTypes","","","",
			"EnableLooseCriteriaEvaluation","Enable Loose Criteria Evaluation","boolean","false","","","false","","false","","","","","","","EnableLooseCriteriaEvaluation","","","",
			"EnableMultipeSyncs","Enable Multipe Syncs","boolean","false","","","false","","false","","","","","","","EnableMultipeSyncs","","","",
			"EnablePaging","Enable Paging","boolean","false","","","false","","false","","","99","","","","EnablePaging","","","",
			"EnablePowerBICriteriaModifier","Enable Power BI Criteria Modifier","boolean","false","","","false","","false","","","","","","","EnablePowerBICriteriaModifier","","","",
			"EncAlgo","Enc Algo","String","","","","false","","false","","","","","","","EncAlgo","","","",
			"EncIV","Enc IV","String","","","","false","","false","","","","","","","EncIV","","","",
			"EncKey","Enc Key","String","","","","false","","false","","","","","","","EncKey","","","",
			"EncKeyLen","Enc Key Len","String","","","","false","","false","","","","","","","EncKeyLen","","","",
			"EncodePostData","Encode Post Data","boolean","true","","","false","","false","","","99","","","","EncodePostData","","","",
			"ExcludeEmbeddedSchemas","Exclude Embedded Schemas","String","False","","","false","","false","","","","","","","ExcludeEmbeddedSchemas","","","",
			"ExecuteStoredProcForSchema","Execute Stored Proc For Schema","String","True","","","false","","false","","","","","","","ExecuteStoredProcForSchema","","","",
			"FetchSize","Fetch Size","int","","","","false","Spark","false","","3","51","","","","FetchSize","","","",
			"HDR","HDR","String","Yes","Yes,No","","false","Data Formatting","false","","17","96","","","","HDR","","","",
			"HideConnectionStringInLog","Hide Connection String In Log","boolean","false","","","false","","false","","","","","","","HideConnectionStringInLog","","","",
			"HideCustomerDataInExceptions","Hide Customer Data In Exceptions","boolean","false","","","false","","false","","","","","","","HideCustomerDataInExceptions","","","",
			"HideProperties","Hide Properties","String","","","","false","","false","","","99","","","","HideProperties","","","",
			"IdentifierQuoteString","Identifier Quote String","String","","","","false","","false","","","","","","","IdentifierQuoteString","","","",
			"IgnoreTypeErrors","Ignore Type Errors","String","","","","false","","false","","","","","","","IgnoreTypeErrors","","","",
			"IgnoreTypes","Ignore Types","String","","","","false","","false","","","","","","","IgnoreTypes","","","",
			"IncludeResourceColumns","Include Resource Columns","boolean","false","","","false","","false","","","99","","","","IncludeResourceColumns","","","",
			"IncludeSynonyms","Include Synonyms","String","","","","false","","false","","","","","","","IncludeSynonyms","","","",
			"InvariantDecimalString","Invariant Decimal String","boolean","False","","","false","","false","","","","","","","InvariantDecimalString","","","",
			"Jar","Jar","String","","","","false","","false","","","","","","","Jar","","","",
			"JdbcDriverClassName","Jdbc Driver Class Name","String","","","","false","","false","","","","","","","JdbcDriverClassName","","","",
			"JdbcURL","Jdbc URL","String","","","","false","","false","","","","","","","JdbcURL","","","",
			"LogPrefix","Log Prefix","String","","","","false","Logging","false","","20","30","","","","LogPrefix","","","",
			"MaxKeyColumnSize","Max Key Column Size","String","","","","false","","false","","","","","","","MaxKeyColumnSize","","","",
			"MaxPrecision","Max Precision","String","","","","false","","false","","","","","","","MaxPrecision","","","",
			"MaxThreads","Max Threads","String","5","","","false","","false","","","","","","","MaxThreads","","","",
			"MetadataBidiFormatStr","Metadata Bidi Format Str","String","","","","false","","false","","","","","","","MetadataBidiFormatStr","","","",
			"MinimumDateTime","Minimum Date Time","boolean","","","","false","","false","","","","","","","MinimumDateTime","","","",
			"OAuthEncryptKey","OAuth Encrypt Key","String","","","","false","OAuth","false","SENSITIVE","60","10","","","","OAuthEncryptKey","","","",
			"OdaDriverClass","Oda Driver Class","String","","","","false","","false","","","","","","","OdaDriverClass","","","",
			"OdaJndiName","Oda Jndi Name","String","","","","false","","false","","","","","","","OdaJndiName","","","",
			"OdaPassword","Oda Password","String","","","","false","","false","PASSWORD","","","","","","OdaPassword","","","",
			"OdaPropertyConfigId","Oda Property Config Id","String","","","","false","","false","","","","","","","OdaPropertyConfigId","","","",	
			"OdaURL","Oda URL","String","","","","false","","false","","","","","","","OdaURL","","","",	
			"OdaUser","Oda User","String","","","","false","","false","","","","","","","OdaUser","","","",
			"OEMKey","OEM Key","String","","","","false","","false","SENSITIVE","","","","","","OEMKey","","","",	
			"PartSize","Part Size","String","","","","false","","false","","","99","","","","PartSize","","","",
			"PLI","PLI","String","","","","false","","false","SENSITIVE","","","","","","PLI","","","",
			"PreferredDateFormats","Preferred Date Formats","String","","","","false","","false","","","","","","","PreferredDateFormats","","","",
			"PreloadDataLocation","Preload Data Location","String","","","","false","","false","","","","","","FILESELECTOR","PreloadDataLocation","","","",
			"Prompt","Prompt","String","","","","false","","false","","","","","","","Prompt","","","",
			"ProviderPermissions","Provider Permissions","String","All","","","false","","false","","","","","","","ProviderPermissions","","","",
			"PushNullTextAsNull","Push Null Text As Null","boolean","false","","","false","Data Formatting","false","","16","96","","","VARIANT","PushNullTextAsNull","","","", 
			"PWD","PWD","String","","","","false","","false","PASSWORD","","","","","","PWD","","","",
			"Query","Query","String","","","","false","Spark","false","","2","51","","","","Query","","","",
			"QueryCache","Query Cache","String","","","","false","Caching","false","","57","40","","","","QueryCache","","","",
			"RemarksReporting","Remarks Reporting","String","","","","false","","false","","","","","","","RemarksReporting","","","",
			"ReplaceInvalidDatesWithNull","Replace Invalid Dates With Null","boolean","false","","","false","","false","","","","","","","ReplaceInvalidDatesWithNull","","","",
			"ReplaceInvalidTypesWithNull","Replace Invalid Types With Null","boolean","false","","","false","","false","","","","","","","ReplaceInvalidTypesWithNull","","","",
			"ReplicateIgnoreDeletedErrors","Replicate Ignore Deleted Errors","boolean","false","","","false","Caching","false","","58","40","","","","ReplicateIgnoreDeletedErrors","","","",
			"ReplicateInterval","Replicate Interval","String","","","","false","Caching","false","","59","40","","","","ReplicateInterval","","","",
			"ReplicateStartDate","Replicate Start Date","String","","","","false","Caching","false","","60","40","","","","ReplicateStartDate","","","",
			"ReportMetadataExceptions","Report Metadata Exceptions","boolean","False","","","false","","false","","","","","","","ReportMetadataExceptions","","","",
			"ReturnCatalog","Return Catalog","boolean","","","","false","","false","","","","","","","ReturnCatalog","","","",
			"ReturnSchema","Return Schema","boolean","","","","false","","false","","","","","","","ReturnSchema","","","",
			"ReturnViewsAsTables","Return Views As Tables","String","","","","false","","false","","","","","","","ReturnViewsAsTables","","","",
			"RoleARN","Role ARN","String","","","","false","AWS Authentication","false","","11","3","","","","RoleARN","","","",
			"SchemaCacheDuration","Schema Cache Duration","String","3600","","","false","","false","","","","","","","SchemaCacheDuration","","","",
			"SelectMethod","Select Method","String","","","","false","","false","","","","","","","SelectMethod","","","",	
			"SetBigStringTryClob","Set Big String Try Clob","boolean","","","","false","","false","","","","","","","SetBigStringTryClob","","","",
			"SharepointURL","Sharepoint URL","String","","","","false","Connection","false","","99","2","","","","SharepointURL","","","",
			"SkipSchemaIni","Skip Schema Ini","boolean","false","","","false","Schema","false","","6","35","","","","SkipSchemaIni","","","",
			"SQLDBMSName","SQLDBMS Name","String","","","","false","","false","","","","","","","SQLDBMSName","","","",
			"SSLCert","SSL Cert","String","","","","false","","false","","","","","","MULTILINE","SSLCert","","","",
			"SSOPassword","SSO Password","String","","","","false","SSO","false","PASSWORD","100","5","","","","SSOPassword","","","",
			"SSOProvider","SSO Provider","String","","OKTA,OneLogin,ADFS","","false","SSO","false","","101","5","","","","SSOProvider","","","",
			"SSOUser","SSO User","String","","","","false","SSO","false","","99","5","","","","SSOUser","","","",
			"SupportAccessLinkedMode","Support Access Linked Mode","boolean","True","","","false","","false","","","","","","","SupportAccessLinkedMode","","","",
			"SupportEnhancedSQL","Support Enhanced SQL","boolean","true","","","false","","false","","","99","","","","SupportEnhancedSQL","","","",
			"SupportNativeDataType","Support Native Data Type","boolean","False","","","false","","false","","","","","","","SupportNativeDataType","","","",
			"SupportsCatalogsInTableDefinitions","Supports Catalogs In Table Definitions","boolean","False","","","false","","false","","","","","","","SupportsCatalogsInTableDefinitions","","","",
			"SupportsSchemasInTableDefinitions","Supports Schemas In Table Definitions","boolean","False","","","false","","false","","","","","","","SupportsSchemasInTableDefinitions","","","",
			"TestPooledConnection","Test Pooled Connection","boolean","false","","","false","","false","","","99","","","","TestPooledConnection","","","",
			"ThrowsKeyNotFound","Throws Key Not Found","boolean","","","","false","","false","","","","","","","ThrowsKeyNotFound","","","",
			"TimeStringFormat","Time String Format","String","","","","false","","false","","","","","","","TimeStringFormat","","","",
			"TransactionAsBatch","Transaction As Batch","boolean","false","","","false","","false","","","","","","","TransactionAsBatch","","","",
			"UID","UID","String",	"","","","false","","false","","","","","","","UID","","","",
			"URL","URL","String","","","","false","Connection","false","","100","2","","","","URL","","","",
			"UseCacheInAccessLinkedMode","Use Cache In Access Linked Mode","String","","","","false","","false","","","","","","","UseCacheInAccessLinkedMode","","","",	
			"UseColumnLabelAsColumnName","Use Column Label As Column Name","boolean","false","","","false","","false","","","","","","","UseColumnLabelAsColumnName","","","",	
			"UseEC2Roles","Use EC2 Roles","boolean","False","","","false","AWS Authentication","false","","16","3","","","","UseEC2Roles","","","",
			"UseInternalSecurityAPI","Use Internal Security API","boolean","","","","false","","false","","","","","","","UseInternalSecurityAPI","","","",
			"UserAgent","User Agent","String","","","","false","","false","","","","","","","UserAgent","","","",
			"Username","Username","String","","","","false","","false","","","","","","","Username","","","",	
			"UserViewsSchemaName","User Views Schema Name","String","","","","false","","false","","","","","","","UserViewsSchemaName","","","",
			"UseSimpleColumnNames","Use Simple Column Names","boolean","True","","","false","","false","","","99","","","","UseSimpleColumnNames","","","",
			"UseSSO","Use SSO","boolean","false","","","false","SSO","false","","102","5","","","","UseSSO","","","",
			"UseTempFile","Use Temp File","boolean","","","","false","","false","","","99","","","","UseTempFile","","","",
			"ValidateStoredProcedureParameters","Validate Stored Procedure Parameters","String","False","","","false","","false","","","","","","","ValidateStoredProcedureParameters","","",""
		};
	}
}
