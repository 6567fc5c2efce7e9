package ZalnoRo;

import java.util.List;

/**
 * ALTER TABLE on a CSV file (op csvproviderAlterTable): ADD appends columns, empty in every row;
 * DROP removes a column from the header and every row.
 */
public class CsvAlterTableOperation implements ResultListener {
   @Override
   public void execute(ActionContext context) throws CollectorException {
      Connection connection = context.getConnection();
      String table = context.getValue("TableName");
      String path = TableFile.requirePath(context);
      String delimiter = connection.getString("FMT", ",");
      List<List<String>> rows = TableFile.read(path, delimiter).getRows();
      if (rows.isEmpty()) {
         throw new CollectorException("300", "The table [" + table + "] has no header to alter.");
      }
      List<String> header = rows.get(0);
      AlterTableOperation alter = (AlterTableOperation)((ParsedStatement)context.getAttribute("query")).getStatement();
      for (Value v : alter.getValues()) {
         String name = v.getRawValue() instanceof Column ? ((Column)v.getRawValue()).getColumnName() : String.valueOf(v.getRawValue());
         int at = -1;
         for (int i = 0; i < header.size(); i++) {
            at = header.get(i).equalsIgnoreCase(name) ? i : at;
         }
         if (alter.getKind() == AlterTableAction.ADD_COLUMN) {
            if (at >= 0) {
               throw new CollectorException("300", "The column [" + name + "] already exists in the table [" + table + "].");
            }
            for (int r = 0; r < rows.size(); r++) {
               rows.get(r).add(r == 0 ? name : null);
            }
         } else {
            if (at < 0) {
               throw new CollectorException("300", "The column [" + name + "] was not found in the table [" + table + "].");
            }
            for (List<String> row : rows) {
               if (at < row.size()) {
                  row.remove(at);
               }
            }
         }
      }
      Event settings = new Event();
      settings.setValue("Delimiter", delimiter);
      TableFile.write(path, rows, settings);
      connection.clearCache();
      ResultReporter.report(context, 0);
   }
}
