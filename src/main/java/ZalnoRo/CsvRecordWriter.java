package ZalnoRo;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes rows as delimited text. A value that holds the delimiter, the quote character or a line
 * break, or starts or ends with a blank, is quoted; a quote inside it is doubled (or preceded by
 * QuoteEscapeCharacter). The header is written before the first row when HDR is true; a row of
 * nulls is the header itself. StartWithNewLine puts a line break before the first line, and the
 * generated row number (flag 1) is left out.
 */
public class CsvRecordWriter implements RecordWriter {
   protected final InputSource out;
   protected final Event settings;
   protected final String delimiter;
   private final char quote;
   private final String escape;
   private final Charset charset;
   private boolean started;

   public CsvRecordWriter(InputSource out, Event settings) {
      this.out = out;
      this.settings = settings;
      this.delimiter = delimiterOf(settings.getSetting("Delimiter"));
      this.quote = Strings.defaultIfEmpty(settings.getSetting("QuoteCharacter"), "\"").charAt(0);
      this.escape = Strings.defaultIfEmpty(settings.getSetting("QuoteEscapeCharacter"), String.valueOf(this.quote));
      this.charset = Charset.forName(CharsetNames.normalize(Strings.defaultIfEmpty(settings.getSetting("Charset"), "UTF-8")));
   }

   /**
    * The delimiter a format name or a delimiter stands for: "," for CsvDelimited, a tab for
    * TabDelimited, x for Delimited(x).
    */
   public static String delimiterOf(String format) {
      String f = SchemaDefinition.resolveFormatName(format);
      if (f.equals("TabDelimited")) {
         return "\t";
      }
      if (f.toLowerCase().startsWith("delimited(") && f.endsWith(")") && f.length() > 11) {
         return f.substring(10, f.length() - 1);
      }
      return ",";
   }

   @Override
   public void write(WriteRequest request) throws CollectorException {
      int skip = (request.flags & 1) != 0 ? 1 : 0;
      if (request.operation == WriteRequest.Operation.INSERT) {
         if (request.nullValues) {
            this.line(request.columns, skip);
            return;
         }
         if (!this.started && Strings.toBoolean(this.settings.getSetting("HDR"), true)) {
            this.line(request.columns, skip);
         }
         this.line(request.values, skip);
         return;
      }
      if (request.operation == WriteRequest.Operation.DELETE && request.values.size() > request.rowIndex && request.updateColumns.contains(request.values.get(request.rowIndex))) {
         return;
      }
      if (request.operation == WriteRequest.Operation.UPDATE && !request.overrides.isEmpty()) {
         this.line(new ArrayList<String>(request.overrides.values()), skip);
         return;
      }
      this.line(request.values, skip);
   }

   /**
    * Writes the values from index skip on as one line.
    */
   protected void line(List<String> values, int skip) throws CollectorException {
      StringBuilder text = new StringBuilder();
      if (!this.started && Strings.toBoolean(this.settings.getSetting("StartWithNewLine"), false)) {
         text.append("\r\n");
      }
      for (int i = skip; i < values.size(); i++) {
         if (i > skip) {
            text.append(this.delimiter);
         }
         text.append(this.quote(values.get(i)));
      }
      text.append("\r\n");
      this.started = true;
      this.emit(text.toString());
   }

   protected void emit(String text) throws CollectorException {
      try {
         byte[] bytes = text.getBytes(this.charset);
         this.out.write(bytes, 0, bytes.length);
      } catch (IOException e) {
         throw new CollectorException("300", Strings.errorMessage(e));
      }
   }

   private String quote(String value) {
      if (value == null) {
         return "";
      }
      String q = String.valueOf(this.quote);
      boolean needs = value.contains(this.delimiter) || value.contains(q) || value.contains("\n") || value.contains("\r") || !value.isEmpty() && (Character.isWhitespace(value.charAt(0)) || Character.isWhitespace(value.charAt(value.length() - 1)));
      return needs ? q + value.replace(q, this.escape + q) + q : value;
   }

   @Override
   public void close() {
   }
}
