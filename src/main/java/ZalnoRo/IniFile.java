package ZalnoRo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * An INI file: [sections] of key=value lines, in file order; names ignore case, and lines that
 * start with ; or # are comments.
 */
public class IniFile {
   private final Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();
   private final Map<String, String> sectionNames = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

   public static IniFile fromFile(String path) throws CollectorException {
      try (InputStream in = new FileInputStream(path)) {
         return fromStream(in);
      } catch (IOException e) {
         throw new CollectorException("SchemaIni", "Cannot read the file [" + path + "]: " + e.getMessage());
      }
   }

   public static IniFile fromStream(InputStream in) throws CollectorException {
      IniFile ini = new IniFile();
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
         Map<String, String> section = null;
         String line;
         while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
               continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
               String name = line.substring(1, line.length() - 1).trim();
               section = ini.sections.computeIfAbsent(name.toLowerCase(), k -> new LinkedHashMap<String, String>());
               ini.sectionNames.putIfAbsent(name, name);
            } else if (section != null && line.indexOf('=') > 0) {
               int eq = line.indexOf('=');
               section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
         }
      } catch (IOException e) {
         throw new CollectorException("SchemaIni", "Cannot read the schema: " + e.getMessage());
      }
      return ini;
   }

   public boolean hasSection(String name) {
      return this.sections.containsKey(name.toLowerCase());
   }

   /**
    * The value of the key in the section; null when either is missing.
    */
   public String getValue(String section, String key) {
      Map<String, String> values = this.sections.get(section.toLowerCase());
      if (values != null) {
         for (Map.Entry<String, String> e : values.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) {
               return e.getValue();
            }
         }
      }
      return null;
   }

   public Vector<String> getSections() {
      return new Vector<String>(this.sectionNames.values());
   }

   /**
    * The keys of the section that match the pattern (* for any text), in file order.
    */
   public List<String> getKeys(String section, String pattern) {
      List<String> keys = new ArrayList<String>();
      Map<String, String> values = this.sections.get(section.toLowerCase());
      if (values != null) {
         for (String key : values.keySet()) {
            if (Strings.matchesWildcard(pattern, key)) {
               keys.add(key);
            }
         }
      }
      return keys;
   }
}
