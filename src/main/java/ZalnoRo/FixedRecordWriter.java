package ZalnoRo;

import java.util.List;

/**
 * Writes rows in fixed-length columns: each value cut or padded with blanks to its column's
 * length.
 */
public class FixedRecordWriter extends CsvRecordWriter {
   private final int[] lengths;

   public FixedRecordWriter(InputSource out, Event settings, int[] lengths) {
      super(out, settings);
      this.lengths = lengths;
   }

   @Override
   protected void line(List<String> values, int skip) throws CollectorException {
      StringBuilder text = new StringBuilder();
      for (int i = skip; i < values.size(); i++) {
         int width = this.lengths != null && i - skip < this.lengths.length ? this.lengths[i - skip] : 0;
         String v = values.get(i) == null ? "" : values.get(i);
         text.append(width <= 0 ? v : v.length() > width ? v.substring(0, width) : String.format("%-" + width + "s", v));
      }
      this.emit(text.append("\r\n").toString());
   }
}
