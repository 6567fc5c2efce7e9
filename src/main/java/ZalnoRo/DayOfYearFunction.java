/*
 * Formatter that parses a date value, with an optional input format, and returns its day of the
 * year as text; getDescription builds its help markup.
 */
package ZalnoRo;

public class DayOfYearFunction extends SingleValueFormatter implements ValueFormatter {

    @Override
    public String getDescription() {
        StringBuilder sb = new StringBuilder();
        sb.append("<rsb:info title='[rss:attr | ");
        sb.append(Strings.getName(this));
        sb.append("([inputformat])]' desc='Returns the day of year expressed as a value between 1 and 366 for the date represented by the attribute value.'>");

        sb.append("<ns prefix='Date'           name=http://www.vendor.example/formatters/date />");

        sb.append("<input name='inputformat' desc='The optional input format specifier. Default is autodetected.'/>");
        sb.append("<output desc='The number representation of the day of the year.' />");
        sb.append("</rsb:info>");
        return sb.toString();
    }

    @Override
    public String formatValue(String value, String[] parameters) throws ConfigException {
        String extra = null;
        try {

            // Only the first parameter is used, as the input format; with no parameters the format
            // stays null.
            if (parameters != null && (parameters.length > 0)) {
                extra = parameters[0];
            }
            // For example, a value parsed as February 1 gives 32, and December 31 of a leap year
            // gives 366.
            return String.valueOf(Strings.parseDate(value, extra).getDayOfYear());

        } catch (Exception ex) {
            // Every failure, parse errors included, becomes a ConfigException labelled with this
            // formatter's name.
            throw new ConfigException(Strings.getName(this), Strings.getMessage(ex));
        }
    }
}
