package ZalnoRo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A date, a time or a timestamp (java.sql.Types DATE, TIME, TIMESTAMP) as milliseconds in the
 * default time zone.
 */
public class DateTimeValue implements Comparable<DateTimeValue> {
   private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd", "HH:mm:ss", "MM/dd/yyyy"};
   private final long millis;
   private final int sqlType;

   public DateTimeValue(long millis, int sqlType) {
      this.millis = millis;
      this.sqlType = sqlType;
   }

   public long toMillis() {
      return this.millis;
   }

   public int getSqlType() {
      return this.sqlType;
   }

   public Calendar toCalendar() {
      Calendar c = Calendar.getInstance();
      c.setTimeInMillis(this.millis);
      return c;
   }

   /**
    * The value of text written as a date, a time or a timestamp; null when it is none of them.
    */
   public static DateTimeValue parse(String text) {
      if (text == null) {
         return null;
      }
      String s = text.trim();
      for (String pattern : PATTERNS) {
         if (s.length() != pattern.replace("'", "").length()) {
            continue;
         }
         SimpleDateFormat format = new SimpleDateFormat(pattern);
         format.setLenient(false);
         try {
            long millis = format.parse(s).getTime();
            int type = pattern.startsWith("HH") ? java.sql.Types.TIME : pattern.contains("HH") ? java.sql.Types.TIMESTAMP : java.sql.Types.DATE;
            return new DateTimeValue(millis, type);
         } catch (ParseException e) {
            // try the next pattern
         }
      }
      return null;
   }

   @Override
   public int compareTo(DateTimeValue other) {
      return Long.compare(this.millis, other.millis);
   }

   @Override
   public boolean equals(Object o) {
      return o instanceof DateTimeValue && ((DateTimeValue)o).millis == this.millis;
   }

   @Override
   public int hashCode() {
      return Long.hashCode(this.millis);
   }

   @Override
   public String toString() {
      String pattern = this.sqlType == java.sql.Types.DATE ? "yyyy-MM-dd" : this.sqlType == java.sql.Types.TIME ? "HH:mm:ss" : this.millis % 1000 == 0 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm:ss.SSS";
      return new SimpleDateFormat(pattern).format(new java.util.Date(this.millis));
   }
}
