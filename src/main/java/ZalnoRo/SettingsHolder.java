package ZalnoRo;

import java.util.List;

/**
 * A cursor over parsed settings rows: next() moves to a row, get(i) reads its field i.
 */
public class SettingsHolder {
   private final List<String[]> rows;
   private int index = -1;

   public SettingsHolder(List<String[]> rows) {
      this.rows = rows;
   }

   public boolean next() {
      return ++this.index < this.rows.size();
   }

   public String get(int field) {
      String[] row = this.rows.get(this.index);
      return field < row.length ? row[field] : null;
   }
}
