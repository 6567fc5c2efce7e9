package ZalnoRo;

/**
 * Text helpers shared by the package.
 */
public class Strings {
   public static boolean isNullOrEmpty(String s) {
      return s == null || s.isEmpty();
   }

   public static String getOsName() {
      return System.getProperty("os.name", "");
   }

   /**
    * Whether the two texts are equal, ignoring case.
    */
   public static boolean matches(String a, String b) {
      return a == null ? b == null : a.equalsIgnoreCase(b);
   }

   public static String defaultIfEmpty(String s, String defaultValue) {
      return isNullOrEmpty(s) ? defaultValue : s;
   }

   public static boolean isEmpty(String s) {
      return isNullOrEmpty(s);
   }

   public static boolean equalsIgnoreCase(String a, String b) {
      return a == null ? b == null : a.equalsIgnoreCase(b);
   }

   /**
    * The message of an error, else its class name.
    */
   public static String errorMessage(Exception e) {
      return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
   }

   /**
    * An error's message with the messages of its causes.
    */
   public static String exceptionText(Exception e) {
      StringBuilder text = new StringBuilder(errorMessage(e));
      for (Throwable c = e.getCause(); c != null && c != c.getCause(); c = c.getCause()) {
         text.append(": ").append(c.getMessage());
      }
      return text.toString();
   }

   /**
    * Whether the error or one of its causes is of this type.
    */
   public static boolean hasCause(Throwable e, Class<? extends Throwable> type) {
      for (Throwable c = e; c != null; c = c.getCause() == c ? null : c.getCause()) {
         if (type.isInstance(c)) {
            return true;
         }
      }
      return false;
   }

   /**
    * true for true/yes/1/on, false for false/no/0/off (any case), else defaultValue.
    */
   public static boolean toBoolean(String s, boolean defaultValue) {
      String v = s == null ? "" : s.trim().toLowerCase();
      if (v.equals("true") || v.equals("yes") || v.equals("1") || v.equals("on")) {
         return true;
      }
      if (v.equals("false") || v.equals("no") || v.equals("0") || v.equals("off")) {
         return false;
      }
      return defaultValue;
   }

   public static String booleanToString(boolean value) {
      return value ? "true" : "false";
   }

   /**
    * The whole number the text holds; defaultValue when it holds none.
    */
   public static int parseInt(String s, int defaultValue) {
      try {
         return s == null ? defaultValue : Integer.parseInt(s.trim());
      } catch (NumberFormatException e) {
         return defaultValue;
      }
   }

   public static boolean isBlank(String s) {
      return s == null || s.trim().isEmpty();
   }

   /**
    * The local path that a file URI (file://...) or a path names.
    */
   public static String toFilePath(String uri) {
      String s = uri.trim();
      return s.regionMatches(true, 0, "file://", 0, 7) ? s.substring(7) : s;
   }

   /**
    * The text trimmed, and a file URI as its path; null stays null.
    */
   public static String normalize(String s) {
      return s == null ? null : toFilePath(s);
   }

   public static String trim(String s) {
      return s == null ? null : s.trim();
   }

   /**
    * The parts of the text between the separators; none for null or empty text.
    */
   public static String[] split(String text, String separator) {
      return split(text, false, separator);
   }

   /**
    * The parts of the text between the separators, trimmed when trim is set; none for null or
    * empty text.
    */
   public static String[] split(String text, boolean trim, String separator) {
      if (isNullOrEmpty(text)) {
         return new String[0];
      }
      java.util.List<String> parts = new java.util.ArrayList<String>();
      int at = 0;
      int next;
      while ((next = text.indexOf(separator, at)) >= 0) {
         parts.add(text.substring(at, next));
         at = next + separator.length();
      }
      parts.add(text.substring(at));
      if (trim) {
         parts.replaceAll(String::trim);
      }
      return parts.toArray(new String[0]);
   }

