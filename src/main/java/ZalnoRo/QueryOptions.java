package ZalnoRo;

/**
 * How to read one CSV file of a table: the file, its schema.ini section, and the format,
 * header, charset and value options, each from the schema.ini first, then the command's
 * settings, then the connection's properties.
 */
public class QueryOptions {
   public String uri;
   public SchemaIni schema;
   public boolean schemaSection;
   public boolean header;
   public String delimiter = ",";
   public boolean fixedLength;
   public char quoteChar = '"';
   public char escapeChar = '"';
   public boolean skipComments;
   public String rowDelimiter;
   public int maxCellLength = -1;
   public boolean trimSpaces;
   public boolean emptyAsNull;
   public String nullValues;
   public boolean ignoreBlankRows;
   public boolean ignoreIncompleteRows;
   public int limit = -1;
   public int skipTop;
   public boolean includeEmptyHeaders;
   public boolean includeResourceColumn;
   public String resourceColumn = "URI";
   public boolean rowNumbers;
   public boolean paging;
   public int verbosity;
   public String charset;
   public int scanRows;

   private Event settings;
   private Connection connection;

   /**
    * The options of the file that the settings' URI names, else of the table that the context
    * (or the TableName setting) names, else of the connection's URI.
    */
   public static QueryOptions create(ActionContext context, Event settings, Connection connection) throws CollectorException {
      QueryOptions o = new QueryOptions();
      o.settings = settings;
      o.connection = connection;
      o.uri = settings.getValue("URI");
      if (Strings.isNullOrEmpty(o.uri)) {
         TableInfo table = OperatorUtils.resolveJob(context, Strings.defaultIfEmpty(settings.getValue("TableName"), context.getName()), false);
         o.uri = table != null ? table.getAttribute("other:uri") : connection.getUri();
      }
      boolean aggregated = Strings.toBoolean(o.value("AggregateFiles"), false);
      SchemaIni schema = new SchemaIni(o.uri, o.value("SchemaIniLocation"), null, (NamedValueStore)context.getAttribute("statestore"), connection, aggregated, o.value("IncludeFiles"));
      if (schema.ensureSchemaCached(context, settings)) {
         o.schemaSection = schema.loadSchema();
         o.schema = schema;
      }
      if (o.schemaSection) {
         o.delimiter = schema.getDelimiter();
         o.fixedLength = schema.isFixedLength();
      } else {
         o.parseFormat(o.schema != null && o.schema.hasFormatFlag() ? o.schema.getFormat() : Strings.defaultIfEmpty(o.value("FMT"), "CsvDelimited"));
      }
      o.header = o.schema != null && o.schema.hasColNameHeaderFlag() ? o.schema.isColNameHeader() : Strings.toBoolean(o.value("IncludeColumnHeaders"), true) && Strings.toBoolean(o.value("HDR"), true);
      o.charset = CharsetNames.normalize(o.schema != null && o.schema.hasCharacterSetFlag() ? o.schema.getCharacterSet() : Strings.defaultIfEmpty(o.value("Charset"), "UTF-8"));
      o.scanRows = o.schema != null && o.schema.getMaxScanRows() > 0 ? o.schema.getMaxScanRows() : Strings.parseInt(o.value("RowScanDepth"), 100);
      o.quoteChar = Strings.defaultIfEmpty(o.value("QuoteCharacter"), "\"").charAt(0);
      o.escapeChar = Strings.defaultIfEmpty(o.value("QuoteEscapeCharacter"), String.valueOf(o.quoteChar)).charAt(0);
      o.skipComments = Strings.toBoolean(o.value("SkipHeaderComments"), false);
      o.rowDelimiter = o.value("RowDelimiter");
      o.maxCellLength = Strings.parseInt(o.value("MaxCellLength"), -1);
      o.trimSpaces = Strings.toBoolean(o.value("TrimSpaces"), false);
      o.emptyAsNull = Strings.toBoolean(o.value("PushEmptyValuesAsNull"), false);
      o.nullValues = o.value("NullValues");
      o.ignoreBlankRows = Strings.toBoolean(o.value("IgnoreBlankRows"), false);
      o.ignoreIncompleteRows = Strings.toBoolean(o.value("IgnoreIncompleteRows"), false);
      o.limit = Strings.parseInt(settings.getValue("limit"), -1);
      o.skipTop = Strings.parseInt(o.value("SkipTop"), 0);
      o.includeEmptyHeaders = Strings.toBoolean(o.value("IncludeEmptyHeaders"), false);
      o.includeResourceColumn = Strings.toBoolean(o.value("IncludeResourceColumns"), false);
      o.rowNumbers = Strings.toBoolean(o.value("UseRowNumbers"), false);
      o.verbosity = Strings.parseInt(o.value("Verbosity"), 1);
      o.paging = settings.contains("rows@next");
      settings.setValue("charset", o.charset);
      return o;
   }

   /**
    * The setting of the command, else the connection property.
    */
   private String value(String name) {
      String v = this.settings.getValue(name);
      return Strings.isNullOrEmpty(v) ? this.connection.getString(name) : v;
   }

   /**
    * CsvDelimited, TabDelimited, FixedLength or Delimited(x); a single character is the
    * delimiter itself.
    */
   private void parseFormat(String format) throws CollectorException {
      String f = format.trim().toLowerCase();
      if (f.equals("csvdelimited")) {
         this.delimiter = ",";
      } else if (f.equals("tabdelimited")) {
         this.delimiter = "\t";
      } else if (f.equals("fixedlength")) {
         this.fixedLength = true;
      } else if (f.startsWith("delimited(") && f.endsWith(")") && f.length() > 11) {
         this.delimiter = format.trim().substring(10, format.trim().length() - 1);
      } else if (format.length() == 1) {
         this.delimiter = format;
      } else {
         throw new CollectorException("300", "Invalid format [" + format + "]: use CsvDelimited, TabDelimited, FixedLength or Delimited(x).");
      }
   }

   /**
    * The options as the settings of a CsvRowReader: delimiter, Encoding, HDR and PageSize.
    */
   public Event toReaderSettings() {
      Event e = new Event();
      e.setValue("delimiter", this.delimiter);
      e.setValue("Encoding", this.charset);
      e.setValue("HDR", String.valueOf(this.header));
      e.setValue("PageSize", Strings.defaultIfEmpty(this.value("PageSize"), "1000"));
      return e;
   }
}
