package ZalnoRo;

/**
 * The base of the records a session keeps about itself; copies are field by field.
 */
public class Term implements Cloneable {
   public static final byte[] EMPTY_BYTES = new byte[0];

   @Override
   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }
}
