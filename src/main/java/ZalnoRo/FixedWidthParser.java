package ZalnoRo;

/**
 * Splits fixed-length text into rows of values for a RecordSource: each line holds the values
 * one after the other, each as wide as its column.
 */
public class FixedWidthParser implements RequestHandler {
   private final RecordSource target;
   private final int[] widths;
   private final boolean trim;
   private final StringBuilder line = new StringBuilder();
   private boolean lastWasCR;

   public FixedWidthParser(RecordSource target, int[] widths, boolean trim) {
      this.target = target;
      this.widths = widths;
      this.trim = trim;
   }

   @Override
   public void write(char[] buffer, int start, int length) {
      for (int i = start; i < start + length; i++) {
         char c = buffer[i];
         if (c == '\n' || c == '\r') {
            if (!(c == '\n' && this.lastWasCR)) {
               this.endLine();
            }
            this.lastWasCR = c == '\r';
         } else {
            this.lastWasCR = false;
            this.line.append(c);
         }
      }
   }

   @Override
   public void finish() {
      if (this.line.length() > 0) {
         this.endLine();
      }
   }

   private void endLine() {
      if (this.line.length() > 0) {
         int at = 0;
         for (int width : this.widths) {
            String v = this.line.substring(Math.min(at, this.line.length()), Math.min(at + Math.max(width, 0), this.line.length()));
            this.target.addValue(this.trim ? v.trim() : v.replaceAll("\\s+$", ""));
            at += Math.max(width, 0);
         }
      }
      this.target.endRow();
      this.line.setLength(0);
   }
}
