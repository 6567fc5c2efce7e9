package ZalnoRo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The date formats that DateValue has parsed with, most recent first, so that the next parse
 * tries them before the others; also the locale's default formats and a list of usual patterns.
 */
public class DateFormatCache {
   private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy", "dd-MMM-yyyy", "MMM d, yyyy", "d MMM yyyy", "EEE, d MMM yyyy HH:mm:ss Z", "yyyyMMdd"};

   /**
    * One cached format and the next one.
    */
   public static class Entry {
      public final DateFormat format;
      public Entry next;

      Entry(DateFormat format, Entry next) {
         this.format = format;
         this.next = next;
      }
   }

   private Entry first;

   public synchronized Entry first() {
      return this.first;
   }

   /**
    * The cached format of this pattern; null when none is cached.
    */
   public synchronized DateFormat getFormat(String pattern) {
      for (Entry e = this.first; e != null; e = e.next) {
         if (e.format instanceof SimpleDateFormat && ((SimpleDateFormat)e.format).toPattern().equals(pattern)) {
            return e.format;
         }
      }
      return null;
   }

   /**
    * Puts the format first, taking it out of its former place.
    */
   public synchronized void add(DateFormat format) {
      Entry previous = null;
      for (Entry e = this.first; e != null; previous = e, e = e.next) {
         if (e.format == format) {
            if (previous == null) {
               return;
            }
            previous.next = e.next;
            break;
         }
      }
      this.first = new Entry(format, this.first);
   }

   public String[] getPatterns() {
      return PATTERNS.clone();
   }

   /**
    * The locale's date and date-time formats, long to short, strict.
    */
   public ArrayList<DateFormat> getLocaleFormats(Locale locale) {
      ArrayList<DateFormat> formats = new ArrayList<DateFormat>();
      for (int style : new int[] {DateFormat.FULL, DateFormat.LONG, DateFormat.MEDIUM, DateFormat.SHORT}) {
         formats.add(DateFormat.getDateTimeInstance(style, style, locale));
         formats.add(DateFormat.getDateInstance(style, locale));
      }
      for (DateFormat f : formats) {
         f.setLenient(false);
      }
      return formats;
   }
}
