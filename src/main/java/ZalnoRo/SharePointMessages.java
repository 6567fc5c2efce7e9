package ZalnoRo;

import java.util.Hashtable;

/**
 * Message source for this connector: the English constants below are both the text shown by
 * default and the keys into the Japanese translation table, so a constant and its matching key
 * must stay character-for-character identical.
 */
public class SharePointMessages implements MessageSource {

    /**
     * Shared instance passed to MessageFormatter by format and formatError; the constructor is
     * protected, so callers outside the package and its subclasses use this one.
     */
    public static SharePointMessages INSTANCE = new SharePointMessages();

	/**
	 * Placeholders such as {0} and {1} are filled in by MessageFormatter, so any translation must
	 * keep the same placeholder numbers even when it reorders them.
	 */
	public static final String MSG_URL_EMPTY = "URL is null or empty.";
	public static final String MSG_ATTACHMENT_URL_NOT_RETRIEVED = "The new attachment URL could not be retrieved: {0}";
	public static final String MSG_LOCAL_FILENAME_INVALID = "The local filename is invalid.";
	public static final String MSG_PARAM_COUNT_MISMATCH = "Your parameter names and values must contain the same number of entries.";
	public static final String MSG_GAE_UNSUPPORTED = "This operation is not supported in the GAE platform.";
	public static final String MSG_INVALID_URL = "Invalid URL: {0}";
	public static final String MSG_REMOTE_FILE_REQUIRED = "The remote file must be specified.";
	public static final String MSG_USER_PASSWORD_SITE_REQUIRED = "The user, password, or site URL cannot be empty.";
	public static final String MSG_SITE_URL_REQUIRED = "The site URL cannot be empty.";
	public static final String MSG_METADATA_VALUE_REQUIRED = "Each MetadataName must have a corresponding MetadataValue.";
	public static final String MSG_SSO_AUTH_SCHEME = "To perform Single Sign On, you must use the NTLM or NEGOTIATE Auth Scheme.";
	public static final String MSG_AUTH_CREDENTIALS_REQUIRED = "You must either set a password, provide an auth cookie, or enable SSO to connect to SharePoint.";
	public static final String MSG_AUTH_COOKIE_OR_CREDENTIALS_ONLINE = "You must either set an auth cookie or specify a username and password to connect to SharePoint Online.";
	public static final String MSG_LOCATION_OR_SCHEMA_DIR_REQUIRED = "You must specify the Location connection string property or specify the Schema Directory where the schema file will be written.";
	/**
	 * Argument order is {0} for the key and {1} for the table; the Japanese text names {1} first,
	 * which is why placeholders are numbered rather than positional.
	 */
	public static final String MSG_DELETE_KEY_REQUIRED = "Specify the {0} to delete data from {1}.";
	public static final String MSG_INSERT_LIST_REQUIRED = "The list in which the item is to be inserted must be specified.";
	public static final String MSG_LIST_REQUIRED = "The list must be specified.";
	public static final String MSG_LIST_NOT_FOUND = "The list {0} was not found.";
	/**
	 * The double space before "to update" is part of the lookup key; the translation table repeats
	 * it exactly, and removing it from only one place breaks the match.
	 */
	public static final String MSG_UPDATE_COLUMN_REQUIRED = "Specify the {0} column  to update data in the {1} table.";
	public static final String MSG_INVALID_ID = "Invalid Id.";
	public static final String MSG_TAXONOMY_FIELD_NOT_FOUND = "A taxonomy field with the name {0} could not be located.";
	public static final String MSG_UNSUPPORTED_FILTER_OPERATOR = "Unsupported operator in filter criteria: [{0}]";
	public static final String MSG_PAGE_SIZE_HINT = "There may be additional results to return that were missed by the query. Specify a higher page size to get all results.";
	public static final String MSG_COLUMN_NOT_FOUND = "The {0} column is not found.";
	public static final String MSG_QUERY_INVALID = "The {0} query is invalid. Error: {1}";
	public static final String MSG_SET_VALUE_NOT_EVALUATED = "The value in set clause could not be evaluated.";
	public static final String MSG_SET_COLUMN_MUST_BE_GENERAL = "The column in set clause MUST be the general column.";
	public static final String MSG_NOT_UPDATE_STATEMENT = "The statement is not an UPDATE statement.";
	public static final String MSG_ONLINE_AUTH_FAILED = "The request to SharePoint Online could not be authenticated. {0}";
	/**
	 * The table entry for this key appends " {0}" although the constant has no placeholder, so a
	 * Japanese-locale message may show an unfilled or differently filled slot.
	 */
	public static final String MSG_AUTH_COOKIE_NOT_RETRIEVED = "The authentication cookie could not be retrieved from SharePoint Online.";

