package ZalnoRo;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

/**
 * A point in time that formats itself by pattern (java.time letters; SSSS are fractions of a
 * second); parse reads the usual timestamp forms, the digit-only ones of the transfer headers
 * among them.
 */
public class DateFormatter {
   private static final String[] DATE_TIMES = {"yyyyMMddHHmmssSSSS", "yyyyMMddHHmmss", "yyMMddHHmmss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy HH:mm:ss"};
   private static final String[] DATES = {"yyyyMMdd", "yyyy-MM-dd", "MM/dd/yyyy"};
   private final ZonedDateTime value;

   /** Now, in the local time zone. */
   public DateFormatter() {
      this(ZonedDateTime.now());
   }

   public DateFormatter(ZonedDateTime value) {
      this.value = value;
   }

   /**
    * Reads the text in the first of the known forms that takes it whole, as a time in UTC or else
    * in the local time zone; text in none of them throws CodedException 680.
    */
   public static ZonedDateTime parse(String text, boolean utc) {
      ZoneId zone = utc ? ZoneOffset.UTC : ZoneId.systemDefault();
      String t = text.trim();
      for (String p : DATE_TIMES) {
         try {
            return LocalDateTime.parse(t, DateTimeFormatter.ofPattern(p, Locale.US)).atZone(zone);
         } catch (DateTimeParseException e) {
            // try the next form
         }
      }
      for (String p : DATES) {
         try {
            return LocalDate.parse(t, DateTimeFormatter.ofPattern(p, Locale.US)).atStartOfDay(zone);
         } catch (DateTimeParseException e) {
            // try the next form
         }
      }
      throw new CodedException(680, "Invalid date timestamp: " + text);
   }

   public String format(String pattern) {
      return DateTimeFormatter.ofPattern(pattern, Locale.US).format(this.value);
   }

   /** The current local time in a pattern. */
   public static String formatNow(String pattern) {
      return new DateFormatter().format(pattern);
   }
}
