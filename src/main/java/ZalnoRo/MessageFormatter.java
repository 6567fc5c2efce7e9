package ZalnoRo;

import java.text.MessageFormat;

/**
 * Formats messages in the current language through a MessageSource.
 */
public class MessageFormatter {
   public static final String DEFAULT_TYPE = "en";
   public static final String JAPANESE = "ja";
   public static String language = DEFAULT_TYPE;

   public static String format(MessageSource source, String format, Object... args) {
      String text = source == null ? format : source.translate(language, format);
      return format(text, args);
   }

   public static String format(String format, Object... args) {
      if (args == null || args.length == 0) {
         return format;
      }
      return MessageFormat.format(format.replace("'", "''"), args);
   }

   public static ConfigException createException(MessageSource source, String code, String format, Object... args) {
      return new ConfigException(code, format(source, format, args));
   }

   public static ConfigException createError(MessageSource source, String code, String format, Object... args) {
      return createException(source, code, format, args);
   }

   /**
    * A resource message by its code; the bundle number names the resource set it belongs to.
    */
   public static String format(int bundle, String code, Object... args) {
      return format(code, args);
   }
}
