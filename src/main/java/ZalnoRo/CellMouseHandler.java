package ZalnoRo;

import java.awt.event.MouseEvent;

/**
 * Receives the mouse events that a MouseCellEditor is asked to start editing on.
 */
public interface CellMouseHandler {
   void handleMouseEvent(MouseEvent event);
}