   /**
    * The segments of a path, without the empty ones when dropEmpty is set.
    */
   public static String[] splitPath(String path, boolean dropEmpty, char separator) {
      java.util.List<String> parts = new java.util.ArrayList<String>(java.util.Arrays.asList(split(path, String.valueOf(separator))));
      if (dropEmpty) {
         parts.removeIf(String::isEmpty);
      }
      return parts.toArray(new String[0]);
   }

   public static boolean contains(String[] values, String value) {
      return java.util.Arrays.asList(values).contains(value);
   }

   /**
    * The text with each occurrence of target (not a pattern) replaced.
    */
   public static String replace(String text, String target, String replacement) {
      return text == null ? null : text.replace(target, replacement);
   }

   /**
    * The values in their first order, each once.
    */
   public static String[] distinct(String[] values) {
      return new java.util.LinkedHashSet<String>(java.util.Arrays.asList(values)).toArray(new String[0]);
   }

   public static void requireNonEmpty(String value, String message) throws CollectorException {
      if (isNullOrEmpty(value)) {
         throw new CollectorException("300", message);
      }
   }

   /**
    * The pattern's {0}, {1}... replaced by the arguments.
    */
   public static String format(String pattern, Object... arguments) {
      return java.text.MessageFormat.format(pattern.replace("'", "''"), arguments);
   }

   public static String getMessage(Exception e) {
      return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
   }

   /**
    * A column name in brackets, with the closing brackets in it doubled.
    */
   public static String escapeName(String name) {
      return "[" + name.replace("]", "]]") + "]";
   }

   /**
    * Copies the values of one event to another; with overwrite false the values it has stay.
    */
   public static void copyProperties(Event from, Event to, boolean overwrite) {
      for (String name : from.getNames()) {
         if (overwrite || isNullOrEmpty(to.getValue(name))) {
            to.setValue(name, from.getValue(name));
         }
      }
   }

