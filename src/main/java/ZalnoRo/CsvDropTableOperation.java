package ZalnoRo;

/**
 * DROP TABLE on a CSV file (op csvproviderDropTable): deletes the table's file.
 */
public class CsvDropTableOperation implements ResultListener {
   @Override
   public void execute(ActionContext context) throws CollectorException {
      Connection connection = context.getConnection();
      String table = context.getValue("TableName");
      String path = TableFile.requirePath(context);
      if (!Strings.deleteFile(path)) {
         throw new CollectorException("300", "Could not delete the file of table [" + table + "].");
      }
      connection.clearCache();
      ResultReporter.report(context, 0);
   }
}
