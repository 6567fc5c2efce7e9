package ZalnoRo;

/**
 * Compares a candidate with what it looks for: 0 when they match, -1 when not.
 */
public interface Matcher {
   int match(Candidate item);
}