   /**
    * Whether the text matches the pattern, where * stands for any text and ? for one character,
    * ignoring case.
    */
   public static boolean matchesWildcard(String pattern, String text) {
      if (pattern == null || text == null) {
         return false;
      }
      StringBuilder regex = new StringBuilder();
      for (char c : pattern.toCharArray()) {
         regex.append(c == '*' ? ".*" : c == '?' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
      }
      return java.util.regex.Pattern.compile(regex.toString(), java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL).matcher(text).matches();
   }

   /**
    * Whether a file name has one of the extensions of a comma-separated list (CSV,TXT,TAB when
    * it is empty): * takes every file, NOEXT the files without an extension.
    */
   public static boolean hasIncludedExtension(String name, String includeFiles) {
      for (String type : split(defaultIfEmpty(includeFiles, "CSV,TXT,TAB"), true, ",")) {
         String t = type.startsWith(".") ? type.substring(1) : type.startsWith("*.") ? type.substring(2) : type;
         if (t.equals("*") || t.equalsIgnoreCase("NOEXT") && name.indexOf('.') < 0 || !t.isEmpty() && name.toLowerCase().endsWith("." + t.toLowerCase())) {
            return true;
         }
      }
      return false;
   }

   private static String lastSegment(String path) {
      String p = path.endsWith("/") || path.endsWith("\\") ? path.substring(0, path.length() - 1) : path;
      return p.substring(Math.max(p.lastIndexOf('/'), p.lastIndexOf('\\')) + 1);
   }

   /**
    * The last segment of a path or URI.
    */
   public static String getFileName(String path) throws java.io.IOException {
      if (path == null) {
         throw new java.io.IOException("No path given.");
      }
      return lastSegment(path);
   }

   /**
    * The file name of a path without its extension.
    */
   public static String getBaseName(String path) throws java.io.IOException {
      String name = getFileName(path);
      return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
   }

   /**
    * The extension of a path's file name with its dot (".csv"); "" when it has none.
    */
   public static String getExtension(String path) {
      String name = lastSegment(path == null ? "" : path);
      return name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
   }

   /**
    * The path of the folder that holds the path; null when it has none.
    */
   public static String getParentDirectory(String path) {
      if (path == null) {
         return null;
      }
      String p = path.endsWith("/") || path.endsWith("\\") ? path.substring(0, path.length() - 1) : path;
      int at = Math.max(p.lastIndexOf('/'), p.lastIndexOf('\\'));
      return at < 0 ? null : at == 0 ? p.substring(0, 1) : p.substring(0, at);
   }

   /**
    * The two paths joined by one separator, that of the first path.
    */
   public static String joinPaths(String first, String second) {
      if (isNullOrEmpty(first)) {
         return second;
      }
      char sep = first.indexOf('\\') >= 0 && first.indexOf('/') < 0 ? '\\' : '/';
      String a = first.endsWith("/") || first.endsWith("\\") ? first.substring(0, first.length() - 1) : first;
      String b = second.startsWith("/") || second.startsWith("\\") ? second.substring(1) : second;
      return a + sep + b;
   }

   /**
    * Whether the path (or file:// URI) is a local folder.
    */
   public static boolean isDirectory(String path) {
      return !isNullOrEmpty(path) && new java.io.File(LocalPathUtils.toLocalPath(path)).isDirectory();
   }

   public static boolean fileExists(String path) {
      return !isNullOrEmpty(path) && new java.io.File(LocalPathUtils.toLocalPath(path)).isFile();
   }

   /**
    * Whether the path is no local path: a stream the host hands over ({...}) or a URI of a
    * remote scheme.
    */
   public static boolean isSpecialPath(String path) {
      return path.startsWith("{") || ConnectorFactory.getConnectionType(path, null) != StorageType.LOCAL_FILE;
   }

   public static String decodeUrl(String text) {
      return java.net.URLDecoder.decode(text, java.nio.charset.StandardCharsets.UTF_8);
   }

   /**
    * The files that the path names, or that the folder it names holds, whose names match the
    * pattern; throws when the path does not exist.
    */
   public static String[] listFiles(String path, String pattern) throws java.io.IOException {
      java.io.File f = new java.io.File(LocalPathUtils.toLocalPath(path));
      if (f.isFile()) {
         return matchesWildcard(pattern, f.getName()) ? new String[] {f.getPath()} : new String[0];
      }
      return list(f, pattern, false);
   }

   /**
    * The folders in the folder whose names match the pattern.
    */
   public static String[] listDirectories(String path, String pattern) throws java.io.IOException {
      return list(new java.io.File(LocalPathUtils.toLocalPath(path)), pattern, true);
   }

   private static String[] list(java.io.File folder, String pattern, boolean directories) throws java.io.IOException {
      java.io.File[] children = folder.listFiles();
      if (children == null) {
         throw new java.io.IOException("The path [" + folder + "] does not exist.");
      }
      java.util.Arrays.sort(children);
      java.util.List<String> result = new java.util.ArrayList<String>();
      for (java.io.File c : children) {
         if (c.isDirectory() == directories && matchesWildcard(pattern, c.getName())) {
            result.add(c.getPath());
         }
      }
      return result.toArray(new String[0]);
   }

   /**
    * Waits up to the given milliseconds.
    */
   public static void waitOn(Object lock, int millis) {
      synchronized (lock) {
         try {
            lock.wait(millis);
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
         }
      }
   }

   /**
    * The length of a local file; 0 when it is missing.
    */
   public static long fileLength(String path) {
      return new java.io.File(LocalPathUtils.toLocalPath(path)).length();
   }

   public static boolean deleteFile(String path) {
      return !isNullOrEmpty(path) && new java.io.File(LocalPathUtils.toLocalPath(path)).delete();
   }

   public static boolean renameFile(String from, String to) {
      return new java.io.File(LocalPathUtils.toLocalPath(from)).renameTo(new java.io.File(LocalPathUtils.toLocalPath(to)));
   }

   /**
    * The size of a local file; -1 when it is missing.
    */
   public static long getFileSize(String path) {
      java.io.File f = new java.io.File(LocalPathUtils.toLocalPath(path));
      return f.exists() ? f.length() : -1;
   }

   /**
    * The absolute form of a local path, with . and .. resolved.
    */
   public static String normalizePath(String path) throws java.io.IOException {
      return new java.io.File(LocalPathUtils.toLocalPath(path)).getCanonicalPath();
   }

   public static boolean areEqual(String a, String b) {
      return a == null ? b == null : a.equals(b);
   }

   public static boolean exists(String path) {
      return new java.io.File(LocalPathUtils.toLocalPath(path)).exists();
   }

   public static void createDirectories(String path) {
      new java.io.File(LocalPathUtils.toLocalPath(path)).mkdirs();
   }

   /**
    * The folder and the name joined with one separator.
    */
   public static String combinePath(String folder, String name) {
      if (isNullOrEmpty(folder)) {
         return name;
      }
      return folder.endsWith("/") || folder.endsWith(java.io.File.separator) ? folder + name : folder + "/" + name;
   }

   /**
    * The folder a file is in.
    */
   public static String getDirectory(String path) {
      return getParentDirectory(path);
   }

   /**
    * The path without its file extension.
    */
   public static String removeExtension(String path) throws java.io.IOException {
      String ext = getExtension(path);
      return isNullOrEmpty(ext) ? path : path.substring(0, path.length() - ext.length());
   }

   public static byte[] toBytes(String text) {
      return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
   }

   public static String encodeBase64(String text) {
      return java.util.Base64.getEncoder().encodeToString(toBytes(text));
   }

   /**
    * The uri resolved against the base: a relative uri names a file beside the base's; an
    * absolute one (a path from a root, or one with a scheme) stays as it is, and a blank one
    * gives the base.
    */
   public static String resolve(String uri, String base) {
      if (isNullOrEmpty(uri) || isNullOrEmpty(base)) {
         return isNullOrEmpty(uri) ? base : uri;
      }
      if (new java.io.File(uri).isAbsolute() || uri.startsWith("/") || uri.matches("[A-Za-z][A-Za-z0-9+.-]+:.*")) {
         return uri;
      }
      return combinePath(getParentDirectory(base), uri);
   }

   /**
    * The file name of a path without its folder and extension.
    */
   public static String baseName(String path) throws java.io.IOException {
      return removeExtension(lastSegment(path));
   }

   /**
    * The name a formatter is called by: its class name less a trailing Function or Formatter, in
    * lower case (StyleFormatter is "style").
    */
   public static String getName(Object formatter) {
      String name = formatter.getClass().getSimpleName();
      return name.replaceFirst("(Function|Formatter)$", "").toLowerCase();
   }

   /**
    * The number the text stands for; defaultValue when it is not one.
    */
   public static double parseDouble(String text, double defaultValue) {
      double[] value = new double[1];
      return NumberParser.tryParse(text, value) ? value[0] : defaultValue;
   }

   /**
    * A number as text, without a trailing ".0" on whole numbers (2.0 is "2").
    */
   public static String formatDouble(double value) {
      if (Double.isNaN(value) || Double.isInfinite(value)) {
         return Double.toString(value);
      }
      return java.math.BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
   }

   /**
    * The date the text stands for, in the given format, or in one found from the text when the
    * format is empty.
    */
   public static DateTimeValue parseDate(String text, String format) throws CollectorException {
      return new DateTimeValue(DateValue.parse(text, isEmpty(format) ? null : format).getTime().getTime());
   }

   /**
    * The value's text; "" for null.
    */
   public static String asText(Object value) {
      return value == null ? "" : value.toString();
   }

   public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
      return text != null && prefix != null && text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
   }

