package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits delimited text, given in chunks, into rows of values for a RecordSource. A value may be
 * quoted to hold delimiters, line breaks and (doubled, or after the escape character) quotes.
 * Rows end at a line break (CR, LF or CRLF) or at the row delimiter set. Comment rows (#) at the
 * top can be skipped, values trimmed and cut to a length.
 */
public class CsvParser implements RequestHandler {
   private final RecordSource target;
   private final String delimiter;
   private final boolean trim;
   private final char quote;
   private char escape;
   private boolean skipComments;
   private String rowDelimiter = "";
   private int maxCellLength = -1;

   private final StringBuilder value = new StringBuilder();
   private final List<String> row = new ArrayList<String>();
   private boolean inQuotes;
   private boolean quoteInQuotes;
   private boolean escaped;
   private boolean quoted;
   private boolean rowStarted;
   private boolean lastWasCR;
   private boolean firstRowSeen;

   public CsvParser(RecordSource target, char delimiter) {
      this(target, String.valueOf(delimiter), false, '"');
   }

   public CsvParser(RecordSource target, String delimiter, boolean trim, char quote) {
      this.target = target;
      this.delimiter = Strings.isNullOrEmpty(delimiter) ? "," : delimiter;
      this.trim = trim;
      this.quote = quote;
      this.escape = quote;
   }

   /**
    * A parser with the reading options of the context's table (QueryOptions) that pushes each
    * row to the context: the first row names the values when the table has a header, else they
    * are Col0, Col1...
    */
   public CsvParser(ActionContext context) throws CollectorException {
      this(new RowPusher(context, QueryOptions.create(context, context.getSettings(), context.getConnection())));
   }

   private CsvParser(RowPusher pusher) {
      this(pusher, pusher.options.delimiter, pusher.options.trimSpaces, pusher.options.quoteChar);
      this.setEscapeChar(pusher.options.escapeChar);
      this.setSkipComments(pusher.options.skipComments);
      this.setRowDelimiter(pusher.options.rowDelimiter);
      this.setMaxCellLength(pusher.options.maxCellLength);
   }

   public void setEscapeChar(char escape) {
      this.escape = escape;
   }

   public void setSkipComments(boolean skip) {
      this.skipComments = skip;
   }

   /**
    * The text that ends a row; null or empty for line breaks.
    */
   public void setRowDelimiter(String delimiter) {
      String d = delimiter == null ? "" : delimiter.replace("\\r", "\r").replace("\\n", "\n").replace("\\t", "\t");
      this.rowDelimiter = d.equals("\n") || d.equals("\r\n") ? "" : d;
   }

   /**
    * The most characters a value keeps; -1 for no limit.
    */
   public void setMaxCellLength(int length) {
      this.maxCellLength = length;
   }

   public void parse(String text) {
      for (int i = 0; i < text.length(); i++) {
         this.process(text.charAt(i));
      }
   }

   @Override
   public void write(char[] buffer, int start, int length) {
      for (int i = start; i < start + length; i++) {
         this.process(buffer[i]);
      }
   }

   /**
    * Reads the whole stream, decoded with the charset of the parser's context (UTF-8 when it has
    * none), and ends the text.
    */
   public void parse(InputSource input) throws CollectorException {
      String charset = this.target instanceof RowPusher ? ((RowPusher)this.target).options.charset : "UTF-8";
      TextDecoder decoder = new TextDecoder(charset);
      byte[] buffer = new byte[8192];
      try {
         int n;
         while ((n = input.read(buffer)) > 0) {
            this.parse(decoder.decode(buffer, 0, n));
         }
         input.close();
      } catch (java.io.IOException e) {
         throw new CollectorException("300", "Could not read the file: " + e.getMessage(), e);
      }
      this.finish();
   }

   /**
    * Ends the text: the row under way, if any, is given.
    */
   @Override
   public void finish() {
      if (this.rowStarted || this.value.length() > 0 || this.inQuotes) {
         this.endRow();
      }
   }

   private void process(char c) {
      if (this.inQuotes) {
         if (this.escaped) {
            this.escaped = false;
            this.value.append(c == this.quote ? c : this.escape + "" + c);
            return;
         }
         if (this.quoteInQuotes) {
            this.quoteInQuotes = false;
            if (c == this.quote) {
               this.value.append(c);
               return;
            }
            this.inQuotes = false;
         } else {
            if (c == this.quote) {
               if (this.escape == this.quote) {
                  this.quoteInQuotes = true;
               } else {
                  this.inQuotes = false;
               }
               return;
            }
            if (c == this.escape) {
               this.escaped = true;
               return;
            }
            this.value.append(c);
            return;
         }
      }
      if (c == this.quote && this.value.toString().trim().isEmpty() && !this.quoted) {
         this.inQuotes = true;
         this.quoted = true;
         this.rowStarted = true;
         this.value.setLength(0);
         return;
      }
      if (this.rowDelimiter.isEmpty() && (c == '\n' || c == '\r')) {
         boolean crlf = c == '\n' && this.lastWasCR;
         this.lastWasCR = c == '\r';
         if (!crlf) {
            this.endRow();
         }
         return;
      }
      this.lastWasCR = false;
      this.value.append(c);
      this.rowStarted = true;
      if (endsWith(this.value, this.delimiter)) {
         this.value.setLength(this.value.length() - this.delimiter.length());
         this.endValue();
      } else if (!this.rowDelimiter.isEmpty() && endsWith(this.value, this.rowDelimiter)) {
         this.value.setLength(this.value.length() - this.rowDelimiter.length());
         this.endRow();
      }
   }

   private static boolean endsWith(StringBuilder text, String suffix) {
      int n = text.length() - suffix.length();
      return n >= 0 && text.indexOf(suffix, n) == n;
   }

   private void endValue() {
      String v = this.value.toString();
      if (this.trim) {
         v = v.trim();
      }
      if (this.maxCellLength >= 0 && v.length() > this.maxCellLength) {
         v = v.substring(0, this.maxCellLength);
      }
      this.row.add(v);
      this.value.setLength(0);
      this.quoted = false;
      this.inQuotes = false;
      this.quoteInQuotes = false;
   }

   private void endRow() {
      if (this.rowStarted || this.value.length() > 0) {
         this.endValue();
      }
      boolean comment = this.skipComments && !this.firstRowSeen && !this.row.isEmpty() && this.row.get(0).startsWith("#");
      if (!comment) {
         if (!this.row.isEmpty()) {
            this.firstRowSeen = true;
         }
         for (String v : this.row) {
            this.target.addValue(v);
         }
         this.target.endRow();
      }
      this.row.clear();
      this.rowStarted = false;
   }

   /**
    * Pushes the rows of a table to its context, the header row naming the values.
    */
   private static class RowPusher implements RecordSource {
      private final ActionContext context;
      private final QueryOptions options;
      private final List<String> values = new ArrayList<String>();
      private List<String> names;

      RowPusher(ActionContext context, QueryOptions options) {
         this.context = context;
         this.options = options;
      }

      @Override
      public void addValue(String value) {
         this.values.add(value);
      }

      @Override
      public void endRow() {
         if (this.values.isEmpty()) {
            return;
         }
         if (this.names == null && this.options.header) {
            this.names = new ArrayList<String>(this.values);
         } else {
            Event row = this.context.getEvent();
            for (int i = 0; i < this.values.size(); i++) {
               String name = this.names != null && i < this.names.size() ? this.names.get(i) : "Col" + i;
               row.setValue(name, this.options.emptyAsNull && this.values.get(i).isEmpty() ? null : this.values.get(i));
            }
            this.context.commit();
         }
         this.values.clear();
      }
   }
}
