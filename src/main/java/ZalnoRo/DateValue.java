/*
 * Parses date strings into a Calendar-backed value in the JVM's default time zone and reads year,
 * month, day and time back out. parseWithCache tries the explicit pattern first, then every format
 * already in the shared cache, then the caller's extra patterns, then the cache's formats for the
 * locale, and last the cache's own patterns. It returns the first strict match. Formats that match
 * in the pattern and locale stages are added to the cache, so the cached stage finds them on later
 * calls. All parsing goes through parseStrict with non-lenient formats, so a value must match a
 * pattern in full.
 */
package ZalnoRo;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateValue {

    /**
     * One cache serves every parse call. Its DateFormat objects are not thread-safe, and the
     * methods that use them are static synchronized, so they share one class lock.
     */
    private static DateFormatCache FORMAT_CACHE = new DateFormatCache();

    private Calendar calendar;

    /**
     * Stores the instant in a Calendar for the given zone and locale; the getters read their
     * fields from it.
     */
    private DateValue(Date value, TimeZone timeZone, Locale locale) {
        calendar = Calendar.getInstance(timeZone, locale);
        calendar.setTime(value);
    }

    public static synchronized DateFormat getDateFormat(String pattern) {
        return FORMAT_CACHE.getFormat(pattern);
    }

    public static DateValue parse(String value) throws CollectorException {
        return parseWithCache(value, null, null, null, FORMAT_CACHE);
    }

    public static DateValue parse(String value, String pattern) throws CollectorException {
        return parseWithCache(value, pattern, null, null, FORMAT_CACHE);
    }

    public static DateValue parse(String value, String pattern, String[] Patterns) throws CollectorException {
        return parseWithCache(value, pattern, Patterns, null, FORMAT_CACHE);
    }

    public static DateValue parse(String value, String pattern, String[] Patterns, Locale locale)
            throws CollectorException {
        return parseWithCache(value, pattern, Patterns, locale, FORMAT_CACHE);
    }

    public static DateValue fromDate(Date date) {
        return new DateValue(date, TimeZone.getDefault(), Locale.getDefault());
    }

    /**
     * A null locale means the default locale, while the time zone is always the default one.
     */
    static synchronized DateValue parseWithCache(String value,
                                    String pattern,
                                    String[] Patterns,
                                    Locale locale,
                                    DateFormatCache cache)
            throws CollectorException {

        TimeZone timeZone = TimeZone.getDefault();
        if (locale == null)
            locale = Locale.getDefault();

        //first try by pattern if pattern is set
        if (!Strings.isEmpty(pattern)) {
            DateFormat dateFormat = cache.getFormat(pattern);
            // A pattern that is not in the cache gets a new non-lenient format, which is used once
            // and not added to the cache.
            if (dateFormat == null) {
                dateFormat = createFormat(pattern, timeZone, locale);
                DateValue dateValue = parseWithFormat(value, dateFormat, timeZone, locale);
                if (dateValue != null)
                    return dateValue;
            } else {
                DateValue dateValue = parseWithFormat(value, dateFormat, timeZone, locale);
                if (dateValue != null) {
                    cache.add(dateFormat);
                    return dateValue;
                }
            }
        }

        //then try a cached format
        DateValue dateValue = tryCachedFormats(value, cache,  timeZone, locale);
        if (dateValue != null)
            return dateValue;

        //try the Patterns
        if (Patterns != null && Patterns.length > 0) {
            dateValue = tryPatterns(value, Patterns, cache, timeZone, locale);
            if (dateValue != null)
                return dateValue;
        }

        //then try locale defaults
        dateValue = tryLocaleFormats(value, cache, timeZone, locale);
        if (dateValue != null)
            return dateValue;

        //finally try the cache's own patterns
        String[] pPatterns = cache.getPatterns();
        if (pPatterns != null && pPatterns.length > 0) {
            dateValue = tryPatterns(value, pPatterns, cache, timeZone, locale);
            if (dateValue != null)
                return dateValue;
        }

        //if none of the above worked then throw an Exception
        throw new CollectorException("", "Error parsing Date value [" + value + "].");
    }

    /**
     * Unlike the try* helpers, this throws instead of returning null. So when an explicit pattern
     * does not match, parseWithCache ends with that exception before the later stages run.
     */
    private static DateValue parseWithFormat(String value,
                                             DateFormat format,
                                             TimeZone timeZone,
                                             Locale locale)
            throws CollectorException {
        Date result = parseStrict(value, format);
        if (result == null)
            throw new CollectorException("", "Error parsing Date value [" + value + "].");
        return new DateValue(result, timeZone, locale);
    }

    private static DateValue tryCachedFormats(String value,
                                              DateFormatCache cache,
                                              TimeZone timeZone,
                                              Locale locale) {
        Date result;
        // Walks the cache's linked entries from first through next and returns the first
        // whole-string match.
        DateFormatCache.Entry cachedFormat = cache.first();
        while (cachedFormat != null) {
            if ((result = parseStrict(value, cachedFormat.format)) != null)
                return new DateValue(result, timeZone, locale);
            cachedFormat = cachedFormat.next;
        }
        return null;
    }

    private static DateValue tryPatterns(String value,
                                         String[] Patterns,
                                         DateFormatCache cache,
                                         TimeZone timeZone,
                                         Locale locale) {
        // One SimpleDateFormat is created for the first pattern and re-pointed with applyPattern
        // for the rest, keeping the locale, zone and non-lenient setting. The one that matches is
        // cached.
        DateFormat dateFormat = null;
        Date result;
        for (int i = 0; Patterns != null && i < Patterns.length; i++) {
            if (dateFormat == null)
                dateFormat = createFormat(Patterns[i], timeZone, locale);
            else
                ((SimpleDateFormat) dateFormat).applyPattern(Patterns[i]);
            if ((result = parseStrict(value, dateFormat)) != null) {
                //cache the matching format
                cache.add(dateFormat);
                return new DateValue(result, timeZone, locale);
            }
        }
        return null;
    }

    private static DateValue tryLocaleFormats(String value,
                                              DateFormatCache cache,
                                              TimeZone timeZone,
                                              Locale locale) {
        int i = 0;
        Date result;
        // The formats for the locale come from the cache. Each is tried in list order, and the
        // first match is cached.
        ArrayList defaults = cache.getLocaleFormats(locale);
        while (i < defaults.size()) {
            DateFormat dateFormat = (DateFormat) defaults.get(i);
            if ((result = parseStrict(value, dateFormat)) != null) {
                cache.add(dateFormat);
                return new DateValue(result, timeZone, locale);
            }
            i++;
        }
        return null;
    }

    /**
     * Parses from index 0 and accepts the result only if every character was consumed. For
     * example, "2021-03-04x" with yyyy-MM-dd stops at index 10 of 11, so null is returned. A parse
     * that fails at once leaves the index at 0, which also gives null for any non-empty value.
     */
    private static Date parseStrict(String value, DateFormat sdf) {
        ParsePosition position = new ParsePosition(0);
        Date result = sdf.parse(value, position);
        return (value.length() != position.getIndex())
                ? null //the whole string did not match the pattern
                : result;
    }

    /**
     * Non-lenient, so out-of-range fields such as month 13 or February 30 fail instead of rolling
     * over.
     */
    private static SimpleDateFormat createFormat(String pattern, TimeZone timeZone, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setLenient(false);
        format.setTimeZone(timeZone);
        return format;
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Gets the date month [1..12].
     *
     * @return the month of the year.
     */
    public int getMonth() {
        // Calendar months start at 0, so January gives 0 + 1 = 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Gets the date day of month.
     *
     * @return the day of the month.
     */
    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Gets the date time value.
     *
     * @return the time value.
     */
    public Date getTime() {
        return calendar.getTime();
    }

    @Override
    public String toString() {
        // Uses the medium date style in the default locale, with no time part.
        return format(DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()));
    }

    public String format(DateFormat format) {
        return format.format(calendar.getTime());
    }

    public String format(String pattern, Locale locale) {
        // Uses the default time zone, as the stored calendar does, so the printed fields match the
        // parsed ones.
        return format(createFormat(pattern, TimeZone.getDefault(), locale));
    }
}