   /**
    * The value as a log may show it: "****" for a key among the sensitive ones (ignoring case).
    */
   public static String maskValue(String key, String value, String[] sensitiveKeys) {
      if (value == null || key == null) {
         return value;
      }
      for (String s : sensitiveKeys) {
         if (s.equalsIgnoreCase(key.trim())) {
            return "****";
         }
      }
      return value;
   }

   /**
    * A connection string with the values of its sensitive keys masked.
    */
   public static String maskConnectionString(String connectionString, String[] sensitiveKeys) {
      StringBuilder masked = new StringBuilder();
      ConnectionStringTokenizer tokenizer = new ConnectionStringTokenizer(connectionString);
      for (ConnectionStringTokenizer.Token token = tokenizer.next(); token != null; token = tokenizer.next()) {
         masked.append(token.rawKey);
         if (token.value != null) {
            masked.append('=').append(maskValue(token.rawKey, token.value, sensitiveKeys));
         }
         masked.append(';');
      }
      return masked.toString();
   }

   /**
    * The text with each of the characters given preceded by a backslash; null stays null.
    */
   public static String escape(String text, char[] characters) {
      if (text == null) {
         return null;
      }
      StringBuilder escaped = new StringBuilder();
      for (char c : text.toCharArray()) {
         if (new String(characters).indexOf(c) >= 0) {
            escaped.append('\\');
         }
         escaped.append(c);
      }
      return escaped.toString();
   }

