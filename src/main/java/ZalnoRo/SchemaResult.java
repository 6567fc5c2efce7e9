package ZalnoRo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The columns of a query, answered from its tables' column metadata without reading rows: "*"
 * gives a table's columns, a column its metadata, any other item a text column.
 */
public class SchemaResult extends RowSet implements ColumnResolver {
   private final Connection connection;
   private final ExpressionVisitor statement;
   private Hashtable<String, ColumnMetadata> metadata = new Hashtable<String, ColumnMetadata>();
   private Column[] columns;

   @SuppressWarnings({"unchecked", "rawtypes"})
   public SchemaResult(Connection connection, ExpressionVisitor statement, List rows) {
      super(null, rows);
      this.connection = connection;
      this.statement = statement;
   }

   @SuppressWarnings({"unchecked", "rawtypes"})
   public void setMetadata(Hashtable metadata) {
      this.metadata = metadata;
   }

   private ColumnMetadata table(StatementNode table) throws Exception {
      String key = table.getTableName().toLowerCase();
      if (!this.metadata.containsKey(key)) {
         this.metadata.put(key, new ColumnMetadata(this.connection.getColumns(table.getCatalog(), table.getSchema(), table.getTableName())));
      }
      return this.metadata.get(key);
   }

   @Override
   public Column[] getColumns() {
      if (this.columns == null) {
         try {
            this.columns = this.describe();
         } catch (Exception e) {
            throw new IllegalStateException(Strings.errorMessage(e), e);
         }
      }
      return this.columns;
   }

   @Override
   public int getColumnCount() {
      return this.getColumns().length;
   }

   private Column[] describe() throws Exception {
      QueryBlock query = (QueryBlock)this.statement;
      List<Column> result = new ArrayList<Column>();
      for (ValueVisitor item : query.getColumns()) {
         if (item instanceof TableReference && "*".equals(((TableReference)item).getName())) {
            for (StatementNode table : query.getTables()) {
               if (((TableReference)item).getOwner() == null || ((TableReference)item).getOwner().getAlias().equalsIgnoreCase(table.getAlias())) {
                  for (Column c : this.table(table).getColumns()) {
                     result.add(c);
                  }
               }
            }
         } else if (item instanceof TableReference) {
            TableReference r = (TableReference)item;
            Column found = null;
            for (StatementNode table : query.getTables()) {
               if (found == null && table.isSimpleTable() && (r.getOwner() == null || r.getOwner().getAlias().equalsIgnoreCase(table.getAlias()))) {
                  found = this.table(table).find(r.getName());
               }
            }
            if (found == null) {
               throw new CollectorException("Query", "The column [" + r + "] was not found.");
            }
            String label = r.getAliasName() != null ? r.getAliasName() : found.getColumnName();
            result.add(Column.describe(found.getTable(), label, found.getSize(), found.getBufferLength(), found.isKey(), found.getComment()));
         } else {
            String label = item instanceof SelectExpression && ((SelectExpression)item).getName() != null ? ((SelectExpression)item).getName() : "Col" + (result.size() + 1);
            if (item instanceof FunctionCall) {
               label = ((FunctionCall)item).getAliasName() != null ? ((FunctionCall)item).getAliasName() : ((FunctionCall)item).getName();
            }
            result.add(Column.describe("", label, java.sql.Types.VARCHAR, 2000, false, null));
         }
      }
      return result.toArray(new Column[0]);
   }

   /**
    * Decides the query's columns from its tables' column metadata.
    */
   @Override
   public void resolve(ColumnResolution resolution) throws Exception {
      resolution.columns = this.describe();
   }
}