	// Error messages
	public static final String MSG_TABLE_NAME_REQUIRED = "The table name is required";
	public static final String MSG_FILE_PROPERTY_REQUIRED = "The File connection property is required";
	public static final String MSG_CONNECTION_ID_MISSING = "The connection Id does not exist.";
	public static final String MSG_URL_REQUIRED = "The URL is required";
	public static final String MSG_XML_PARSE_FAILED = "The XML could not be parsed: {0}";
	public static final String MSG_SET_PROPERTY_ERROR = "Connection set property error, Property: {0} , Value: {1}";
	public static final String MSG_SET_PROPERTY_FAILED = "Connection set property failed.";
	/**
	 * Lookup key is the constant exactly; the mapped text differs in wording, so Japanese-locale
	 * output differs from the default.
	 */
	public static final String MSG_HOST_NAME_FAILED= "Retrieving SharePoint host name failed.";
	public static final String MSG_REALM_FAILED = "Retrieving SharePoint realm failed.";
	public static final String MSG_TABLE_NOT_IN_REST="The '{0}' table is not supported in REST API.";
	public static final String MSG_REST_REQUIRES_OAUTH="To connect to Sharepoint Online using the REST schema, AuthScheme=OAuth or AuthScheme=OAuthJWT is required.";
	public static final String MSG_OAUTH_CLIENT_CREDENTIALS_UNSUPPORTED = "The OAuth flow with CLIENT Credentials is not supported for Sharepoint Online REST API. You can use the CLIENT Credentials flow by specifying a certificate via the OAuthJWTCert and OAuthJWTCertType connection properties.";
	public static final String MSG_OAUTH_REQUIRES_ONLINE_REST="AuthScheme=OAuth is only supported on Sharepoint Online and when Schema=REST.";
	public static final String MSG_INPUT_REQUIRED="The input, '{0}' must be specified.";
	public static final String MSG_INPUT_INCONSISTENT="The input '{0}' must be consistent with the input '{1}'.";
	public static final String MSG_INVALID_INPUT="Please provide correct input for {0}.";
	public static final String MSG_BATCH_UNSUPPORTED="The batch operation is not supported for the '{0}' table.";
	public static final String MSG_ATTACHMENTS_LIST_ITEM_REQUIRED = "Both a List and an ItemId must be specified to return Attachments.";
	/**
	 * The mapped text for this key names ItemId instead of ColumnName, so Japanese-locale output
	 * reads differently from the constant.
	 */
	public static final String MSG_VALID_TERMS_REQUIRED = "Both a List and an ColumnName must be specified to return GetValidTerms.";

	public static final String MSG_VIEWS_LIST_REQUIRED = "The List must be specified to return Views.";