   /**
    * The value in hexadecimal with two digits for each of its bytes.
    */
   public static String toHex(long value, int bytes, boolean upperCase) {
      return StringUtils.toHex(value, bytes * 2, upperCase);
   }

   /**
    * The path URL-encoded segment by segment; the slashes stay.
    */
   public static String encodePath(String path) {
      StringBuilder encoded = new StringBuilder();
      String[] segments = path.split("/", -1);
      for (int i = 0; i < segments.length; i++) {
         encoded.append(i > 0 ? "/" : "").append(StringUtils.urlEncode(segments[i]));
      }
      return encoded.toString();
   }

   public static String encodeQuery(String value) {
      return StringUtils.urlEncode(value);
   }

   /**
    * Sets the JSON paths of the message and code of the services' error answers
    * (ErrorMessagePath, ErrorCodePath) on the settings that requests are made with.
    */
   public static void registerErrorPaths(Event settings, String[] messagePaths, String[] codePaths) {
      settings.setValue("ErrorMessagePath", String.join(",", messagePaths));
      settings.setValue("ErrorCodePath", String.join(",", codePaths));
   }

   public static String replaceAll(String text, String regex, String replacement) {
      return text.replaceAll(regex, replacement);
   }

   /**
    * The text without the double quotes around it; with unescape, JSON escapes (quotes, backslashes, \n, code points)
    * are resolved too.
    */
   public static String unquote(String text, boolean unescape) {
      if (text == null || text.length() < 2 || !text.startsWith("\"") || !text.endsWith("\"")) {
         return text;
      }
      String inner = text.substring(1, text.length() - 1);
      return unescape ? com.google.gson.JsonParser.parseString(text).getAsString() : inner;
   }

   /**
    * Copies the values of one settings event to another; values already there stay unless
    * overwrite.
    */
   public static void copySettings(Event from, Event to, boolean overwrite) {
      for (String name : from.getNames()) {
         if (overwrite || isNullOrEmpty(to.getValue(name))) {
            to.setValue(name, from.getValue(name));
         }
      }
   }

   /**
    * The message of the error, else its type.
    */
   public static String describe(Exception e) {
      return isNullOrEmpty(e.getMessage()) ? e.toString() : e.getMessage();
   }

   /**
    * Whether two texts are the same, ignoring case; two nulls are.
    */
   public static boolean equalsText(String a, String b) {
      return a == null ? b == null : a.equalsIgnoreCase(b);
   }

   public static byte[] getBytes(String text) {
      return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
   }

   public static String join(String separator, String[] parts) {
      return parts == null ? "" : String.join(separator, parts);
   }

   /**
    * Whether two storage paths name the same item: the same text, ignoring case and the
    * separators' kind.
    */
   public static boolean pathEquals(String a, String b) {
      return a != null && b != null && a.replace('\\', '/').equalsIgnoreCase(b.replace('\\', '/'));
   }

