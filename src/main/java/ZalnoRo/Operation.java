package ZalnoRo;

/**
 * Reads the answer of a BaseRequest's call; the rows it finds go to the action (setInputs).
 */
public interface Operation {
   void setAction(Action action);

   void read(HttpCall call) throws CollectorException;
}
