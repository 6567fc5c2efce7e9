package ZalnoRo;

/**
 * How an INSERT writes a table's file: its format, how batch files are named and whether they get
 * a folder of their own, whether the generated row number is hidden, and whether rows go at the
 * end of the existing file.
 */
public class InsertOptions extends SchemaDefinition implements ActionOptions {
   /**
    * The values of a bulk INSERT by name (continueonerror).
    */
   public Event values = new Event();
   public String namingConvention;
   public boolean createBatchFolder;
   public boolean hideRowNumber;
   public boolean useAppend;

   public static InsertOptions create(ActionContext context, Event properties, String table, Event settings) {
      InsertOptions options = new InsertOptions();
      String fmt = properties.getValue("FMT");
      options.format = SchemaDefinition.resolveFormatName(fmt);
      options.fixedLength = options.format.equals("FixedLength");
      options.namingConvention = Strings.defaultIfEmpty(properties.getValue("BatchNamingConvention"), "Timestamp_BatchNumber");
      options.createBatchFolder = Strings.toBoolean(properties.getValue("CreateBatchFolder"), true);
      options.hideRowNumber = Strings.toBoolean(properties.getValue("HideRowNumber"), true);
      options.useAppend = Strings.toBoolean(properties.getValue("UseAppend"), true);
      return options;
   }

   /**
    * Rows are added to the end of the file.
    */
   public boolean isAppend() {
      return this.useAppend;
   }
}
