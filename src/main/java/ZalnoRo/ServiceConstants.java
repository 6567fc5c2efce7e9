/*
 * Holds string constants shared by the cloud object storage and SQL query code. They cover
 * configuration key names, a request header name, service endpoints, CRN prefixes and two fixed
 * listing queries. The key names mix capitalised and lower-case spellings, so any case-sensitive
 * lookup must use them exactly as written.
 */
package ZalnoRo;

/**
 * Constants for IBM Cloud Object Storage and SQL Query access.
 */
public class ServiceConstants {

    // IBM IAM Endpoint
    public static final String IAM_TOKEN_URL = "https://iam.bluemix.net/identity/token";

    // Common Configuration Keys
    public static final String REGION_KEY = "Region";
    public static final String BUCKET_KEY = "bucket";
    public static final String OBJECT_KEY = "object";
    public static final String LOCAL_FOLDER_KEY = "localFolderPath";
    public static final String LOCAL_FILE_KEY = "localFilePath";
    public static final String API_KEY_KEY = "ApiKey";
    public static final String COS_CRN_KEY = "CloudObjectStorageCRN";
    /**
     * Name of the request header that carries the service instance identifier.
     */
    public static final String SERVICE_INSTANCE_HEADER = "ibm-service-instance-id";

    /**
     * Configuration keys for the default content type and for the bucket location constraint.
     */
    public static final String DEFAULT_CONTENT_TYPE_KEY = "defaultcontenttype";
    public static final String LOCATION_CONSTRAINT_KEY = "LocationConstraint";

    // SQL Query Endpoint
    public static final String SQL_JOBS_URL = "https://sql-api.ng.bluemix.net/v2/sql_jobs";

    /**
     * Display label for the instance CRN, and the schema name used for metadata queries.
     */
    public static final String INSTANCE_CRN_LABEL = "Instance Cloud Resource Name";
    public static final String INFORMATION_SCHEMA_NAME = "INFORMATION_SCHEMA";

    // Query-specific Keys
    public static final String SQL_QUERY_CRN_KEY = "SqlQueryCRN";
    public static final String CLEAN_QUERY_RESULTS_KEY = "CleanQueryResults";
    public static final String QUERY_CACHING_LEVEL_KEY = "QueryCachingLevel";
    public static final String QUERY_TOLERANCE_KEY = "QueryTolerance";
    public static final String POLLING_INTERVAL_KEY = "PollingInterval";
    /**
     * A value, not a key: the cache setting that goes with the query keys above.
     */
    public static final String QUERY_CACHE_VALUE = "querycache";
    public static final String STORE_RESULTS_AS_KEY = "StoreResultsAs";
    public static final String RESULT_LOCATION_URI_KEY = "ResultLocationURI";


    // Other Keys
    public static final String CATALOG_CRN_KEY = "other:CatalogCRN";

    // CRN Prefixes
    public static final String COS_CRN_PREFIX = "crn:v1:bluemix:public:cloud-object-storage";
    /**
     * A CRN that starts with one of these prefixes belongs to the matching service.
     */
    public static final String SQL_QUERY_CRN_PREFIX = "crn:v1:bluemix:public:sql-query";

    // COS Queries
    public static final String SERVICES_QUERY = "SELECT * FROM Services";
    /**
     * Fixed queries that list the services and the buckets.
     */
    public static final String BUCKETS_QUERY = "SELECT * FROM Buckets";
}
