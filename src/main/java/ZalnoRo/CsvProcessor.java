package ZalnoRo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rewrites a CSV file for an UPDATE or a DELETE (by the context's method MERGE or DELETE): its
 * rows are numbered from 1 as they are read, and the rows whose numbers the statement matched are
 * changed (the context's "Updates": number → column → value) or left out ("Deletes").
 */
public class CsvProcessor {
   @SuppressWarnings("unchecked")
   public void run(ActionContext context) throws CollectorException {
      CsvDataWriter writer = new CsvDataWriter();
      writer.setCallback(context);
      writer.initialize(context.getAttached());
      try {
         if ("DELETE".equalsIgnoreCase(context.getValue("method"))) {
            writer.delete("RowNumber", (ArrayList<String>)context.getAttribute("Deletes"));
         } else {
            writer.update("RowNumber", (ArrayList<String>)context.getAttribute("UpdateColumns"), (HashMap<String, HashMap<String, String>>)context.getAttribute("Updates"));
         }
         writer.commit();
      } catch (java.io.IOException e) {
         throw new CollectorException("300", Strings.errorMessage(e));
      } finally {
         writer.close();
      }
   }
}
