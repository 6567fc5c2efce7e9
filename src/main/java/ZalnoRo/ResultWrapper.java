package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a result read into memory, so that they can be read again from any row.
 */
public class ResultWrapper extends RowSet {
   public ResultWrapper(RowReader rows) throws Exception {
      super(rows.getColumns(), readAll(rows));
   }

   private static List<Object[]> readAll(RowReader rows) throws Exception {
      List<Object[]> values = new ArrayList<Object[]>();
      int n = rows.getColumnCount();
      while (rows.next()) {
         Object[] row = new Object[n];
         for (int i = 0; i < n; i++) {
            row[i] = rows.getValue(i);
         }
         values.add(row);
      }
      rows.close();
      return values;
   }

   /**
    * Moves to a row by its index from 0; -1 is before the first.
    */
   public void setPosition(int position) {
      this.moveTo(position);
   }
}
