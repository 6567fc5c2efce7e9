package ZalnoRo;

import java.util.List;
import java.util.Map;

/**
 * The table an operation fills row by row: a row is a list of values whose positions the column
 * map names (name to position); each row added becomes the context's output row, which the
 * operation then pushes.
 */
public class VirtualTable {
   private final ActionContext context;
   private boolean useColumnMap;
   private Map<?, ?> columnMap;

   public VirtualTable(ActionContext context) {
      this.context = context;
   }

   /**
    * Whether the rows' values are named by the column map (else by their positions, as "1", "2"...).
    */
   public void setUseColumnMap(boolean useColumnMap) {
      this.useColumnMap = useColumnMap;
   }

   public void setColumnMap(Map<?, ?> columnMap) {
      this.columnMap = columnMap;
   }

   public void addRow(List<?> values) {
      if (this.useColumnMap && this.columnMap != null) {
         for (Map.Entry<?, ?> c : this.columnMap.entrySet()) {
            int at = ((Number)c.getValue()).intValue();
            Object v = at < values.size() ? values.get(at) : null;
            this.context.setOutput(String.valueOf(c.getKey()), v == null ? null : String.valueOf(v));
         }
      } else {
         for (int i = 0; i < values.size(); i++) {
            this.context.setOutput(String.valueOf(i + 1), values.get(i) == null ? null : String.valueOf(values.get(i)));
         }
      }
   }
}
