package ZalnoRo;

import java.util.Vector;

/**
 * The values of a system-table row, by column index.
 */
public class RowData {
   private final boolean deleted;
   private final Object source;
   private final Vector<?> values;
   private final Object key;

   /**
    * source is what the row came from: a schema, or whether row ids are included.
    */
   public RowData(boolean deleted, Object source, Vector<?> values, Object key) {
      this.deleted = deleted;
      this.source = source;
      this.values = values;
      this.key = key;
   }

   public boolean isDeleted() {
      return this.deleted;
   }

   public Object getSource() {
      return this.source;
   }

   public Vector<?> getValues() {
      return this.values;
   }

   public Object getKey() {
      return this.key;
   }
}
