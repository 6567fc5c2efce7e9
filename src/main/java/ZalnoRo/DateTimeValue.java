package ZalnoRo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

/**
 * A date, a time or a timestamp (java.sql.Types DATE, TIME, TIMESTAMP) as milliseconds in the
 * default time zone.
 */
public class DateTimeValue implements Comparable<DateTimeValue> {
   private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd", "HH:mm:ss", "MM/dd/yyyy"};
   private long millis;
   private int sqlType;

   public DateTimeValue(long millis, int sqlType) {
      this.millis = millis;
      this.sqlType = sqlType;
   }

   /**
    * Now, as a timestamp.
    */
   public DateTimeValue() {
      this(System.currentTimeMillis(), java.sql.Types.TIMESTAMP);
   }

   public DateTimeValue(long millis) {
      this(millis, java.sql.Types.TIMESTAMP);
   }

   /**
    * Midnight of a day (month 1 to 12), as a timestamp.
    */
   public DateTimeValue(int year, int month, int day) {
      this(year, month, day, 0, 0, 0);
   }

   public DateTimeValue(int year, int month, int day, int hour, int minute, int second) {
      Calendar c = Calendar.getInstance();
      c.clear();
      c.set(year, month - 1, day, hour, minute, second);
      this.millis = c.getTimeInMillis();
      this.sqlType = java.sql.Types.TIMESTAMP;
   }

   public static DateTimeValue now() {
      return new DateTimeValue();
   }

   public static DateTimeValue fromMillis(long millis, boolean dateOnly) {
      return new DateTimeValue(millis, dateOnly ? java.sql.Types.DATE : java.sql.Types.TIMESTAMP);
   }

   /**
    * The milliseconds since 1970 (UTC).
    */
   public long getTime() {
      return this.millis;
   }

   public long getValue() {
      return this.millis;
   }

   /**
    * The value as a row holds it: a copy, which later additions to this one leave unchanged.
    */
   public DateTimeValue toValue() {
      return new DateTimeValue(this.millis, this.sqlType);
   }

   /**
    * 0 a timestamp, 1 a date only, 2 a time only.
    */
   public void setKind(int kind) {
      this.sqlType = kind == 1 ? java.sql.Types.DATE : kind == 2 ? java.sql.Types.TIME : java.sql.Types.TIMESTAMP;
   }

   public int getYear() {
      return this.toCalendar().get(Calendar.YEAR);
   }

   /**
    * The month, 1 to 12.
    */
   public int getMonth() {
      return this.toCalendar().get(Calendar.MONTH) + 1;
   }

   public int getDay() {
      return this.toCalendar().get(Calendar.DAY_OF_MONTH);
   }

   /**
    * The number of the last day of this month.
    */
   public int getLastDay() {
      return this.toCalendar().getActualMaximum(Calendar.DAY_OF_MONTH);
   }

   public void addYears(int n) {
      this.add(Calendar.YEAR, n);
   }

   public void addMonths(int n) {
      this.add(Calendar.MONTH, n);
   }

   public void addDays(int n) {
      this.add(Calendar.DAY_OF_MONTH, n);
   }

   public void addHours(int n) {
      this.add(Calendar.HOUR_OF_DAY, n);
   }

   public void addMinutes(int n) {
      this.add(Calendar.MINUTE, n);
   }

   public void addSeconds(long n) {
      this.millis += n * 1000;
   }

   public void addMilliseconds(long n) {
      this.millis += n;
   }

   private void add(int field, int n) {
      Calendar c = this.toCalendar();
      c.add(field, n);
      this.millis = c.getTimeInMillis();
   }

