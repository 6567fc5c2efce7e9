package ZalnoRo;

/**
 * A row of a RecordList: its fields by name.
 */
public class RecordRow {
   public final Event fields = new Event();
}
