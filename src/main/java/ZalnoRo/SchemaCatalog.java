/*
 * Holds a fixed, in-memory set of XML script definitions for a provider and hands them out by file
 * name. A static initializer builds one name-to-script table for the CSV provider and registers it
 * in a shared provider table. forProvider (or getDefault, which asks for CSV) then creates a
 * catalog whose schemas field points at that table. getSchema, hasSchema and getSchemaNames only
 * read that table, and each lookup upper-cases its input so the match ignores case. A provider
 * name with no registered table yields a catalog that behaves as empty rather than failing.
 */
package ZalnoRo;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Instances can only come from the static factories below, because the constructor is private;
 * each instance is a read-only view of one provider's script table.
 */
public class SchemaCatalog {
	// Built-in schema scripts per provider, keyed by upper-case file name.
	private static Hashtable<String, Hashtable<String, String>> providers = new Hashtable<>();
	/**
	 * Starts as an empty table so a catalog for an unregistered provider still answers lookups,
	 * with null and an empty name array; forProvider swaps in the provider's table when one
	 * exists.
	 */
	private Hashtable<String, String> schemas = new Hashtable<>();
	
	static {
		// Builds every CSV script up front; the returned table holds 18 entries, 7 whose names end
		// in .RSD and 11 whose names end in .RSB.
		Hashtable<String, String> p1 = _internalInit_CSV();
		// The key is upper-cased to match the rule forProvider applies to its argument, so "csv",
		// "Csv" and "CSV" all find this table.
		providers.put("CSV".toUpperCase(), p1);
	}
	
