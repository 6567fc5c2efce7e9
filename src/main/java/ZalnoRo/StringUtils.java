package ZalnoRo;

/**
 * Text helpers shared by the package.
 */
public class StringUtils {
   public static boolean isNullOrEmpty(String s) {
      return s == null || s.isEmpty();
   }

   public static boolean equalsIgnoreCase(String a, String b) {
      return a == null ? b == null : a.equalsIgnoreCase(b);
   }

   /**
    * A name trimmed of surrounding blanks; null stays null.
    */
   public static String normalize(String name) {
      return name == null ? null : name.trim();
   }

   public static String getSystemProperty(String name, String defaultValue) {
      try {
         return System.getProperty(name, defaultValue);
      } catch (SecurityException e) {
         return defaultValue;
      }
   }

   public static boolean equals(String a, String b) {
      return a == null ? b == null : a.equals(b);
   }

   /**
    * A LIKE pattern with the characters that regular expressions treat specially escaped, but %
    * and _ kept as they are.
    */
   public static String escapeLike(String pattern) {
      StringBuilder escaped = new StringBuilder();
      for (char c : pattern.toCharArray()) {
         if ("\\.[]{}()<>*+-=!?^$|".indexOf(c) >= 0) {
            escaped.append('\\');
         }
         escaped.append(c);
      }
      return escaped.toString();
   }

   /**
    * Whether two names are the same, ignoring case; two nulls are.
    */
   public static boolean sameValue(String a, String b) {
      return equalsIgnoreCase(a, b);
   }

   /**
    * An index as text, as "#3".
    */
   public static String indexToString(int index) {
      return "#" + index;
   }

   public static boolean isEmpty(String s) {
      return isNullOrEmpty(s);
   }

   public static String trim(String s) {
      return s == null ? null : s.trim();
   }

   public static String trimLeft(String s) {
      return s == null ? null : s.replaceAll("^\\s+", "");
   }

   public static String trimRight(String s) {
      return s == null ? null : s.replaceAll("\\s+$", "");
   }

   /**
    * The text without the character at its start, when it starts with it.
    */
   public static String removeLeading(String s, char c) {
      return s != null && !s.isEmpty() && s.charAt(0) == c ? s.substring(1) : s;
   }

   public static String removeTrailing(String s, char c) {
      return s != null && !s.isEmpty() && s.charAt(s.length() - 1) == c ? s.substring(0, s.length() - 1) : s;
   }

   public static int toInt(String s, int defaultValue) {
      try {
         return Integer.parseInt(s.trim());
      } catch (RuntimeException e) {
         return defaultValue;
      }
   }

   /**
    * The text of a resource on the class path, read as UTF-8.
    */
   public static String readResource(String path) throws java.io.IOException {
      try (java.io.InputStream in = StringUtils.class.getResourceAsStream(path)) {
         if (in == null) {
            throw new java.io.FileNotFoundException(path);
         }
         return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
      }
   }

   /**
    * The names and values of a form or query, URL-encoded; null values are left out.
    */
   public static String formEncode(java.util.Map<String, String> values) {
      StringBuilder text = new StringBuilder();
      for (java.util.Map.Entry<String, String> e : values.entrySet()) {
         if (e.getValue() != null) {
            text.append(text.length() == 0 ? "" : "&").append(java.net.URLEncoder.encode(e.getKey(), java.nio.charset.StandardCharsets.UTF_8)).append('=').append(java.net.URLEncoder.encode(e.getValue(), java.nio.charset.StandardCharsets.UTF_8));
         }
      }
      return text.toString();
   }

   /**
    * The stack trace of the error as text.
    */
   public static String stackTraceOf(Exception e) {
      java.io.StringWriter text = new java.io.StringWriter();
      e.printStackTrace(new java.io.PrintWriter(text));
      return text.toString();
   }

   /**
    * The error's message, else its class name.
    */
   public static String errorMessage(Exception e) {
      return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
   }