	/**
	 * Built once in the constructor and only read afterwards through localize; it maps English
	 * message text to its Japanese form.
	 */
	private Hashtable<String, String> translations = null;
    protected SharePointMessages()
	{
		// Hashtable rejects null keys and values, so every entry added here must be non-null.
		this.translations = new Hashtable<String, String>();

		// URL is null or empty.
		this.translations.put("URL is null or empty.", "URL が null または空です。");
		// The new attachment URL could not be retrieved: {0}
		this.translations.put("The new attachment URL could not be retrieved: {0}", "新しい添付ファイルのURLが取得できませんでした: {0}");
		// The local filename is invalid.
		this.translations.put("The local filename is invalid.", "指定されたローカルファイル名が無効です。");
		// Your parameter names and values must contain the same number of entries.
		this.translations.put("Your parameter names and values must contain the same number of entries.", "パラメータ名のエントリ数はパラメータ値のエントリ数と同じでなければなりません。");
		// This operation is not supported in the GAE platform.
		this.translations.put("This operation is not supported in the GAE platform.", "この操作はGAEプラットフォームでサポートされていません。");
		// Invalid URL: {0}
		this.translations.put("Invalid URL: {0}", "無効なURL: {0}");
		// The remote file must be specified.
		this.translations.put("The remote file must be specified.", "リモートファイルを指定する必要があります!");
		// The user, password, or site URL cannot be empty.
		this.translations.put("The user, password, or site URL cannot be empty.", "ユーザー、パスワード、またはWebサイトのURLを空にすることはできません。");
		// The site URL cannot be empty.
		this.translations.put("The site URL cannot be empty.", "WebサイトのURLを空にすることはできません。");
		// Each MetadataName must have a corresponding MetadataValue.
		this.translations.put("Each MetadataName must have a corresponding MetadataValue.", "各MetadataNameに対応するMetadataValueを指定する必要があります。");
		// To perform Single Sign On, you must use the NTLM or NEGOTIATE Auth Scheme.
		this.translations.put("To perform Single Sign On, you must use the NTLM or NEGOTIATE Auth Scheme.", "NTLMとNEGOTIATE認証方式でシングルなサインオンのみを使用することができます。");
		// You must either set a password, provide an auth cookie, or enable SSO to connect to SharePoint.
		this.translations.put("You must either set a password, provide an auth cookie, or enable SSO to connect to SharePoint.", "SharePointに接続するには、パスワードの設定、認証クッキーの設定、SSOの有効化のいずれかを行う必要があります。");
		// You must either set an auth cookie or specify a username and password to connect to SharePoint Online.
		this.translations.put("You must either set an auth cookie or specify a username and password to connect to SharePoint Online.", "SharePointオンラインに接続するには、認証クッキーを設定するか、またはユーザー名とパスワードを指定する必要があります。");
		// You must specify the Location connection string property or specify the Schema Directory where the schema file will be written.
		this.translations.put("You must specify the Location connection string property or specify the Schema Directory where the schema file will be written.", "Location接続文字列プロパティを指定するか、またはスキーマファイルが書き込まれるSchemaDirectoryを指定する必要があります。");
		// The list must be specified.
		this.translations.put("The list must be specified.", "リストを指定する必要があります。");
		// Specify the {0} to delete data from {1}.
		this.translations.put("Specify the {0} to delete data from {1}.", "{1}からデータを削除するためには、{0}を指定します。");
		// The list in which the item is to be inserted must be specified.
		this.translations.put("The list in which the item is to be inserted must be specified.", "項目が挿入されるリストを指定する必要があります。");
		// Specify the {0} column  to update data in the {1} table.
		this.translations.put("Specify the {0} column  to update data in the {1} table.", "{1}テーブルにデータを更新するためには、{0}列を指定します。");
		// Invalid Id.
		this.translations.put("Invalid Id.", "無効なID。");
		// A taxonomy field with the name {0} could not be located.
		this.translations.put("A taxonomy field with the name {0} could not be located.", "{0}という分類法フィールドが見つかりませんでした。");
		// Unsupported operator in filter criteria: [{0}]
		this.translations.put("Unsupported operator in filter criteria: [{0}]", "フィルタ基準にサポートされていない演算子があります: [{0}]");
		// There may be additional results to return that were missed by the query. Specify a higher page size to get all results.
		this.translations.put("There may be additional results to return that were missed by the query. Specify a higher page size to get all results.", "クエリによって返さない結果があるかもしれません。すべての結果を取得するためには、より大きなページサイズを指定してください。");
		// The request to SharePoint Online could not be authenticated. {0}
		this.translations.put("The request to SharePoint Online could not be authenticated. {0}", "The request to SharePoint Online could not be authenticated. {0}");

		//The authentication cookie could not be retrieved from SharePoint Online.
		this.translations.put("The authentication cookie could not be retrieved from SharePoint Online.", "The authentication cookie could not be retrieved from SharePoint Online. {0}");

	    // Entries from here on map a key to English text; they exist so the lookup succeeds, and
	    // the returned text is the same as or close to the constant.
	    this.translations.put("The table name is required","The table name is required");
		this.translations.put("The File connection property is required","The File connection property is required");
		this.translations.put("The connection Id does not exist.","The connection Id does not exist.");
		this.translations.put("The URL is required","The URL is required");
		this.translations.put("Connection set property error, Property: {0} , Value: {1}","Connection set property error, Property: {0} , Value: {1}");
		this.translations.put("Connection set property failed.","Connection set property failed.");
		this.translations.put("The XML could not be parsed: {0}","The XML could not be parsed: {0}");
		this.translations.put("Retrieving SharePoint host name failed.","Retrieving SharePoint host name is failed.");
		this.translations.put("Retrieving SharePoint realm failed.","Retrieving SharePoint realm is failed.");
		this.translations.put("The {0} column is not found.","The {0} column is not found.");
		this.translations.put("The {0} query is invalid. Error: {1}","The {0} query is invalid. Error: {1}");
		this.translations.put("The value in set clause could not be evaluated.","The value in set clause could not be evaluated.");
		this.translations.put("The column in set clause MUST be the general column.","The column in set clause MUST be the general column.");
		this.translations.put("The statement is not an UPDATE statement.","The statement is not the update statement.");
		this.translations.put("The '{0}' table is not supported in REST API.","The '{0}' table is not supported in REST API.");

		this.translations.put("The batch operation is not supported for the '{0}' table.","The batch operation does not support for the '{0}' table.");
		// Both a List and an ItemId must be specified to return Attachments.
		this.translations.put("Both a List and an ItemId must be specified to return Attachments.", "添付ファイルを返すには、ListとItemIdの両方を指定する必要があります。");
		// Key spelling, including "an ColumnName", must match MSG_VALID_TERMS_REQUIRED or the
		// lookup misses and the English constant is returned.
		this.translations.put("Both a List and an ColumnName must be specified to return GetValidTerms.", "Both a List and an ItemId must be specified to return GetValidTerms.");

		this.translations.put("The List must be specified to return Views.", "クエリで要求するビューの基になるリストを指定してください。");
	}


    /**
     * Returns the message unchanged for every category except Japanese, and also for Japanese when
     * no non-empty translation exists, so unknown keys never produce null.
     */
    @Override
    public String localize(String category, String message)
    {

        String localized = message;
        //Only the Japanese category has translations.
        //Grab the translation we have.
        if(category.equals(MessageFormatter.JAPANESE)) {
            String translation = this.translations.get(message);
            //If we found one, set it.
            if(!Strings.isNullOrEmpty(translation)) {
                localized = translation;
            }
        }
        return localized;
    }

	/**
	 * Format a string with arguments using this message source.
	 */
	public static String format(String format, Object... args) {
		// Formats against the shared INSTANCE, so localization follows whatever category
		// MessageFormatter applies.
		return MessageFormatter.format(INSTANCE, format, args);
	}


	/**
	 * Create an error with a message formatted using this message source.
	 */
	public static ConfigException formatError(String category, String format, Object... args) {
		// Returns the exception without throwing it; the caller must throw it.
		return MessageFormatter.createError(INSTANCE, category, format, args);
	}
}
