package ZalnoRo;

import java.util.HashMap;
import java.util.Map;

/**
 * The cursor of a statement's result for SQLSetPos: the row it stands on (from 0, -1 before the
 * first), and the values and status of that row as the application's buffers last held them.
 */
public class CursorBuffer {
   private int position = -1;
   private final Map<Integer, Object> lengths = new HashMap<Integer, Object>();
   private int status;

   /**
    * The cursor moved on to the next row.
    */
   public void advance() {
      this.position++;
      this.lengths.clear();
   }

   public int getPosition() {
      return this.position;
   }

   public void setPosition(int position) {
      this.position = position;
   }

   /**
    * The value the application's buffer of a column (from 0) holds.
    */
   public void setLength(int column, Object value) {
      this.lengths.put(column, value);
   }

   public Object getLength(int column) {
      return this.lengths.get(column);
   }

   /**
    * The row status (SQL_ROW_SUCCESS 0, SQL_ROW_ERROR 5) of the current row.
    */
   public void setStatus(int status) {
      this.status = status;
   }

   public int getStatus() {
      return this.status;
   }

   public void close() {
      this.position = -1;
      this.lengths.clear();
   }
}