   /**
    * The pattern with each {n} replaced by the n-th value as it is (no quoting rules, unlike
    * MessageFormat); a {n} past the values stays.
    */
   public static String format(String pattern, String[] values) {
      java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{(\\d+)\\}").matcher(pattern);
      StringBuilder text = new StringBuilder();
      while (m.find()) {
         int i = Integer.parseInt(m.group(1));
         m.appendReplacement(text, java.util.regex.Matcher.quoteReplacement(i < values.length ? String.valueOf(values[i]) : m.group()));
      }
      return m.appendTail(text).toString();
   }

   /**
    * The text as a JSON string: quoted, with quotes, backslashes and line breaks escaped.
    */
   public static String quoteJson(String s) {
      return "\"" + JsonEscaper.escape(s) + "\"";
   }

   /**
    * The pattern's {0}, {1}... replaced by the arguments; apostrophes are plain text. Unless
    * localized, numbers are written as they are, without grouping (SQL_CUR1000).
    */
   public static String format(String pattern, boolean localized, Object... arguments) {
      Object[] values = arguments == null ? new Object[0] : arguments.clone();
      if (!localized) {
         for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof Number) {
               values[i] = values[i].toString();
            }
         }
      }
      return java.text.MessageFormat.format(pattern.replace("'", "''"), values);
   }

   public static String formatException(Exception e) {
      return e.getClass().getName() + ": " + e.getMessage();
   }

   /**
    * The value in hexadecimal, at least digits long; a negative value is taken as digits * 4
    * bits, so the byte -128 with 2 digits gives "80".
    */
   public static String toHex(long value, int digits, boolean upperCase) {
      if (value < 0 && digits < 16) {
         value &= (1L << (digits * 4)) - 1;
      }
      String hex = Long.toHexString(value);
      while (hex.length() < digits) {
         hex = "0" + hex;
      }
      return upperCase ? hex.toUpperCase() : hex;
   }

   /**
    * The bytes in hexadecimal, two digits each.
    */
   public static String toHex(byte[] bytes) {
      StringBuilder hex = new StringBuilder();
      for (byte b : bytes) {
         hex.append(toHex(b, 2, false));
      }
      return hex.toString();
   }

   /**
    * The first of the two that is not empty; null when both are.
    */
   public static String coalesce(String a, String b) {
      return !isNullOrEmpty(a) ? a : isNullOrEmpty(b) ? null : b;
   }

   /**
    * The charset a byte order mark at the start names (detected[0] true, bomLength[0] its
    * length); else UTF-8 with detected[0] false.
    */
   public static String detectCharset(byte[] data, boolean[] detected, int[] bomLength) {
      String[][] marks = {{"UTF-8", "EFBBBF"}, {"UTF-32LE", "FFFE0000"}, {"UTF-16LE", "FFFE"}, {"UTF-16BE", "FEFF"}, {"UTF-32BE", "0000FEFF"}};
      for (String[] mark : marks) {
         int n = mark[1].length() / 2;
         boolean match = data.length >= n;
         for (int i = 0; match && i < n; i++) {
            match = (data[i] & 0xFF) == Integer.parseInt(mark[1].substring(2 * i, 2 * i + 2), 16);
         }
         if (match) {
            detected[0] = true;
            bomLength[0] = n;
            return mark[0];
         }
      }
      detected[0] = false;
      bomLength[0] = 0;
      return "UTF-8";
   }

   public static String formatLong(long value) {
      return Long.toString(value);
   }

   /**
    * The message of the error, else its type.
    */
   public static String getMessage(Exception e) {
      return isNullOrEmpty(e.getMessage()) ? e.toString() : e.getMessage();
   }

   public static int parseInt(String value, int defaultValue) {
      return Strings.parseInt(value, defaultValue);
   }

   /**
    * The rest of the stream.
    */
   public static byte[] readAllBytes(java.io.InputStream in) {
      try {
         return in.readAllBytes();
      } catch (java.io.IOException e) {
         throw new SourceRuntimeException("The stream could not be read: " + e.getMessage());
      }
   }

   /**
    * The text URL-encoded as UTF-8, a space as %20.
    */
   public static String urlEncode(String text) {
      return java.net.URLEncoder.encode(text, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20");
   }

   public static boolean contains(String text, String part, boolean ignoreCase) {
      return text != null && part != null && (ignoreCase ? text.toLowerCase().contains(part.toLowerCase()) : text.contains(part));
   }

   /**
    * Whether the array holds the text, ignoring case when asked.
    */
   public static boolean arrayContains(String[] values, String value, boolean ignoreCase) {
      for (String v : values) {
         if (ignoreCase ? equalsIgnoreCase(v, value) : equals(v, value)) {
            return true;
         }
      }
      return false;
   }

   public static byte[] decodeBase64(String text) {
      return Strings.decodeBase64(text);
   }

   /**
    * The first of the two that is not empty, else the second.
    */
   public static String firstNonEmpty(String a, String b) {
      return isNullOrEmpty(a) ? b : a;
   }

   public static String booleanToString(boolean value) {
      return Strings.booleanToString(value);
   }

   public static boolean parseBoolean(String value, boolean defaultValue) {
      return Strings.toBoolean(value, defaultValue);
   }

   public static boolean getBoolean(String value, boolean defaultValue) {
      return Strings.toBoolean(value, defaultValue);
   }

   public static boolean toBoolean(String value, boolean defaultValue) {
      return Strings.toBoolean(value, defaultValue);
   }

   /**
    * The name of an enumeration value for display text: upper case, blanks as underscores
    * ("Team members" is TEAM_MEMBERS).
    */
   public static String toEnumValue(String text) {
      return text.trim().replaceAll("[\\s-]+", "_").toUpperCase();
   }

   public static boolean getBooleanOrDefault(String value, boolean defaultValue) {
      return Strings.toBoolean(value, defaultValue);
   }

   /**
    * Whether the services must go through the platform's HTTP client (Google App Engine).
    */
   public static boolean requiresPlatformHttp() {
      return Strings.isGaePlatform();
   }

   public static boolean isPlatformHttpRequired() {
      return requiresPlatformHttp();
   }

   public static boolean usesPlatformClient() {
      return requiresPlatformHttp();
   }

   public static void applyPlatformSettings(ActionContext context, String[] unsupported) {
      Strings.applyPlatformSettings(context, unsupported);
   }

   public static void applySettings(ActionContext context, String[] unsupported) {
      Strings.applyPlatformSettings(context, unsupported);
   }

   /**
    * Copies the connection's properties into the values; one the values hold already is kept
    * unless overwrite is set.
    */
   public static void applyConfig(Connection connection, Event values, boolean overwrite) {
      if (connection == null) {
         return;
      }
      for (String name : connection.getPropertyNames()) {
         if (overwrite || Strings.isNullOrEmpty(values.getValue(name))) {
            values.setValue(name, connection.getString(name));
         }
      }
   }

   /**
    * The text with &amp;, &lt;, &gt;, double and single quotes escaped for XML.
    */
   public static String escape(String text) {
      return text == null ? null : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
   }

   public static String defaultIfEmpty(String s, String defaultValue) {
      return Strings.defaultIfEmpty(s, defaultValue);
   }

   public static boolean equalsText(String a, String b, boolean ignoreCase) {
      return a == null ? b == null : ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
   }

   /**
    * The first value that is not empty; null when all are.
    */
   public static String firstNonEmpty(String... values) {
      for (String v : values) {
         if (!Strings.isNullOrEmpty(v)) {
            return v;
         }
      }
      return null;
   }

   public static void configurePlatform(ActionContext context, String[] unsupported) {
      Strings.applyPlatformSettings(context, unsupported);
   }

   /**
    * The parts joined with the separator; with skipEmpty, null and empty parts are left out.
    */
   public static String join(String separator, String[] parts, boolean skipEmpty) {
      java.util.StringJoiner joined = new java.util.StringJoiner(separator);
      for (String part : parts == null ? new String[0] : parts) {
         if (!skipEmpty || !isNullOrEmpty(part)) {
            joined.add(String.valueOf(part));
         }
      }
      return joined.toString();
   }

   public static <K> java.util.Enumeration<K> keys(java.util.HashMap<K, ?> map) {
      return java.util.Collections.enumeration(map.keySet());
   }
}
