package ZalnoRo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * A table's file as the target of a statement that takes every row: applying it empties the
 * file, keeping its header line.
 */
public class CsvTarget {
   private final String uri;
   private final String insertMode;
   private final Connection connection;

   public CsvTarget(String uri, String insertMode, Connection connection) {
      this.uri = uri;
      this.insertMode = insertMode;
      this.connection = connection;
   }

   public void apply() throws CollectorException {
      File file = new File(LocalPathUtils.toLocalPath(this.uri));
      try {
         String header = null;
         if (Strings.toBoolean(this.connection.getString("IncludeColumnHeaders"), true)) {
            try (BufferedReader in = new BufferedReader(new FileReader(file))) {
               header = in.readLine();
            }
         }
         try (FileWriter out = new FileWriter(file, false)) {
            if (header != null) {
               out.write(header + "\r\n");
            }
         }
      } catch (IOException e) {
         throw new CollectorException("300", Strings.errorMessage(e));
      }
   }
}
