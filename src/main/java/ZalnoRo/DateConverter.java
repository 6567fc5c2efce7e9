/*
 * Converts string input for date, time and timestamp columns. create picks the converter class
 * from the column's java.sql.Types code, sets formats on copies of the connection's formatters,
 * and chooses what empty input becomes. convert then dispatches on column type and target type,
 * delegating parsing to baseConverter and reshaping the results.
 */
package ZalnoRo;

import java.sql.Types;

class DateConverter extends BaseConverter {
    private static DateTimeValue zeroDate = new DateTimeValue(1, 1, 1,
            0, 0, 0, 0);
    private DateTimeValue fallbackDate;
    protected boolean keepRawStrings;

    /**
     * Creates an appropriate date or time converter.
     *
     * @param conn The connection for which to create the converter.
     * @param col  The column for which to create the converter.
     * @return The requested converter.
     */
    public static DateConverter create(ConnectionConfig conn, Column col)
            throws CollectorException {
        DateConverter converter;
        if (conn == null)
            throw new IllegalArgumentException("Parameter conn is null");
        ValueConverter formatter = dateConverter(conn);
        ValueConverter altFormatter = timeConverter(conn);

        boolean useMinimumDate = conn.getBoolean("MinimumDateTime", false);

        converter = null;
        // The column's size holds a java.sql.Types code here. Formats are set on the result of
        // copy() rather than on the formatter obtained from the connection.
        switch (col.getSize()) {
            case Types.DATE:
                converter = new DateConverter();
                formatter = formatter.copy();
                formatter.setDateTimeFormat("yyyy-MM-dd");
                formatter.setDateFormat("yyyy-MM-dd");
                break;
            case Types.TIME:
                converter = new TimeConverter();
                formatter = formatter.copy();
                formatter.setDateTimeFormat("HH:mm:ss.fff");
                formatter.setTimeFormat("HH:mm:ss.fff");
                // Set only for TIME columns, from whether the comma-separated
                // KeepRawStringDataTypes setting lists TIME.
                converter.keepRawStrings = StringUtils.arrayContains(Strings.split(conn.getString("KeepRawStringDataTypes"), true, ","), "TIME", true);
                break;
            case Types.TIMESTAMP:
                converter = new DateConverter();
                converter.setUseScriptTime(conn.getBoolean(ConfigKeys.UseRSBTime, false));
                // When the column's useIndependentTime property is true, the alternate formatter
                // is a copy with GMT conversion turned off.
                if (Strings.toBoolean(col.getProperty("useIndependentTime"), false)) {
                    altFormatter = altFormatter.copy();
                    altFormatter.setConvertToGmt(false);
                }
                break;
        }

        converter.init(col, formatter, altFormatter);

        // When MinimumDateTime is set, empty input always maps to 0001-01-01 00:00:00. Otherwise
        // the column's nullable flag chooses between null and that zero date.
        if (useMinimumDate)
            converter.fallbackDate = zeroDate;
        else if (col != null)
            converter.fallbackDate = col.isNullable() ? null : zeroDate;

        return converter;
    }

    /**
     * Converts the given string to a value of the requested type.
     */
    @Override
    public Object convert(String value, int targetType, int hint)
            throws CollectorException {

        int columnType = column.getSize();

        // Text targets parse by the column's own type, then format through valueConverter. This
        // runs before the empty-input check, so empty strings reach baseConverter here.
        if (targetType == Types.VARCHAR) {
            Object o = baseConverter.convert(value, columnType, hint);
            return valueConverter.convert(o);
        } else if (columnType == Types.TIMESTAMP && targetType == Types.TIME) {
            DateTimeValue v = (DateTimeValue) baseConverter.convert(value,
                    Types.TIMESTAMP, hint);
            int hour = v.getHour();
            DateTimeValue result = new DateTimeValue(1, 1, 1, hour,
                    v.getMinute(), v.getSecond(), v.getFraction());
            result.setKind(2);
            return result;
        } else if (Strings.isNullOrEmpty(value)) {
            return fallbackDate;
        }

        if (columnType == Types.DATE && targetType == Types.TIMESTAMP) {
            return baseConverter.convert(value, Types.DATE, hint);
        }

        // A parsed time is pinned to 1900-01-01, e.g. 08:30:00 becomes 1900-01-01 08:30:00. Any
        // other result type is returned unchanged.
        if (columnType == Types.TIME && targetType == Types.TIMESTAMP) {
            Object o = baseConverter.convert(value, Types.TIME, hint);
            if (o instanceof DateTimeValue) {
                DateTimeValue date = (DateTimeValue) o;
                return new DateTimeValue(1900, 1, 1, date.getHour(),
                        date.getMinute(), date.getSecond(), date.getFraction());
            } else if (o instanceof TimeValue) {
                TimeValue time = (TimeValue) o;
                return new DateTimeValue(1900, 1, 1, time.getHour(),
                        time.getMinute(), time.getSecond(), time.getFraction());
            } else {
                return o;
            }
        } else if (columnType == Types.TIME && targetType == Types.DATE) {
            throw ErrorFactory.create("ParseException",
                    "The conversion from time to DATE is unsupported.", new Object[0]);
        } else {
            return baseConverter.convert(value, targetType, hint);
        }
    }
}