	/**
	 * Assembles each script by appending string segments to str, then stores the finished text
	 * under an upper-case file name, reusing the same local for every script. Segments are joined
	 * with no line breaks, so each stored script is one long line in which the spaces inside
	 * segments are the only separators between tags. The .RSD entries describe tables, with
	 * columns as attr elements and in some cases one nested script per request method. The .RSB
	 * entries describe operations with input and output elements. Most entries end by pushing a
	 * named op.
	 */
	private static Hashtable<String, String> _internalInit_CSV() {
		Hashtable<String, String> data = new Hashtable<>();
		// Reassigned at the start of each script with a fresh opening tag; without that reset the
		// previous script's text would be prepended to the next one.
		String str;
		// Every script opens with this same root element and namespace declaration, and each one's
		// last segment adds the matching closing tag.
		str = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
		str += "     <rsb:info title=\"sys_connect\" description=\"This is a system table that allows you to test a connection.\">";
		str += "     </rsb:info>";
		str += "     <rsb:push op=\"csvproviderTestConnection\" />";
		str += "</rsb:script>";
		// Keys are written already upper-case because getSchema upper-cases its argument and then
		// does an exact lookup; a mixed-case key here could never be found.
		data.put("SYS_CONNECT.RSD", str);
		// The data table has no top-level push; instead each nested block, keyed by request
		// method, sets method (and for GET and POST an operation name) before pushing its own op.
		str = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
		str += "     <rsb:info title=\"sys_data\" description=\"This is a system table that provides data from an CSV Document. Normally you do not use this table directly. It is used when you access data from CSV services.\">";
		str += "         <input  name=\"*\"           desc=\"Input varies depending on the table.\"   />";
		str += "         <input  name=\"TableName\"   desc=\"The name of the table.\"                 />";
		str += "     </rsb:info>";
		// GET and POST push the same wrapper op and are told apart only by the operation attribute
		// set just before it, Get versus Add.
		str += "    <rsb:script method=\"GET\">";
		str += "         <rsb:set attr=\"method\" value=\"GET\" />";
		str += "         <rsb:set attr=\"operation\" value=\"Get\" />";
		str += "         <rsb:push op=\"csvproviderCSVOptionsWrapper\" />";
		str += "     </rsb:script>";
		str += "     <rsb:script method=\"POST\">";
		str += "         <rsb:set attr=\"method\" value=\"POST\" />";
		str += "         <rsb:set attr=\"operation\" value=\"Add\" />";
		str += "         <rsb:push op=\"csvproviderCSVOptionsWrapper\" />";
		str += "     </rsb:script>";
		// DELETE and MERGE set only the method attribute and go to dedicated ops rather than
		// through the wrapper.
		str += "     <rsb:script method=\"DELETE\">";
		str += "         <rsb:set attr=\"method\" value=\"DELETE\" />";
		str += "         <rsb:push op=\"csvproviderDelete\" />";
		str += "     </rsb:script>";
		str += "     <rsb:script method=\"MERGE\">";
		str += "         <rsb:set attr=\"method\" value=\"MERGE\" />";
		str += "         <rsb:push op=\"csvproviderMerge\" />";
		str += "     </rsb:script>";
		str += " </rsb:script>";
		data.put("SYS_DATA.RSD", str);
		// The index listing pushes a core op rather than a CSV-prefixed one, and marks some attrs
		// with xs:type: boolean for the two flags and int for the ordinal.
		str = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
		str += "  <rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\">";
		str += "    <attr name=\"IndexName\"                    desc=\"The name of the index.\" />";
		str += "    <attr name=\"ColumnName\"                   desc=\"The name of the column.\" />";
		str += "    <attr name=\"CatalogName\"                  desc=\"The name of the catalog.\" />";
		str += "    <attr name=\"SchemaName\"                   desc=\"The name of the schema.\" />";
		str += "    <attr name=\"TableName\"                    desc=\"The name of the table.\" />";
		str += "    <attr name=\"IsUnique\"   xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\"/>";
		str += "    <attr name=\"IsPrimary\"  xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\"  />";
		str += "    <attr name=\"Type\"                         desc=\"The type of the column.\" />";
		str += "    <attr name=\"SortOrder\"                    desc=\"The order used in the collation of the index.\" />";
		// Ordinal_Position is documented as counting from 0, so the first column of an index has
		// position 0.
		str += "    <attr name=\"Ordinal_Position\" xs:type=\"int\" desc=\"The position of the column in the index, from 0.\" />";
		// This segment adds only whitespace, separating the output attrs from the single TableName
		// input.
		str += "    ";
		str += "    <input name=\"TableName\" desc=\"The name of the table to list indexes for.\" />";
		str += "  </rsb:info>";
		// Pushing this op is the entry's only action; everything before it documents columns and
		// the TableName input.
		str += "  <rsb:push op=\"coreListIndexes\" />";
		str += "</rsb:script>";
		data.put("SYS_INDEXES.RSD", str);
		// The op attribute is set to columns before the push; the tables entry below sets the same
		// attribute to tables, so the two scripts differ in that value as well as in the op they
		// push.
		str = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
		str += "     <rsb:info title=\"sys_tablecolumns\" description=\"This scripts lists the table columns.\">";
		str += "         <attr   name=\"ColumnName\"       desc=\"The name of the column.\"                                       />";
		str += "         <attr   name=\"IsKey\"            desc=\"Whether or not the column is a key.\"       xs:type=\"boolean\"   />";
		str += "         <attr   name=\"SystemDataType\"   desc=\"The datatype of the column.\"                                   />";
		str += "         <attr   name=\"IsReadOnly\"       desc=\"Whether or not the column is read-only.\"   xs:type=\"boolean\"   />";
		str += "         <attr   name=\"Description\"      desc=\"The description of the column.\"                                />";
		str += "         <input  name=\"TableName\"        desc=\"The name of the table to describe.\"                            />";
		str += "     </rsb:info>";
		str += "     <rsb:set attr=\"op\" value=\"columns\" />";
		str += "    <rsb:push op=\"csvproviderSysTableColumns\" />";
		str += "</rsb:script>";
		data.put("SYS_TABLECOLUMNS.RSD", str);
		str = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
		str += "     <rsb:info title=\"sys_tables\" description=\"This lists the available tables.\">";
		str += "         <attr   name=\"Id\"                                            />";
		str += "         <attr   name=\"SchemaName\"                                    />";
		str += "         <attr   name=\"CatalogName\"                                   />";
		str += "         <attr   name=\"TableType#\"                                     />";
		str += "         <attr   name=\"TableName\"     desc=\"The name of the table.\"   />";
		str += "         <attr   name=\"Description\"   desc=\"The description of the table.\"   />";
		str += "     </rsb:info>";
		// op is set outside the method blocks, so it already holds tables whichever of the GET,
		// MERGE or DELETE blocks runs.
		str += "     <rsb:set attr=\"op\" value=\"tables\" />";
		str += "    <rsb:script method=\"GET\">";
		str += "         <rsb:push op=\"csvproviderSysTables\" />";
		str += "     </rsb:script>";
		str += "     <rsb:script method=\"MERGE\">";
		str += "         <rsb:push op=\"csvproviderAlterTable\" />";
		str += "     </rsb:script>";
		str += "     <rsb:script method=\"DELETE\">";
		str += "         <rsb:push op=\"csvproviderDropTable\" />";
		str += "     </rsb:script>";
		str += " </rsb:script>";
		data.put("SYS_TABLES.RSD", str);
		// The transaction entry declares Verb and AutoCommit inputs and pushes one op with no
		// per-method branching.
		str = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
		str += "     <rsb:info title=\"sys_transaction\" description=\"This is a system table that enables you call a store procedure from the specified MySQL DB. Normally you do not use this table directly.\">";
		str += "         <input  name=\"Verb\"         desc=\"Input varies depending on the table.\"   />";
		str += "         <input  name=\"AutoCommit\"   desc=\"Input varies depending on the table.\"   />";
		str += "     </rsb:info>";
		str += "     <rsb:push op=\"csvproviderSysTransaction\" />";
		str += "</rsb:script>";
		data.put("SYS_TRANSACTION.RSD", str);
		// From here on several scripts end their segments with a trailing space; like the
		// indentation, it only adds whitespace between tags.
		str = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> ";
		str += "  <rsb:info title=\"CopyFile\" desc=\"Copies a file from a local or cloud storage.\"> ";
		str += "    <input   name=\"SourcePath\"        description=\"The path of the file which will be copied.\"           xs:type=\"string\"    required=\"true\"   /> ";
		str += "    <input   name=\"DestinationPath\"   description=\"The path of the file where it will be copied.\"        xs:type=\"string\"    required=\"true\"   /> ";
		str += "    <output  name=\"Success\"           description=\"Determines if the operation was successful or not.\"   xs:type=\"boolean\"                     /> ";
		str += "  </rsb:info> ";
		// CopyFile, DeleteFile and MoveFile all push the same file-operations op and differ only
		// in the operation value set here, so a new file action of this kind needs its own
		// distinct operation string.
		str += "  <rsb:set attr=\"operation\" value=\"CopyFile\" /> ";
		str += "  <rsb:push op=\"csvproviderFileOperations\" /> ";
		str += "</rsb:script>";
		data.put("COPYFILE.RSB", str);
		// CreateSchema declares TableName as required and a FileStream input flagged streamoutput,
		// and pushes its own op rather than the shared file-operations one.
		str = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> ";
		str += "  <rsb:info title=\"CreateSchema\" desc=\"Creates a schema file for the resource.\"> ";
		str += "    <input   name=\"TableName\"    desc=\"The name of the collection and also the name of the schema (.rsd) file.\"                                                                                         required=\"True\"   /> ";
		str += "    <input   name=\"URI\"          desc=\"The Uniform Resource Identifier (URI) of the CSV resource.\"                                                                                                                        /> ";
		str += "    <input   name=\"FileName\"     desc=\"The file name of the generated schema file (.rsd file). Use the Location connection property to specify the path to the schema file.\"                                              /> ";
		str += "    <input   name=\"FileStream\"   desc=\"An instance of an output stream where file data is written to. Only used if LocalFolderPath is not set.\"                                   streamoutput=\"true\"                     /> ";
		str += "    <output  name=\"Result\"       desc=\"Returns Success or Failure.\"                                                                                                                                                       /> ";
		str += "    <output  name=\"FileData\"     desc=\"If the FileName input is empty.\"                                                                                                                                                   /> ";
		str += "  </rsb:info> ";
		str += "  <rsb:push op=\"csvproviderCreateSchema\" /> ";
		str += "</rsb:script>";
		data.put("CREATESCHEMA.RSB", str);
		// Same shape as CopyFile, but with a single Path input and the operation value DeleteFile.
		str = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> ";
		str += "  <rsb:info title=\"DeleteFile\" desc=\"Delete file from a local or cloud storage.\"> ";
		str += "    <input   name=\"Path\"      description=\"Path of the file to delete.\"                          xs:type=\"string\"    /> ";
		str += "    <output  name=\"Success\"   description=\"Determines if the operation was successful or not.\"   xs:type=\"boolean\"   /> ";
		str += "  </rsb:info> ";
		str += "  <rsb:set attr=\"operation\" value=\"DeleteFile\" /> ";
		str += "  <rsb:push op=\"csvproviderFileOperations\" /> ";
		str += "</rsb:script>";
		data.put("DELETEFILE.RSB", str);
		// Requests an OAuth access token: it sets optional OAuth parameters from inputs, names the
		// operation, and delegates to a shared OAuth call whose output item is pushed back.
		str = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> ";
		str += "  <rsb:info title=\"GetOAuthAccessToken\" description=\"Obtains the OAuth access token to be used for authentication with data sources using OAuth.\"> ";
		str += "    <input   name=\"Other_Options\"            description=\"Other options to control behavior of OAuth.\"                                                                                                                                                                                                                                                                                                                                                                                                                                        /> ";
		// These XML comments marking the OAuth 1.0 inputs are part of the stored string, so they
		// travel with the script text.
		str += "    <!-- v1 --> ";
		str += "    <input   name=\"Cert\"                     description=\"Path for a personal certificate .pfx file. Only available for OAuth 1.0.\"                                                                                                                                                                                                                                                                                                                                                                                                           /> ";
		str += "    <input   name=\"Cert_Password\"            description=\"Personal certificate password. Only available for OAuth 1.0.\"                                                                                                                                                                                                                                                                                                                                                                                                                       /> ";
		str += "    <input   name=\"AuthToken\"                description=\"The request token returned by GetOAuthAuthorizationUrl. Available only for OAuth 1.0.\"                                                                                                                                                                                                                                                                                                                                                                                              /> ";
		str += "    <input   name=\"AuthKey\"                  description=\"The request secret key returned by GetOAuthAuthorizationUrl. Available only for OAuth 1.0.\"                                                                                                                                                                                                                                                                                                                                                                                         /> ";
		str += "    <input   name=\"AuthSecret\"               description=\"This field is deprecated. Please use AuthKey going forward.\"                                                                                                                                                                                                                                                                                                                                                                                         /> ";
		str += "   <input   name=\"Sign_Method\"              description=\"The signature method used to calculate the signature for OAuth 1.0.\"                                                                                                                                                                                                                                                                                                                                                          values=\"HMAC-SHA1,PLAINTEXT\"            default=\"HMAC-SHA1\"   /> ";
		str += "   <!-- end v1 --> ";
		str += "    <input   name=\"GrantType\"                description=\"Authorization grant type. Only available for OAuth 2.0.\"                                                                                                                                                                                                                                                                                                                                                              values=\"CODE,PASSWORD,CLIENT,REFRESH\"   default=\"CODE\"        /> ";
		str += "    <input   name=\"Post_Data\"                description=\"The post data to submit, if any.\"                                                                                                                                                                                                                                                                                                                                                                                                                                                   /> ";
		str += "    <input   name=\"AuthMode\"                 description=\"The type of authentication mode to use.\"                                                                                                                                                                                                                                                                                                                                                                              values=\"APP, WEB\"                       default=\"WEB\"         /> ";
		str += "    <input   name=\"Verifier\"                 description=\"The verifier code returned by the data source after permission for the app to connect has been granted.  WEB AuthMode only.\"                                                                                                                                                                                                                                                                                                                                                        /> ";
		str += "    <input   name=\"Scope\"                    description=\"The scope of access to the APIs.  By default, access to all APIs used by this data provider will be specified.\"                                                                                                                                                                                                                                                                                                                                                                     /> ";
		str += "    <input   name=\"CallbackURL\"              description=\"This field determines where the response is sent. \"                                                                                                                                                                                                                                                                                                                                                                                                                                 /> ";
		str += "    <input   name=\"Prompt\"                   description=\"This field indicates the prompt to present the user. It accepts one of the following values: NONE, CONSENT, SELECT ACCOUNT. The default is SELECT_ACCOUNT, so a given user will be prompted to select the account to connect to. If it is set to CONSENT, the user will see a consent page every time, even if they have previously given consent to the application for a given set of scopes. Lastly, if it is set to NONE, no authentication or consent screens will be displayed to the user.\"  default=\"SELECT_ACCOUNT\"/> ";
		str += "   <input   name=\"AccessType\"               description=\"This field indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to ONLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\"                                                                 /> ";
		str += "    <input   name=\"State\"                    description=\"This field indicates any state that may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to Google authorization server and back. Uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\"                                                                                                               /> ";
		str += "    <output  name=\"OAuthAccessToken\"         description=\"The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.\"                                                                                                                                                                                                                                                                                                                                               /> ";
		str += "   <output  name=\"OAuthAccessTokenSecret\"   description=\"The OAuth access token secret.\"                                                                                                                                                                                                                                                                                                                                                                                                                                                     /> ";
		str += "    <output  name=\"OAuthRefreshToken\"        description=\"A token that may be used to obtain a new access token.\"                                                                                                                                                                                                                                                                                                                                                                                                                             /> ";
		str += "    <output  name=\"ExpiresIn\"                description=\"The remaining lifetime on the access token.\"                                                                                                                                                                                                                                                                                                                                                                                                                                        /> ";
		str += "    <output  name=\"*\"                        description=\"Other outputs that may be returned by the data source.\"                                                                                                                                                                                                                                                                                                                                                                                                                             /> ";
		str += "  </rsb:info> ";
		// Each OAuthParam attribute is set inside a check on the matching _input attribute, taking
		// its value from that same input in brackets.
		str += "  <rsb:check attr=\"_input.AccessType\"> ";
		str += "    <rsb:set attr=\"OAuthParam:access_type\" value=\"[_input.AccessType]\" /> ";
		str += "  </rsb:check>";
		str += "  <rsb:check attr=\"_input.Scope\"> ";
		str += "    <rsb:set attr=\"OAuthParam:scope\" value=\"[_input.Scope]\" /> ";
		str += "  </rsb:check>";
		str += "  <rsb:check attr=\"_input.AccessToken\"> ";
		str += "    <rsb:set attr=\"OAuthParam:access_token\" value=\"[_input.AccessToken]\" /> ";
		str += "  </rsb:check>";
		// The operation value names the step the shared call performs; the refresh script below
		// reuses the same value.
		str += "  <rsb:set attr=\"operation\" value=\"GetOAuthAccessToken\" /> ";
		// The nested push emits the item named by out, toout; the authorization-URL and refresh
		// scripts use the identical op, out and ignoreprefix attributes.
		str += " <rsb:call op=\"utiladoCloudOAuth\" out=\"toout\" ignoreprefix=\"ggl\"> ";
		str += "    <rsb:push item=\"toout\" /> ";
		str += "  </rsb:call>";
		str += "</rsb:script>";
		data.put("GETOAUTHACCESSTOKEN.RSB", str);
		// Builds the authorization URL request: it copies AccessType and Scope into OAuthParam
		// attributes as the token script does, fixes response_type to CODE, and sets Operation
		// before the same shared call.
		str = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
		str += "   <rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Obtains the OAuth authorization URL used for authentication with data sources using OAuth.\">";
		str += "     <!-- v1 -->";
		str += "     <input   name=\"Cert\"             desc=\"Path for a personal certificate .pfx file. Only available for OAuth 1.0.\"                                                                                                                                                                                                                                                                                                                                                                                                  />";
		str += "     <input   name=\"Cert_Password\"    desc=\"Personal certificate password. Only available for OAuth 1.0.\"                                                                                                                                                                                                                                                                                                                                                                                                              />";
		str += "     <input   name=\"Sign_Method\"      desc=\"The signature method used to calculate the signature for OAuth 1.0.\"                                                                                                                                                                                                                                                                                                                                                  values=\"HMAC-SHA1,PLAINTEXT\"   default=\"HMAC-SHA1\"   />";
		str += "     <!-- end v1 -->";
		str += "     <input   name=\"Scope\"            desc=\"The scope of access to the APIs.  By default, access to all APIs used by this data provider will be specified.\"                                                                                                                                                                                                                                                                                                                                                            />";
		str += "     <input   name=\"CallbackURL\"      desc=\"The URL the user will be redirected to after authorizing your application.\"                                                                                                                                                                                                                                                                                                                                                                                                />";
		str += "     <input   name=\"Prompt\"           desc=\"This field indicates the prompt to present the user. It accepts one of the following values: NONE, CONSENT, SELECT ACCOUNT. The default is SELECT_ACCOUNT, so a given user will be prompted to select the account to connect to. If it is set to CONSENT, the user will see a consent page every time, even if they have previously given consent to the application for a given set of scopes. Lastly, if it is set to NONE, no authentication or consent screens will be displayed to the user.\"  default=\"SELECT_ACCOUNT\"/>";
		str += "    <input   name=\"AccessType\"       desc=\"This field indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to ONLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\"                                                        />";
		str += "     <input   name=\"State\"            desc=\"This field indicates any state that may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the Google authorization server and back. Possible uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\"                                                                                         />";
		str += "     <input   name=\"Other_Options\"    desc=\"Other options to control the behavior of OAuth.\"                                                                                                                                                                                                                                                                                                                                                                                                                           />";
		str += "     <output  name=\"AuthToken\"        desc=\"The authorization token, passed into the GetOAuthAccessToken stored procedure.\"                                                                                                                                                                                                                                                                                                                                                                                            />";
		str += "    <output  name=\"AuthKey\"          desc=\"The authorization key, passed into the GetOAuthAccessToken stored procedure.\"                                                                                                                                                                                                                                                                                                                                                                                              />";
		str += "    <output  name=\"AuthSecret\"       desc=\"This field is deprecated. Please use AuthKey going forward.\"                                                                                                                                                                                                                                                                                                                                                                                                               />";
		str += "     <output  name=\"URL\"              desc=\"The URL to complete user authentication.\"                                                                                                                                                                                                                                                                                                                                                                                                                                  />";
		str += "   </rsb:info>";
		str += "   <rsb:check attr=\"_input.AccessType\">";
		str += "     <rsb:set attr=\"OAuthParam:access_type\" value=\"[_input.AccessType]\" />";
		str += "   </rsb:check>";
		str += "  <rsb:check attr=\"_input.Scope\">";
		str += "     <rsb:set attr=\"OAuthParam:scope\" value=\"[_input.Scope]\" />";
		str += "   </rsb:check>";
		// response_type is fixed rather than taken from an input, so this script always requests
		// the CODE response type.
		str += "  <rsb:set attr=\"response_type\" value=\"CODE\" />";
		str += "   <rsb:set attr=\"Operation\" value=\"GetOAuthAuthorizationURL\" />";
		str += "  <rsb:call op=\"utiladoCloudOAuth\" out=\"toout\" ignoreprefix=\"ggl\">";
		str += "     <rsb:push item=\"toout\" />";
		str += "   </rsb:call>";
		str += "</rsb:script>";
		data.put("GETOAUTHAUTHORIZATIONURL.RSB", str);
		// ListFiles has a single Mask input and pushes a dedicated listing op; its CreatedAt
		// output is documented as -1 where the storage lacks that field.
		str = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> ";
		str += "  <rsb:info title=\"ListFiles\" desc=\"List files from a local or cloud storage.\"> ";
		str += "    <input   name=\"Mask\"           xs:type=\"string\"   desc=\"Filter mask value. Ex: '*.csv'\"                                                                                    /> ";
		str += "    <output  name=\"FileName\"       xs:type=\"string\"   desc=\"Returns the file name.\"                                                                                            /> ";
		str += "    <output  name=\"LastModified\"   xs:type=\"long\"     desc=\"Returns the unix timestamp when this file was last modified.\"                                                      /> ";
		str += "    <output  name=\"CreatedAt\"      xs:type=\"long\"     desc=\"Returns the unix timestamp when this file was created. Returns -1 when the storage does not support this field.\"   /> ";
		str += "  </rsb:info> ";
		str += "  <rsb:push op=\"csvproviderListFiles\" /> ";
		str += "</rsb:script>";
		data.put("LISTFILES.RSB", str);
		// Mirrors CopyFile, with SourcePath and DestinationPath both required; only the operation
		// value, MoveFile, sets it apart.
		str = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> ";
		str += "  <rsb:info title=\"MoveFile\" desc=\"Moves file from a local or cloud storage.\"> ";
		str += "    <input   name=\"SourcePath\"        description=\"The path of the file which will be moved.\"            xs:type=\"string\"    required=\"true\"   /> ";
		str += "    <input   name=\"DestinationPath\"   description=\"The path of the file where it will be moved.\"         xs:type=\"string\"    required=\"true\"   /> ";
		str += "    <output  name=\"Success\"           description=\"Determines if the operation was successful or not.\"   xs:type=\"boolean\"                     /> ";
		str += "  </rsb:info> ";
		str += "  <rsb:set attr=\"operation\" value=\"MoveFile\" /> ";
		str += "  <rsb:push op=\"csvproviderFileOperations\" /> ";
		str += "</rsb:script>";
		data.put("MOVEFILE.RSB", str);
		// Refreshing goes through the same shared call as GetOAuthAccessToken with the same
		// Operation value; what makes it a refresh is the fixed grant_type REFRESH and authmode
		// WEB set first.
		str = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
		str += "     <rsb:info title=\"RefreshOAuthAccessToken\" description=\"Exchanges a refresh token for a new access token.\">";
		str += "         <input  name=\"OAuthRefreshToken\"   desc=\"The refresh token returned from the original authorization code exchange.\"                                                                       required=\"true\"   />";
		str += "         <output name=\"OAuthAccessToken\"    desc=\"The authentication token returned from the data source. This can be used in subsequent calls to other operations for this particular service.\"                     />";
		str += "         <output name=\"OAuthRefreshToken\"   desc=\"The authentication token returned from the data source. This can be used in subsequent calls to other operations for this particular service.\"                     />";
		str += "         <output name=\"ExpiresIn\"           desc=\"The remaining lifetime on the access token.\"                                                                                                                       />";
		str += "     </rsb:info>";
		// These are fixed values, not inputs: a caller cannot pick another grant type or auth mode
		// through this script, and its only declared input is the required refresh token.
		str += "     <rsb:set attr=\"grant_type\" value=\"REFRESH\" />";
		str += "     <rsb:set attr=\"authmode\" value=\"WEB\" />";
		str += "     <rsb:set attr=\"Operation\" value=\"GetOAuthAccessToken\" />";
		str += "    <rsb:call op=\"utiladoCloudOAuth\" out=\"toout\" ignoreprefix=\"ggl\">";
		str += "         <rsb:push item=\"toout\" />";
		str += "     </rsb:call>";
		str += "</rsb:script>";
		data.put("REFRESHOAUTHACCESSTOKEN.RSB", str);
		// This and the next two entries are marked other:ishidden with empty descriptions and push
		// core ops rather than CSV-specific ones.
		str = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
		str += "  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">";
		str += "    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>";
		str += "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>";
		str += "  </rsb:info>";
		// Activation and trial installation push the same op; they differ only in their declared
		// inputs, ProductKey versus Name and Email, with FileLocation required by both.
		str += "  <rsb:push op=\"coreInstallLicense\"/>";
		str += "</rsb:script>";
		data.put("SYS_ACTIVATELICENSE.RSB", str);
		str = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
		str += "  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">";
		// CacheType lists its allowed values from All to ProcedureParameters, and Name takes a
		// table or procedure name per its description.
		str += "    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />";
		str += "    <input name=\"Name\" desc=\"The table or procedure name.\"/>";
		str += "  </rsb:info>";
		str += "  <rsb:push op=\"coreClearMetadataCache\"/>";
		str += "</rsb:script>";
		data.put("SYS_CLEARMETADATACACHE.RSB", str);
		str = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
		str += "  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">";
		str += "    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>";
		str += "    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>";
		str += "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>";
		str += "  </rsb:info>";
		str += "  <rsb:push op=\"coreInstallLicense\"/>";
		str += "</rsb:script>";
		data.put("SYS_INSTALLTRIALLICENSE.RSB", str);
		// The extension-columns entry has only an info block and no push, and is flagged
		// other:isinternal; it declares one string column with columnsize 255 and other:extension
		// set to api_call.
		str = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
		str += "  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">";
		str += "    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />";
		str += "  </rsb:info>";
		str += "</rsb:script>";
		// Stored under an .RSD name like the other table definitions, so callers must ask for it
		// with that suffix.
		data.put("SYS_EXTENSIONCOLUMNS.RSD", str);
		// Hands back a new table on each call, but the static initializer calls this once, so a
		// single CSV table backs every CSV catalog.
		return data;
	}

