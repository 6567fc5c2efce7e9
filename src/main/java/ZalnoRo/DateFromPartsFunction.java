package ZalnoRo;

public class DateFromPartsFunction extends ParameterFormatter implements ValueFormatter {
   @Override
   public String getDescription() {
      // Metadata markup declaring three required integer inputs and a datetime output; it is
      // returned as text and not parsed here.
      return "<rsb:info title='DATEFROMPARTS(integer_year, integer_month, integer_day)' desc='Returns the datetime value for the specified year, month, and day.'><ns prefix=SqlDate         name=http://www.vendor.example/formatters/string /><input name='year' desc='The integer expression specifying the year.' req='true'/><input name='month' desc='The integer expression specifying the month.' req='true'/><input name='day' desc='The integer expression specifying the day.' req='true'/><output desc='The datetime expression for the specified year, month, and day.' xs:type='datetime'/></rsb:info>";
   }

   @Override
   public String evaluate(String[] parameters) throws CollectorException {
      if (parameters.length == 3) {
         int year = 0;

         try {
            // Integer.parseInt does not trim or accept decimals, so values such as ' 5' or '5.0'
            // raise the year error; month and day behave the same way.
            year = Integer.parseInt(parameters[0]);
         } catch (Exception e) {
            throw ErrorMessages.formatException(Strings.getName(this), "Year is not a valid value.", new Object[0]);
         }

         int month = 0;

         try {
            month = Integer.parseInt(parameters[1]);
         } catch (Exception e) {
            throw ErrorMessages.formatException(Strings.getName(this), "Month is not a valid value.", new Object[0]);
         }

         int day = 0;

         try {
            day = Integer.parseInt(parameters[2]);
         } catch (Exception e) {
            throw ErrorMessages.formatException(Strings.getName(this), "Day is not a valid value.", new Object[0]);
         }

         DateTimeValue dt = new DateTimeValue(year, month, day);
         return dt.toString();
      } else {
         throw ErrorMessages.formatException(Strings.getName(this), "You must set three parameters.", new Object[0]);
      }
   }
}
