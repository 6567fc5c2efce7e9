package ZalnoRo;

/**
 * Marks an object that listens to the parts a MIME reader saves; see PartCallback.
 */
public interface PartListener {
}
