package ZalnoRo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text helpers.
 */
class DateFormatter {
   /** The current local time in a SimpleDateFormat pattern. */
   static String formatNow(String pattern) {
      return new SimpleDateFormat(pattern).format(new Date());
   }
}
