package ZalnoRo;

/**
 * How the table list shows the files of a data source: one view over all of them
 * (AggregateFiles) or a table each, the extensions taken (IncludeFiles, by default those of
 * text files) and the files left out (ExcludeFiles), and how file extensions (ExcludeFileExtensions),
 * folder separators and URL escapes in names are turned into table names.
 */
public class FileTableSettings {
   public boolean aggregated;
   public String uri;
   public String includeFiles;
   public String excludeFiles;
   public boolean excludeFileExtensions;
   public String separatorReplacement;
   public boolean decodePaths;

   /**
    * The settings from the script's values first, then the connection's.
    */
   public static FileTableSettings of(ActionContext context, Event config, Event settings) {
      Event values = new Event(settings);
      for (String name : config.getNames()) {
         values.setValue(name, config.getValue(name));
      }
      FileTableSettings st = new FileTableSettings();
      st.aggregated = Strings.toBoolean(values.getValue("AggregateFiles"), false);
      st.uri = Strings.defaultIfEmpty(values.getValue("URI"), values.getValue("DataSource"));
      st.includeFiles = Strings.defaultIfEmpty(values.getValue("IncludeFiles"), "CSV,TXT,TAB");
      st.excludeFiles = values.getValue("ExcludeFiles");
      st.excludeFileExtensions = Strings.toBoolean(values.getValue("ExcludeFileExtensions"), false);
      st.separatorReplacement = Strings.defaultIfEmpty(values.getValue("PathSeparator"), "_");
      // Names listed by a remote storage come URL-escaped; local file names are kept as they are.
      st.decodePaths = UriResolver.isRemoteUri(st.uri);
      return st;
   }

   /**
    * Whether ExcludeFiles leaves the file out: one of its entries is the file's extension (as
    * IncludeFiles has them) or its name.
    */
   public boolean excludes(String name) {
      return !Strings.isNullOrEmpty(this.excludeFiles) && (Strings.hasIncludedExtension(name, this.excludeFiles) || java.util.Arrays.stream(Strings.split(this.excludeFiles, true, ",")).anyMatch(name::equalsIgnoreCase));
   }
}
