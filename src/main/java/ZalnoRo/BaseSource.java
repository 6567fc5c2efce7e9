package ZalnoRo;

import java.util.ArrayList;

/**
 * A source that holds its records as events.
 */
public interface BaseSource {
   ArrayList<Event> getEvents();
}
