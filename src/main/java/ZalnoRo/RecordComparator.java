package ZalnoRo;

import java.util.Comparator;

/**
 * Orders the records of a session's queries.
 */
public interface RecordComparator extends Comparator<Event> {
}
