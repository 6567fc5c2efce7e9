package ZalnoRo;

/**
 * Names of session properties that say what the source does itself.
 */
public class SessionFlags {
   /**
    * Whether the source answers a query's columns without reading its rows.
    */
   public static final String SupportSchemaOnlyQuery = "SupportSchemaOnlyQuery";
}
