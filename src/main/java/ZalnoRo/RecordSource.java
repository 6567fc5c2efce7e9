package ZalnoRo;

/**
 * Takes the records a parser finds: each value of a row in turn, then the end of the row.
 */
public interface RecordSource {
   void addValue(String value);

   void endRow();
}
