package ZalnoRo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A table's CSV file read as text cells, line by line, with the file's delimiter: what ALTER
 * TABLE rewrites.
 */
public class TableFile implements RecordSource {
   private final List<List<String>> rows = new ArrayList<List<String>>();
   private List<String> current = new ArrayList<String>();

   /**
    * The file of a table of the session, from its table list; null when there is none.
    */
   public static String pathOf(Connection connection, String table) throws Exception {
      TableInfo[] tables = connection.getJobs(null, null, table);
      return tables.length == 0 ? null : tables[0].getAttribute("other:uri");
   }

   /**
    * The file of the table the operation's TableName names; the driver's error when it has none.
    */
   public static String requirePath(ActionContext context) throws CollectorException {
      String table = context.getValue("TableName");
      String path;
      try {
         path = pathOf(context.getConnection(), table);
      } catch (Exception e) {
         throw new CollectorException("300", Strings.errorMessage(e));
      }
      if (path == null) {
         throw new CollectorException("300", "Couldn't find table [" + table + "].");
      }
      return path;
   }

   public static TableFile read(String path, String delimiter) throws CollectorException {
      TableFile file = new TableFile();
      CsvParser parser = new CsvParser(file, CsvRecordWriter.delimiterOf(delimiter).charAt(0));
      try {
         parser.parse(StreamFactory.open(path, false));
      } catch (java.io.IOException e) {
         throw new CollectorException("300", Strings.errorMessage(e));
      }
      parser.finish();
      return file;
   }

   @Override
   public void addValue(String value) {
      this.current.add(value);
   }

   @Override
   public void endRow() {
      this.rows.add(this.current);
      this.current = new ArrayList<String>();
   }

   public List<List<String>> getRows() {
      return this.rows;
   }

   /**
    * Writes the rows to the file in place of what it holds.
    */
   public static void write(String path, List<List<String>> rows, Event settings) throws CollectorException {
      File temp = new File(LocalPathUtils.toLocalPath(path) + ".tmp");
      temp.delete();
      InputSource out;
      try {
         out = StreamFactory.open(temp.getPath(), true);
      } catch (java.io.IOException e) {
         throw new CollectorException("300", Strings.errorMessage(e));
      }
      CsvRecordWriter writer = new CsvRecordWriter(out, settings);
      try {
         for (List<String> row : rows) {
            writer.line(row, 0);
         }
      } finally {
         try {
            out.close();
         } catch (java.io.IOException e) {
            // a file that could not be written must not replace the table's file
            temp.delete();
            throw new CollectorException("300", Strings.errorMessage(e));
         }
      }
      Strings.deleteFile(path);
      if (!Strings.renameFile(temp.getPath(), path)) {
         throw new CollectorException("300", "Could not replace the file " + path + ".");
      }
   }
}
