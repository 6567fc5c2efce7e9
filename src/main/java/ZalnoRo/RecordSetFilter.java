package ZalnoRo;

/**
 * The tables of a table list, to tell whether one of a name is among them.
 */
public class RecordSetFilter {
   private final TableInfo[] tables;

   public RecordSetFilter(TableInfo[] tables) {
      this.tables = tables;
   }

   public boolean accepts(String name) {
      for (TableInfo t : this.tables) {
         if (name.equalsIgnoreCase(t.getName())) {
            return true;
         }
      }
      return false;
   }
}
