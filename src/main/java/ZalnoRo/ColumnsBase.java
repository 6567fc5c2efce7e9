package ZalnoRo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The fixed columns of a kind of metadata row (a table of a list...): the row of a descriptor,
 * and the descriptor read back from a row source by column name.
 */
abstract class ColumnsBase {
   public abstract ColumnDefinition[] getColumns();

   public abstract Vector toRow(Object descriptor);

   public abstract Object readRow(DataSource source) throws Exception;

   /**
    * The text of the source's current row in the named column; defaultValue when it has no
    * such column or holds null.
    */
   protected String readString(DataSource source, String name, String defaultValue) throws Exception {
      Column[] columns = source.getColumns();
      for (int i = 0; i < columns.length; i++) {
         if (columns[i].getColumnName().equalsIgnoreCase(name)) {
            Object value = source.getValue(i);
            return value == null ? defaultValue : value.toString();
         }
      }
      return defaultValue;
   }

   protected boolean readBoolean(DataSource source, String name, boolean defaultValue) throws Exception {
      return Strings.toBoolean(this.readString(source, name, null), defaultValue);
   }

   /**
    * The lines of the table's further information as one text.
    */
   protected String formatExtraInfo(TableInfo table) {
      List<String> lines = new ArrayList<String>();
      for (Object line : table.getExtraInfo()) {
         lines.add(String.valueOf(line));
      }
      return String.join("\n", lines);
   }

   protected List parseExtraInfo(String text) {
      return Strings.isNullOrEmpty(text) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(text.split("\n")));
   }
}
