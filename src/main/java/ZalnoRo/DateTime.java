package ZalnoRo;

import java.util.Date;

/**
 * A date and time constant.
 */
public class DateTime extends DateTimeValue {
   public DateTime(Date date) {
      super(date.getTime(), java.sql.Types.TIMESTAMP);
   }
}
