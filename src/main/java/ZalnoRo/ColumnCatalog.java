package ZalnoRo;

import java.util.EnumMap;
import java.util.Map;

/**
 * The names of the columns of each category: the pseudo columns of the SharePoint lists
 * (QueryOptions, ViewID) and of the engine's paged reads (RowNumber, rows@next).
 */
public class ColumnCatalog {
   public static final ColumnCatalog DEFAULT = new ColumnCatalog();
   private final Map<ColumnCategory, String[]> names = new EnumMap<ColumnCategory, String[]>(ColumnCategory.class);

   public ColumnCatalog() {
      this.names.put(ColumnCategory.PseudoColumns, new String[] {"QueryOptions", "ViewID", "RowNumber", "rows@next"});
   }

   /**
    * The names of the category; defaults when it has none.
    */
   public String[] getNames(ColumnCategory category, String[] defaults) {
      String[] found = this.names.get(category);
      return found == null ? defaults : found.clone();
   }
}
