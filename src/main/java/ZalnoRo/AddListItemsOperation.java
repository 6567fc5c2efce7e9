package ZalnoRo;

/**
 * Adds items to a list: UpdateListItems with the New command (the bulk INSERT path).
 */
public class AddListItemsOperation extends UpdateListItemsOperation {
   /**
    * A new item has no ID yet: "New" stands for it.
    */
   @Override
   public void execute(ActionContext request) throws CollectorException {
      if (Strings.isNullOrEmpty(request.getInput("itemid"))) {
         request.setInput("itemid", "New");
      }
      super.execute(request);
   }

   @Override
   protected String getCommand() {
      return "New";
   }
}
