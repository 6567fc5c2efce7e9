package ZalnoRo;

/**
 * A time of day as the application wrote it (SQL_TIME_STRUCT), with the fraction of the second
 * in nanoseconds for the extended time structure.
 */
public class TimeValue {
   public int hour;
   public int minute;
   public int second;
   public long fraction;

   public int getHour() {
      return this.hour;
   }

   public int getMinute() {
      return this.minute;
   }

   public int getSecond() {
      return this.second;
   }

   public long getFraction() {
      return this.fraction;
   }
}