   /**
    * The number of unit boundaries crossed from start to this value: unit 0 days, 1 hours,
    * 2 minutes, 3 seconds, 4 milliseconds, 5 weeks (starting on Sunday), 6 months, 7 quarters,
    * 8 years. Negative when start is later.
    */
   public long diff(DateTimeValue start, int unit) {
      LocalDateTime from = LocalDateTime.ofInstant(Instant.ofEpochMilli(start.millis), ZoneId.systemDefault());
      LocalDateTime to = LocalDateTime.ofInstant(Instant.ofEpochMilli(this.millis), ZoneId.systemDefault());
      switch (unit) {
         case 1:
            return ChronoUnit.HOURS.between(from.truncatedTo(ChronoUnit.HOURS), to.truncatedTo(ChronoUnit.HOURS));
         case 2:
            return ChronoUnit.MINUTES.between(from.truncatedTo(ChronoUnit.MINUTES), to.truncatedTo(ChronoUnit.MINUTES));
         case 3:
            return ChronoUnit.SECONDS.between(from.truncatedTo(ChronoUnit.SECONDS), to.truncatedTo(ChronoUnit.SECONDS));
         case 4:
            return ChronoUnit.MILLIS.between(from, to);
         case 5:
            // 1970-01-01 was a Thursday: adding 4 days counts weeks from Sundays
            return Math.floorDiv(to.toLocalDate().toEpochDay() + 4, 7) - Math.floorDiv(from.toLocalDate().toEpochDay() + 4, 7);
         case 6:
            return (to.getYear() * 12L + to.getMonthValue()) - (from.getYear() * 12L + from.getMonthValue());
         case 7:
            return (to.getYear() * 4L + (to.getMonthValue() - 1) / 3) - (from.getYear() * 4L + (from.getMonthValue() - 1) / 3);
         case 8:
            return to.getYear() - from.getYear();
         default:
            return ChronoUnit.DAYS.between(from.toLocalDate(), to.toLocalDate());
      }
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

   /**
    * The day of the year, 1 to 366.
    */
   public int getDayOfYear() {
      return this.toCalendar().get(Calendar.DAY_OF_YEAR);
   }

   public DateTimeValue(java.util.Date date) {
      this(date.getTime());
   }

   public int getHour() {
      return this.toCalendar().get(Calendar.HOUR_OF_DAY);
   }

   public int getMinute() {
      return this.toCalendar().get(Calendar.MINUTE);
   }

   public int getSecond() {
      return this.toCalendar().get(Calendar.SECOND);
   }

   /**
    * The value in 100-nanosecond ticks from 1970-01-01 (negative before).
    */
   public long getTicks() {
      return this.millis * 10000L;
   }

   public java.util.Date toDate() {
      return new java.util.Date(this.millis);
   }

   private boolean universal;

   /**
    * The value of text in one of the date patterns, read in UTC when utc is set; text that is no
    * date gives null, or throws when throwOnError is set.
    */
   public static DateTimeValue parse(String text, boolean utc, boolean throwOnError) throws CollectorException {
      DateTimeValue value = parse(text);
      if (value != null && utc) {
         value = new DateTimeValue(value.millis + java.util.TimeZone.getDefault().getOffset(value.millis), value.sqlType);
      }
      if (value == null && throwOnError) {
         throw new CollectorException("Date", "The value [" + text + "] is not a date.");
      }
      return value;
   }

   public static DateTimeValue parseFlexible(String text, boolean utc, boolean throwOnError) throws CollectorException {
      return parse(text, utc, throwOnError);
   }

   /**
    * The value of text written in the pattern (SimpleDateFormat); other text throws.
    */
   public static DateTimeValue parseExact(String text, String pattern) throws CollectorException {
      SimpleDateFormat format = new SimpleDateFormat(pattern, java.util.Locale.US);
      format.setLenient(false);
      try {
         return new DateTimeValue(format.parse(text).getTime());
      } catch (ParseException e) {
         throw new CollectorException("Date", "The value [" + text + "] is not a date of the form " + pattern + ".");
      }
   }

   /**
    * The same instant, formatted in UTC.
    */
   public DateTimeValue toUniversalTime() {
      DateTimeValue value = new DateTimeValue(this.millis, this.sqlType);
      value.universal = true;
      return value;
   }

   /**
    * The value in the pattern (SimpleDateFormat), in UTC after toUniversalTime, else in the
    * default time zone.
    */
   public String format(String pattern) {
      SimpleDateFormat format = new SimpleDateFormat(pattern, java.util.Locale.US);
      if (this.universal) {
         format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
      }
      return format.format(new java.util.Date(this.millis));
   }

   /**
    * A moment of a day (month 1 to 12) with the fraction of its second in nanoseconds, as a
    * timestamp.
    */
   public DateTimeValue(int year, int month, int day, int hour, int minute, int second, long fraction) {
      this(year, month, day, hour, minute, second);
      this.millis += fraction / 1000000;
   }

   /**
    * The fraction of the second in nanoseconds.
    */
   public long getFraction() {
      return this.toCalendar().get(Calendar.MILLISECOND) * 1000000L;
   }
}
