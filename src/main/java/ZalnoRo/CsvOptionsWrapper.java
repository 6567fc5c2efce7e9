package ZalnoRo;

import java.sql.Types;
import java.util.Arrays;

/**
 * The Get of a CSV table (the csvproviderCSVOptionsWrapper operation of sys_data): the rows of the
 * table's file, read with the file's options (header, delimiter and charset, from its schema.ini
 * section or the connection) and typed by the table's columns. With AggregateFiles the
 * AggregatedFiles view gives the rows of every file through AggregateRowIterator.
 */
public class CsvOptionsWrapper extends AggregatedFilesTable implements RecordProcessor {
   @Override
   public void execute(ActionContext context) throws CollectorException {
      if ("Add".equalsIgnoreCase(context.getValue("operation"))) {
         new CsvInsertOperation().execute(context);
         return;
      }
      if (!"Get".equalsIgnoreCase(context.getValue("operation"))) {
         throw new CollectorException("300", "The operation [" + context.getValue("operation") + "] is not available.");
      }
      String table = Strings.defaultIfEmpty(context.getValue("TableName"), context.getName());
      Column[] columns = TableColumnsOperation.toColumns(table, TableColumnsOperation.describe(context, table));
      context.setColumns(columns);
      if (table.equalsIgnoreCase(AGGREGATED_FILES_TABLE) && Strings.toBoolean(context.getConnection().getString("AggregateFiles"), false)) {
         // Each page is a run of PageSize rows at most (a run that ends a file goes on into the
         // next) from where the last one stopped; the rows@next token of its last row asks for the
         // next page, and an empty page ends the read.
         PlanContext query = new PlanContext(new SqlParser((QueryBlock)context.getAttribute("Query")), context, null, null);
         try {
            PagedQueryResult pages = new PagedQueryResult(new QueryEngine(context.getConnection()), context.getConnection(), context, new java.util.Hashtable(), new ExecutionPlan(new AggregateRowIterator()), query, null, 0);
            try {
               do {
                  pages.fetchRows();
               } while (pages.hasNextPage());
            } finally {
               pages.close();
            }
         } catch (CollectorException e) {
            throw e;
         } catch (Exception e) {
            throw new CollectorException("300", e.getMessage(), e);
         }
         return;
      }
      this.initialize(context);
      QueryOptions options = QueryOptions.create(context, this.providerProps, this.connection);
      // fixed-length files, and files of remote storages, which only their provider reads
      if (options.fixedLength || ConnectorFactory.getConnectionType(options.uri, this.connection) != StorageType.LOCAL_FILE) {
         new QueryResultHandler().execute(context);
         return;
      }
      CsvRowReader reader;
      try {
         reader = new CsvRowReader(this.connection, options.toReaderSettings(), options.uri, -1, columns);
      } catch (java.io.IOException e) {
         throw new CollectorException("300", "Could not read the file [" + options.uri + "]: " + e.getMessage(), e);
      }
      try {
         // with UseRowNumbers, RowNumber is the row's position in the file, from 1
         for (int position = 1; reader.next(); position++) {
            Event row = context.getEvent();
            for (int i = 0; i < columns.length; i++) {
               String value = options.rowNumbers && "RowNumber".equalsIgnoreCase(columns[i].getColumnName()) ? String.valueOf(position) : (String)reader.getValue(i, Types.VARCHAR);
               boolean nullValue = value != null && !Strings.isNullOrEmpty(options.nullValues) && Arrays.asList(options.nullValues.split(",")).contains(value);
               row.setValue(columns[i].getColumnName(), nullValue || options.emptyAsNull && "".equals(value) ? null : value);
            }
            context.commit();
         }
      } catch (CollectorException e) {
         throw e;
      } catch (Exception e) {
         throw new CollectorException("300", e.getMessage(), e);
      } finally {
         try {
            reader.close();
         } catch (Exception e) {
            // the rows are read; a failed close loses nothing
         }
      }
   }
}
