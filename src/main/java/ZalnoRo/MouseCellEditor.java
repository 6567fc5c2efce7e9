package ZalnoRo;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

 /**
  * This editor shows no component. It exists to forward mouse events from edit-start checks to the
  * handler.
  */
 public class MouseCellEditor implements TableCellEditor {
  // Instance data members.
    /**
   * Handles the mouse button events.
   */
  private CellMouseHandler mouseHandler;
  /**
   * A list of objects that listen to editor events.
   */
  private EventListenerList listeners;

  /**
   * Creates a new cell editor.
   *
   * @param mouseHandler A {@link CellMouseHandler} object used to
   *        handle the mouse events.
   */
  public MouseCellEditor(
      CellMouseHandler mouseHandler) {
    this.mouseHandler = mouseHandler;
    listeners = new EventListenerList();
  }

  /**
   * Gets the editor value.
   * @return Returns null.
   */
  @Override
  public Object getCellEditorValue() {
    // With no editor component, there is no value to return.
    return null;
  }

  /**
   * Indicates whether cells are editable, passing mouse events to the handler.
   */
  @Override
  public boolean isCellEditable(EventObject evtObj) {
    // Every mouse event offered as an edit trigger reaches the handler, and cells always report
    // editable.
    if (evtObj instanceof MouseEvent)
      mouseHandler.handleMouseEvent(
          (MouseEvent)evtObj);
    return true;
  }

  /**
   * Indicates whether cells should be selected after they
   * are edited.
   */
  @Override
  public boolean shouldSelectCell(EventObject anEvent) {
    return true;
  }

  /**
   * Stops editing a cell.
   */
  @Override
  public boolean stopCellEditing() {
    Object[] focusListeners =
      listeners.getListenerList();
    // Notify all registered listeners.
    for (int i = 0; i < focusListeners.length;
        i += 2) {
      // The listener array alternates class and listener, so i steps by 2.
      if (focusListeners[i]==CellEditorListener.class) {
        ((CellEditorListener)focusListeners[i + 1]).
          editingStopped(
              new ChangeEvent(this));
      }
    }
    return true;
  }

  /**
   * Cancels cell editing.
   */
  @Override
  public void cancelCellEditing() {

  }
  /**
   * Adds a listener to the editor.
   */
  @Override
  public void addCellEditorListener(CellEditorListener l) {
    listeners.add(CellEditorListener.class, l);
  }
  /**
   * Removes a listener from the editor.
   */
  @Override
  public void removeCellEditorListener(CellEditorListener l) {
    listeners.remove(CellEditorListener.class, l);
  }
  /**
   * Returns the table cell editor component.
   */
  @Override
  public Component getTableCellEditorComponent(
      JTable table,
      Object value,
      boolean isSelected,
      int row,
      int column) {
    // No component is shown. Editing only triggers the mouse handling.
    return null;
  }
}
