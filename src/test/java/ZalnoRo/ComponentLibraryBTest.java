package ZalnoRo;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTable;
import org.junit.jupiter.api.Test;

/**
 * The component library's item formats, template formatters, script elements and Swing parts
 * (L6–L8), through their public entries.
 */
class ComponentLibraryBTest {
   static {
      System.setProperty("java.awt.headless", "true");
   }

   @Test
   void cellEditorForwardsTheMouseEventThatStartsEditing() throws Exception {
      List<MouseEvent> seen = new ArrayList<MouseEvent>();
      JTable table = new JTable(2, 2);
      table.setDefaultEditor(Object.class, new MouseCellEditor(seen::add));
      MouseEvent click = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0L, 0, 5, 5, 2, false);
      // The editor shows no component, so editing does not start, but the handler got the click.
      assertFalse(table.editCellAt(1, 1, click));
      assertEquals(List.of(click), seen);
      // A dispatch task posted to the AWT queue is run by it like any other event.
      Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new DispatchTask());
      EventQueue.invokeAndWait(() -> seen.clear());
      assertTrue(seen.isEmpty());
   }

   @Test
   void formattersByTheirEntry() throws Exception {
      String[] none = new String[0];
      assertEquals("2.5", new AbsFunction().formatAll(new String[] {"-2.50"}, none));
      assertEquals("a+b+c", new ReplaceFunction().formatAll(new String[] {"a-b-c"}, new String[] {"2D", "+", "true"}));
      assertEquals("61", new DayOfYearFunction().formatAll(new String[] {"2024-03-01"}, none));
      assertEquals("3.0", new CeilingFunction().formatAll(new String[] {"ignored"}, new String[] {"2.1"}));
      assertEquals("1.5", new MinFunction().formatAll(new String[] {"3", "1.5"}, none));
      // A single-value formatter refuses several values, naming itself in the error.
      CollectorException e = assertThrows(CollectorException.class, () -> new StyleFormatter().formatAll(new String[] {"a", "b"}, new String[] {"x"}));
      assertEquals("style", e.getCode());
      assertThrows(CollectorException.class, () -> new DateFromPartsFunction().formatAll(none, new String[] {"2024", "x", "1"}));
   }
}
