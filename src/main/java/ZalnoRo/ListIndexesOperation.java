package ZalnoRo;

/**
 * The coreListIndexes operation of sys_indexes: one primary, unique index per key column of the
 * table that TableName names, else of every table of the list, as the column metadata marks its
 * keys (the RowNumber column that UseRowNumbers adds); a session view has none.
 */
public class ListIndexesOperation implements ResultListener {
   @Override
   public void execute(ActionContext context) throws CollectorException {
      for (String table : TableColumnsOperation.tableNames(context)) {
         // A view has no index.
         if (context.getConnection().getViews().containsKey(table)) {
            continue;
         }
         for (Event column : TableColumnsOperation.describe(context, table)) {
            if (Strings.toBoolean(column.getValue("IsKey"), false)) {
               Event row = new Event();
               row.setValue("IndexName", "PK_" + table + "_" + column.getValue("ColumnName"));
               row.setValue("ColumnName", column.getValue("ColumnName"));
               row.setValue("CatalogName", column.getValue("CatalogName"));
               row.setValue("SchemaName", column.getValue("SchemaName"));
               row.setValue("TableName", table);
               row.setValue("IsUnique", "true");
               row.setValue("IsPrimary", "true");
               row.setValue("Type", column.getValue("DataTypeName"));
               row.setValue("SortOrder", "A");
               // Each key column is an index of its own, so it is the first column of it.
               row.setValue("Ordinal_Position", "0");
               context.push(row);
            }
         }
      }
   }
}
