package ZalnoRo;

/**
 * A date, or a date and time, as the application wrote it (SQL_DATE_STRUCT,
 * SQL_TIMESTAMP_STRUCT); fraction is in nanoseconds.
 */
public class TimestampValue {
   public int year;
   public int month;
   public int day;
   public int hour;
   public int minute;
   public int second;
   public long fraction;
}
