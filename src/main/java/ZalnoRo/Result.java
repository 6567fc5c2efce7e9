package ZalnoRo;

/**
 * A function that a library has found by name.
 */
public interface Result {
   Object call(AbstractContext context, Object[] arguments) throws Exception;
}
