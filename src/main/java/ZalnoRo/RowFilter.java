/*
 * Callback interface for values and row events; both callbacks may throw.
 */
package ZalnoRo;

public interface RowFilter {
   void onValue(Object value) throws Exception;

   void onEvent(RowEvent event) throws Exception;
}
