package ZalnoRo;

/**
 * An item that a Matcher compares.
 */
public interface Candidate {
}