	/**
	 * Private so that catalogs come only from forProvider or getDefault, which decide which table
	 * backs the instance.
	 */
	private SchemaCatalog() {
	}
	
	/**
	 * Returns the script text for a file name, or null. Null and empty names return null before
	 * any lookup; otherwise the name is upper-cased and matched exactly, extension included. For
	 * the CSV catalog, "sys_tables.rsd" becomes "SYS_TABLES.RSD" and is found, while "sys_tables"
	 * without the suffix returns null.
	 */
	public String getSchema(String schemaName) {
		String str = null;
		// Returning here keeps toUpperCase from being called on a null name.
		if (schemaName == null || schemaName.length() <= 0) { return str; }
		String key = schemaName.toUpperCase();
		// A missing key leaves str at null, which hasSchema relies on to report false.
		if (schemas.containsKey(key)) { str = schemas.get(key); }
		return str;
	}

	/**
	 * True exactly when getSchema would return non-null, so it inherits the same case folding,
	 * extension requirement and null or empty handling.
	 */
	public boolean hasSchema(String schemaName) {
		return getSchema(schemaName) != null;
	}
	
	/**
	 * Copies the current keys into an array sized from the table, in Hashtable's unspecified
	 * enumeration order, so callers must not depend on the sequence. For the CSV catalog this
	 * yields 18 upper-case names; a catalog for an unknown provider yields an empty array.
	 */
	public String[] getSchemaNames() {
		// The raw Enumeration needs the cast below; every key is a String because the table is
		// declared with String keys.
		Enumeration en = schemas.keys();
		// The array length and the loop count match because nothing in this class adds or removes
		// entries after initialization.
		String[] names = new String[schemas.size()];
		int n = 0;
		// The enumeration is walked once; n marks the next free slot and ends equal to the array
		// length.
		while (en.hasMoreElements()) {
			names[n] = (String)en.nextElement();
			n++;
		}
		return names;
	}

	/**
	 * Shortcut for the CSV provider, the only one the static initializer registers.
	 */
	public static SchemaCatalog getDefault() throws CollectorException {
		return forProvider("CSV");
	}
	
	/**
	 * Creates a fresh catalog on each call, but its table is the shared static one, not a copy, so
	 * all catalogs for one provider read the same entries. A name with no registered table, such
	 * as "json", returns a catalog with the empty default table instead of null. A null
	 * providerName throws NullPointerException at the toUpperCase call. The throws clause obliges
	 * callers to handle CollectorException.
	 */
	public static SchemaCatalog forProvider(String providerName) throws CollectorException {
		String key = providerName.toUpperCase();
		SchemaCatalog catalog = new SchemaCatalog();
		// Only a match replaces the empty default from the field initializer; without that
		// initializer an unknown provider would leave schemas null and getSchema would fail on it.
		if (providers.containsKey(key)) { catalog.schemas = providers.get(key); }
		return catalog;
	}

}
