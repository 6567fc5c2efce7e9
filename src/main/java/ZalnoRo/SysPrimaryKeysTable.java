package ZalnoRo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * System table sys_primarykeys: the columns of each table's primary key, as sys_indexes lists
 * them (IsPrimary), with their position in the key from 1 and the key's name.
 */
class SysPrimaryKeysTable extends AbstractSysTable {
   public SysPrimaryKeysTable() {
      super("sys_primarykeys");
   }

   @Override
   public void initColumns() throws Exception {
      this.columns = new Column[] {
         this.createColumn(0, "CatalogName", 255),
         this.createColumn(1, "SchemaName", 255),
         this.createColumn(2, "TableName", 255),
         this.createColumn(3, "ColumnName", 255),
         Column.describe(this.name, "KeySeq", java.sql.Types.SMALLINT, 2, false, null),
         this.createColumn(5, "KeyName", 255)};
   }

   @Override
   public List<Event> getProcedureRows(ExecutionContext context, QueryBlock query, SqlOptions options) throws Exception {
      Event inputs = new Event();
      String table = this.getStringArgument(query, "TableName", options);
      if (table != null) {
         inputs.setValue("TableName", table);
      }
      ActionContext indexes = new ActionContext(((ConnectionAwareContext)context).getConnection(), "sys_indexes", inputs);
      new ListIndexesOperation().execute(indexes);
      List<Event> result = new ArrayList<Event>();
      String lastTable = null;
      short keySeq = 0;
      for (Event index : indexes.getOutput()) {
         if (!Strings.toBoolean(index.getValue("IsPrimary"), false)) {
            continue;
         }
         keySeq = index.getValue("TableName").equals(lastTable) ? (short)(keySeq + 1) : 1;
         lastTable = index.getValue("TableName");
         Vector<Object> row = new Vector<Object>();
         row.add(index.getValue("CatalogName"));
         row.add(index.getValue("SchemaName"));
         row.add(lastTable);
         row.add(index.getValue("ColumnName"));
         row.add(keySeq);
         row.add(index.getValue("IndexName"));
         result.add(new ResultItem(new Row("", new RowData(false, this.schema, row, null)), true));
      }
      return result;
   }
}
