package ZalnoRo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the data source names the ODBC driver manager keeps: the odbc.ini file that ODBCINI
 * names, else ~/.odbc.ini, then the system file (ODBCSYSINI/odbc.ini, or /etc/odbc.ini). A DSN
 * is a [section] of Key=Value lines; the user's file wins over the system's.
 */
public class DsnReader {
   private ByteWriter codec;

   public void init(JniEnv jni, ByteWriter codec) {
      this.codec = codec;
   }

   private List<File> files() {
      List<File> files = new ArrayList<File>();
      String user = System.getenv("ODBCINI");
      files.add(user != null ? new File(user) : new File(System.getProperty("user.home"), ".odbc.ini"));
      String system = System.getenv("ODBCSYSINI");
      files.add(system != null ? new File(system, "odbc.ini") : new File("/etc/odbc.ini"));
      return files;
   }

   private Map<String, String> read(String dsn) throws Exception {
      for (File file : this.files()) {
         if (!file.isFile()) {
            continue;
         }
         Map<String, String> values = new LinkedHashMap<String, String>();
         boolean inSection = false;
         boolean found = false;
         for (String line : Files.readAllLines(file.toPath(), this.codec == null ? java.nio.charset.Charset.defaultCharset() : this.codec.getCharset())) {
            String s = line.trim();
            if (s.isEmpty() || s.startsWith(";") || s.startsWith("#")) {
               continue;
            }
            if (s.startsWith("[") && s.endsWith("]")) {
               inSection = s.substring(1, s.length() - 1).trim().equalsIgnoreCase(dsn);
               found |= inSection;
            } else if (inSection && s.indexOf('=') > 0) {
               values.put(s.substring(0, s.indexOf('=')).trim(), s.substring(s.indexOf('=') + 1).trim());
            }
         }
         if (found) {
            return values;
         }
      }
      throw new Exception("The data source name \"" + dsn + "\" was not found.");
   }

   public List<String> listKeys(String dsn) throws Exception {
      return new ArrayList<String>(this.read(dsn).keySet());
   }

   public String getValue(String dsn, String key) throws Exception {
      return this.read(dsn).get(key);
   }
}
