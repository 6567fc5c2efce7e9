package ZalnoRo;

/**
 * Names a value in a PropertyBag; an object that implements it (such as an enum constant) is the
 * key.
 */
public interface PropertyKey {
}
