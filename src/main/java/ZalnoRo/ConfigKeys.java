package ZalnoRo;

/**
 * Names of connection settings that the value converters read.
 */
public class ConfigKeys {
   /**
    * Whether timestamp text is also read in the forms that the script engine reads dates in.
    */
   public static final String UseRSBTime = "UseRSBTime";
}
