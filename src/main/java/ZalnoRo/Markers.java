package ZalnoRo;

/**
 * The marker of a NULL value among text values.
 */
public class Markers {
   public static final String NULL_VALUE = "\u0000NULL\u0000";
}
