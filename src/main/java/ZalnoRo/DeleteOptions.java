package ZalnoRo;

/**
 * The options of a bulk DELETE: its values by name (continueonerror).
 */
public class DeleteOptions implements ActionOptions {
   public Event values = new Event();
}
