package ZalnoRo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tables of a table list, to tell whether one of a name is among them; a list that tables
 * are added to.
 */
public class RecordSetFilter {
   private final List<TableInfo> tables = new ArrayList<TableInfo>();

   public RecordSetFilter() {
   }

   public RecordSetFilter(TableInfo[] tables) {
      this.addAll(tables);
   }

   public void add(TableInfo table) {
      this.tables.add(table);
   }

   public void addAll(TableInfo[] tables) {
      this.tables.addAll(Arrays.asList(tables));
   }

   public TableInfo[] toArray() {
      return this.tables.toArray(new TableInfo[0]);
   }

   public boolean accepts(String name) {
      for (TableInfo t : this.tables) {
         if (name.equalsIgnoreCase(t.getName())) {
            return true;
         }
      }
      return false;
   }

   public boolean contains(String name) {
      return this.accepts(name);
   }

   /**
    * The attribute of the table of the name; the name itself when the table has none.
    */
   public String lookup(String name, String attribute) {
      for (TableInfo t : this.tables) {
         if (name.equalsIgnoreCase(t.getName())) {
            return Strings.defaultIfEmpty(t.getAttribute(attribute), name);
         }
      }
      return name;
   }
}
