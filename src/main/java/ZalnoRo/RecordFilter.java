package ZalnoRo;

/**
 * Decides which records a session's queries keep.
 */
public interface RecordFilter {
   boolean accepts(Event record);
}
