package ZalnoRo;

/**
 * Base of the fields of an EDI segment.
 */
abstract class FieldNode implements Cloneable {
   /**
    * Whether the field holds the value (in any of its components).
    */
   public abstract boolean matchesValue(String value);
}
