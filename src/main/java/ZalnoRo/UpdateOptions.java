package ZalnoRo;

/**
 * The options of a bulk UPDATE: its values by name (continueonerror).
 */
public class UpdateOptions implements ActionOptions {
   public Event values = new Event();
}