   public static String randomGuid() {
      return java.util.UUID.randomUUID().toString();
   }

   /**
    * The stack trace of the error as text.
    */
   public static String stackTrace(Exception e) {
      java.io.StringWriter text = new java.io.StringWriter();
      e.printStackTrace(new java.io.PrintWriter(text));
      return text.toString();
   }

   public static int toInt(String value, int defaultValue) {
      return parseInt(value, defaultValue);
   }

   public static String[] split(String text, boolean trim, char separator) {
      return split(text, trim, String.valueOf(separator));
   }

   /**
    * Whether the text holds the part, ignoring case when asked.
    */
   public static boolean contains(String text, String part, boolean ignoreCase) {
      return StringUtils.contains(text, part, ignoreCase);
   }

   public static byte[] decodeBase64(String text) {
      return java.util.Base64.getDecoder().decode(text.trim());
   }

   public static String encodeBase64(byte[] data) {
      return java.util.Base64.getEncoder().encodeToString(data);
   }

   /**
    * The URL-decoded text.
    */
   public static String decode(String text) {
      return decodeUrl(text);
   }

   public static String valueOf(int value) {
      return String.valueOf(value);
   }

   /**
    * Compares two texts in the order of their characters; null first.
    */
   public static int compare(String a, String b) {
      return a == null ? (b == null ? 0 : -1) : b == null ? 1 : a.compareTo(b);
   }

   public static <T> void sort(java.util.List<T> list, java.util.Comparator comparator) {
      list.sort(comparator);
   }

   /**
    * The keys of the map in their order as text (sorted).
    */
   public static java.util.List<String> getKeys(java.util.Map map) {
      java.util.List<String> keys = new java.util.ArrayList<String>();
      for (Object key : map.keySet()) {
         keys.add(String.valueOf(key));
      }
      java.util.Collections.sort(keys);
      return keys;
   }

   public static java.util.Enumeration enumerateKeys(java.util.Map map) {
      return java.util.Collections.enumeration(getKeys(map));
   }

   public static String longToString(long value) {
      return Long.toString(value);
   }

   /**
    * The text of a JSON string value: without its quotes and escapes.
    */
   public static String unescapeJson(String text, boolean quoted) {
      return unquote(quoted ? text : "\"" + text + "\"", true);
   }

   /**
    * Whether two texts are the same ignoring case; two nulls are.
    */
   public static boolean sameText(String a, String b) {
      return equalsText(a, b);
   }

   /**
    * The message of the error; "" when it has none.
    */
   public static String messageOf(Exception e) {
      return defaultIfEmpty(e.getMessage(), "");
   }

   /**
    * Whether the text matches the pattern, ignoring case; * in the pattern stands for any run of
    * characters.
    */
   public static boolean matchesText(String pattern, String text) {
      return text != null && matchesWildcard(pattern, text);
   }

   /**
    * The data as base64 text.
    */
   public static String encode(byte[] data) throws CollectorException {
      if (data == null) {
         throw new CollectorException("encode", "There is no data to encode.");
      }
      return encodeBase64(data);
   }

   /**
    * The data as UTF-8 text, without the parts that the regular expression filter matches (when
    * one is given).
    */
   public static String applyFilter(byte[] data, String filter) throws CollectorException {
      String text = readText(data);
      try {
         return isNullOrEmpty(filter) ? text : text.replaceAll(filter, "");
      } catch (java.util.regex.PatternSyntaxException e) {
         throw new CollectorException("filter", "The filter [" + filter + "] is not a regular expression: " + e.getDescription(), e);
      }
   }

   public static String readText(byte[] data) {
      return data == null ? "" : new String(data, java.nio.charset.StandardCharsets.UTF_8);
   }

   /**
    * The lines of the text between the line breaks given, without the empty ones at its end.
    */
   public static String[] splitLines(String text, String lineBreak) {
      return text.split(java.util.regex.Pattern.quote(lineBreak));
   }

