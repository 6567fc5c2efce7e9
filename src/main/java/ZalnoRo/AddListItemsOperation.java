package ZalnoRo;

/**
 * Adds items to a list: UpdateListItems with the New command (the bulk INSERT path).
 */
public class AddListItemsOperation extends UpdateListItemsOperation {
   @Override
   protected String getCommand() {
      return "New";
   }
}
