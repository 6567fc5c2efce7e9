package ZalnoRo;

/**
 * Takes the rows that an operation run through ActionContext.fetch pushes.
 */
public interface RowCollector {
   void collectRow(Event row) throws CollectorException;
}
