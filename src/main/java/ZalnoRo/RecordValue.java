package ZalnoRo;

/**
 * A value that can be stored in a RecordBuffer as its text.
 */
public interface RecordValue {
   String asString();
}
