package ZalnoRo;

import java.util.ArrayList;

/**
 * An operation of a request script with its steps: a summary of what it does, a step before it
 * runs, the run, and the rows that its request's answer gave (setInputs). Steps it has no use for
 * pass by.
 */
public interface Action extends ResultListener {
   default String getSummary() {
      return null;
   }

   default void prepare(ActionContext context) throws CollectorException {
   }

   default void setInputs(ArrayList<Event> rows) throws CollectorException {
   }
}
