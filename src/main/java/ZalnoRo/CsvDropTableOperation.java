package ZalnoRo;

/**
 * DROP TABLE on a CSV file (op csvproviderDropTable): deletes the table's file.
 */
public class CsvDropTableOperation implements ResultListener {
   @Override
   public void execute(ActionContext context) throws CollectorException {
      Connection connection = context.getConnection();
      String table = context.getValue("TableName");
      String path;
      try {
         path = TableFile.pathOf(connection, table);
      } catch (Exception e) {
         throw new CollectorException("300", Strings.errorMessage(e));
      }
      if (path == null || !Strings.deleteFile(path)) {
         throw new CollectorException("300", "Couldn't find table [" + table + "].");
      }
      connection.clearCache();
      ResultReporter.report(context, 0);
   }
}
