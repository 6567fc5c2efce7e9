package ZalnoRo;

/**
 * Changes items of a list, each named by its ID field: UpdateListItems with the Update command
 * (the bulk UPDATE path).
 */
public class UpdateItemsOperation extends UpdateListItemsOperation {
   @Override
   protected String getCommand() {
      return "Update";
   }
}
