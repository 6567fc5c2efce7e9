package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs queries of a session for its operations: the rows of a table (all of its columns) as a
 * RowSet.
 */
public class QueryRunner {
   private final Connection connection;

   public QueryRunner(Connection connection) {
      this.connection = connection;
   }

   public RowSet query(StatementNode table) throws Exception {
      String sql = "SELECT * FROM " + Strings.escapeName(table.getTableName());
      RowReader reader = this.connection.getFactory().createCommand(this.connection, 1, sql).executeQuery(sql);
      try {
         List<Object[]> rows = new ArrayList<Object[]>();
         while (reader.next()) {
            Object[] row = new Object[reader.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
               row[i] = reader.getValue(i);
            }
            rows.add(row);
         }
         return new RowSet(reader.getColumns(), rows);
      } finally {
         reader.close();
      }
   }
}