   /**
    * Writes the text (UTF-8) to the file, after what it holds when append is set.
    */
   public static void writeTo(String text, String file, boolean append) throws CollectorException {
      try (java.io.Writer out = new java.io.OutputStreamWriter(new java.io.FileOutputStream(file, append), java.nio.charset.StandardCharsets.UTF_8)) {
         out.write(text);
      } catch (java.io.IOException e) {
         throw new CollectorException("write", "The file [" + file + "] could not be written: " + e.getMessage(), e);
      }
   }


   public static String getErrorMessage(Exception e) {
      return messageOf(e);
   }

   /**
    * Whether the text holds the part, ignoring case when asked.
    */
   public static boolean containsIgnoreCase(String text, String part, boolean ignoreCase) {
      return text != null && part != null && (ignoreCase ? text.toLowerCase().contains(part.toLowerCase()) : text.contains(part));
   }

   public static boolean startsWithIgnoreCase(String text, String prefix, boolean ignoreCase) {
      return text != null && prefix != null && text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
   }

   public static int parseIntOr(String s, int defaultValue) {
      return parseInt(s, defaultValue);
   }

   /**
    * The whole number the text writes; other text throws NumberFormatException.
    */
   public static int parseInt(String s) {
      return Integer.parseInt(s.trim());
   }

   public static String toLowerCase(String s) {
      return s == null ? null : s.toLowerCase();
   }

   public static String toUpperCase(String s) {
      return s == null ? null : s.toUpperCase();
   }

   /**
    * The URL with its backslashes as slashes and its spaces encoded.
    */
   public static String normalizeUrl(String url) {
      return url == null ? null : url.trim().replace('\\', '/').replace(" ", "%20");
   }

   /**
    * The value without the blanks around it.
    */
   public static String normalizeValue(String value) {
      return value == null ? null : value.trim();
   }

   /**
    * The XML text without what may stand before its first element (a byte order mark, blanks).
    */
   public static String normalizeXml(String xml) {
      if (xml == null) {
         return null;
      }
      int start = xml.indexOf('<');
      return start < 0 ? xml.trim() : xml.substring(start).trim();
   }

   /**
    * The values of a list separated by commas or semicolons, trimmed when asked; empty ones are
    * left out.
    */
   public static String[] splitList(String list, boolean trim) {
      java.util.List<String> values = new java.util.ArrayList<String>();
      for (String v : list.split("[,;]")) {
         String value = trim ? v.trim() : v;
         if (!value.isEmpty()) {
            values.add(value);
         }
      }
      return values.toArray(new String[0]);
   }

   /**
    * Adds the record to the records, or (replace) in place of the last one.
    */
   public static void appendRecord(java.util.List<Event> records, Event record, boolean replace) {
      if (replace && !records.isEmpty()) {
         records.set(records.size() - 1, record);
      } else {
         records.add(record);
      }
   }

   /**
    * Whether the driver runs on Google App Engine, whose HTTP client the services must use.
    */
   public static boolean isGaePlatform() {
      return System.getProperty("com.google.appengine.runtime.environment") != null;
   }

   public static boolean usePlatformHttpClient() {
      return isGaePlatform();
   }

   /**
    * Marks the command to use the platform's HTTP client, and drops the inputs named, which that
    * client does not take.
    */
   public static void applyPlatformSettings(ActionContext context, String[] unsupported) {
      context.getSettings().setValue("UsePlatformHTTPClient", "true");
      for (String name : unsupported == null ? new String[0] : unsupported) {
         context.getInputs().removeValue(name);
      }
   }

   public static void applyHttpOptions(ActionContext context, String[] unsupported) {
      applyPlatformSettings(context, unsupported);
   }

   public static String getOrDefault(String value, String defaultValue) {
      return defaultIfEmpty(value, defaultValue);
   }

   public static boolean getBoolean(String value, boolean defaultValue) {
      return toBoolean(value, defaultValue);
   }
}
