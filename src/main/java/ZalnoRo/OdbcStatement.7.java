package ZalnoRo;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class OdbcStatement extends OdbcHandle {

    private CsvConnection connection;
    private CsvParser parser;
    private Locale locale;
    private StatementOptions converter;

    /**
     * Copies one column value of one row into a bound target buffer and, when statusPtrOffset is
     * nonzero, writes its length or -1 for NULL into the indicator slot. The return value is null
     * on success, or a result such as DATA_TRUNCATED or FRACTIONAL_TRUNCATION that still leaves
     * the value written.
     */
    private SqlResult writeValue(DataSource dataSource, int col, int targetConciseType,
            int rowNumber, long rowSize, long bindOffset, long targetValuePtr,
            long bufferLength, long statusPtrOffset, ColumnData sourceColumn,
            ColumnData targetColumn, StringBuilder traceText) {
        int targetType;
        Short decPrecision = null;
        Short decScale = null;

        if (null == dataSource) {
            return SqlErrors.INVALID_CURSOR_STATE;
        }
        int colCount = dataSource.getColumnCount();
        // Column numbers are 1-based. Index 0 is the bookmark column, which is rejected just
        // below, and anything above colCount does not exist.
        if (col < 0 || col > colCount) {
            return SqlErrors.INVALID_DESCRIPTOR_INDEX;
        }
        if (0 == col) {
            return SqlErrors.INVALID_DESCRIPTOR_INDEX;
        }
        // Without a target address nothing can be written, so this is reported as a buffer-length
        // error before any conversion runs.
        if (0 == targetValuePtr) {
            return SqlErrors.INVALID_BUFFER_LENGTH;
        }
        TargetBufferWriter writer = targetColumn.getWriter();
        int colIdx = (int) col - 1;
        targetType = targetConciseType;
        // 99 asks for the default C type of the target column. -99 takes the source column's own
        // type and also carries its precision and scale into the decimal case.
        if (targetType == 99) {
            targetType = (short) ParamBinder.getDefaultCType(2, targetColumn.conciseType, 0);
        }
        // -99: take type, precision and scale from the source column
        else if (targetConciseType == -99) {
            targetType = sourceColumn.conciseType;
            decPrecision = sourceColumn.getPrecision();
            decScale = sourceColumn.scale;
        }

        // true when an earlier call already wrote part of this value
        boolean isContinue;
        // The writer is stored on the target column and outlives this call. The first call creates
        // it with an encoding that matches the target type, and later calls reuse it to continue a
        // value that did not fit.
        if (null == writer) {
            String encoding;
            if (ParamBinder.isWideCharType(targetType)) {
                encoding = getEnvironment().getWideEncoding();
            } else if (ParamBinder.isCharType(targetType)) {
                encoding = this.characterEncoding.encodingName();
            } else {
                encoding = ByteWriter.DEFAULT.encodingName();
            }
            writer = new TargetBufferWriter(nativeMemory, encoding);
            targetColumn.setWriter(writer);
            isContinue = false;
        } else {
            // Once the whole value has been delivered, further calls get NO_DATA, so a caller
            // reading in chunks knows when to stop.
            if (writer.isComplete()) {
                return SqlErrors.NO_DATA;
            }
            // Pending data means the previous call truncated a character or binary value. The char
            // and binary cases then resume from where that call stopped instead of converting
            // again.
            isContinue = writer.hasPendingData();
        }

        int targetSize = 0;
        SqlResult retVal = null;
        String strVal;
        Object objVal;
        long setOffset;
        switch (targetType) {
        case -27:
        case -25:
            try {
                objVal = convertColumnValue(dataSource, colIdx, -5);
            } catch (Exception ex) {
                retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(formatMessage("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
            }
            if (null == objVal) {
                targetSize = -1;
                break;
            }
            // When the source returns a different type, it is converted through the statement
            // options converter. The trace marks this so mismatches between the source and the
            // declared type show up in logs.
            if (!(objVal instanceof Long)) {
                if (null != traceText) {
                    traceText.append("Internal error: data source doesn't return Long value, ");
                }
                try {
                    objVal = converter.convert(objVal, 0L);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                    break;
                }
            }
            long longValue = (Long) objVal;
            setOffset = targetValuePtr + bindOffset;
            // rowSize 0 means packed rows, so each row takes exactly the value width. For example,
            // row 2 of a packed 8-byte column starts at targetValuePtr + bindOffset + 16, while
            // with rowSize 40 it starts at + 80.
            setOffset += rowNumber * (0 == rowSize ? 8 : rowSize);
            writer.write(longValue, setOffset);
            targetSize = 8;
            break;

        case -18:
        case -16:
        case 4:
            try {
                objVal = convertColumnValue(dataSource, colIdx, 4);
            } catch (Exception ex) {
                retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(formatMessage("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
            }
            if (null == objVal) {
                targetSize = -1;
                break;
            }
            if (!(objVal instanceof Integer)) {
                if (null != traceText) {
                    traceText.append("Internal error: data source doesn't return Integer value, ");
                }
                try {
                    objVal = converter.convert(objVal, 0);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                    break;
                }
            }
            int intValue = (Integer) objVal;
            setOffset = targetValuePtr + bindOffset;
            setOffset += rowNumber * ((0 == rowSize) ? 4 : rowSize);
            writer.write(intValue, setOffset);
            targetSize = 4;
            break;

        case -17:
        case -15:
        case 5:
            try {
                objVal = convertColumnValue(dataSource, colIdx, 5);
            } catch (Exception ex) {
                retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(formatMessage("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
            }
            if (null == objVal) {
                targetSize = -1;
                break;
            }
            if (!(objVal instanceof Short)) {
                if (null != traceText) {
                    traceText.append("Internal error: data source doesn't return Short value, ");
                }
                try {
                    objVal = converter.convert(objVal, (short) 0);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                    break;
                }
            }
            short shortValue = (Short) objVal;
            setOffset = targetValuePtr + bindOffset;
            setOffset += rowNumber * ((0 == rowSize) ? 2 : rowSize);
            writer.write(shortValue, setOffset);
            targetSize = 2;
            break;

        case -28:
        case -26:
        case -6:
            try {
                objVal = convertColumnValue(dataSource, colIdx, -6);
            } catch (Exception ex) {
                retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(formatMessage("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
            }
            if (null == objVal) {
                targetSize = -1;
                break;
            }
            if (!(objVal instanceof Byte)) {
                if (null != traceText) {
                    traceText.append("Internal error: data source doesn't return Byte value, ");
                }
                try {
                    objVal = converter.convert(objVal, (byte) 0);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                    break;
                }
            }
            byte byteValue = (Byte) objVal;
            setOffset = targetValuePtr + bindOffset;
            setOffset += rowNumber * ((0 == rowSize) ? 1 : rowSize);
            writer.write(byteValue, setOffset);
            targetSize = 1;
            break;

        case -7:
            try {
                objVal = convertColumnValue(dataSource, colIdx, 16);
            } catch (Exception ex) {
                retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(formatMessage("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
            }
            if (null == objVal) {
                targetSize = -1;
                break;
            }
            if (!(objVal instanceof Boolean)) {
                if (null != traceText) {
                    traceText.append("Internal error: data source doesn't return bool value, ");
                }
                try {
                    objVal = converter.convert(objVal, false);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                    break;
                }
            }
            boolean boolValue = (Boolean) objVal;
            setOffset = targetValuePtr + bindOffset;
            setOffset += rowNumber * ((0 == rowSize) ? 1 : rowSize);
            writer.write(boolValue, setOffset);
            targetSize = 1;
            break;

        case 8:
            try {
                objVal = convertColumnValue(dataSource, colIdx, 8);
            } catch (Exception ex) {
                retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(formatMessage("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
            }
            if (null == objVal) {
                targetSize = -1;
                break;
            }
            if (!(objVal instanceof Double)) {
                if (null != traceText) {
                    traceText.append("Internal error: data source doesn't return Double value, ");
                }
                try {
                    objVal = converter.convert(objVal, 0.0);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                    break;
                }
            }
            double doubleValue = (Double) objVal;
            setOffset = targetValuePtr + bindOffset;
            setOffset += rowNumber * ((0 == rowSize) ? 8 : rowSize);
            writer.write(doubleValue, setOffset);
            targetSize = 8;
            break;

        case 7:
            try {
                objVal = convertColumnValue(dataSource, colIdx, 6);
            } catch (Exception ex) {
                retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(formatMessage("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
            }
            if (null == objVal) {
                targetSize = -1;
                break;
            }
            if (!(objVal instanceof Float)) {
                if (null != traceText) {
                    traceText.append("Internal error: data source doesn't return Float value, ");
                }
                try {
                    objVal = converter.convert(objVal, 0.0f);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                    break;
                }
            }
            float floatValue = (Float) objVal;
            setOffset = targetValuePtr + bindOffset;
            setOffset += rowNumber * ((0 == rowSize) ? 4 : rowSize);
            writer.write(floatValue, setOffset);
            targetSize = 4;
            break;

        case 2:
            try {
                objVal = convertColumnValue(dataSource, colIdx, 2);
            } catch (Exception ex) {
                retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(formatMessage("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
            }
            if (null == objVal) {
                targetSize = -1;
                break;
            }
            if (!(objVal instanceof BigDecimal)) {
                if (null != traceText) {
                    traceText.append("Internal error: data source doesn't return Decimal value, ");
                }
                try {
                    objVal = converter.convert(objVal, (BigDecimal) null);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                    break;
                }
            }
            BigDecimal decimalValue = (BigDecimal) objVal;
            BigDecimal newDecimalValue = decimalValue;
            // Precision and scale are only set for target type -99. The value is rebuilt from its
            // unscaled digits with the column's scale and precision only when it exceeds them; for
            // example, 12.345 into scale 2 becomes 12.34 or 12.35, depending on UnscaledDecimal.
            if ((null != decPrecision && decPrecision < decimalValue.precision())
                    || (null != decScale && decScale < decimalValue.scale())) {
                newDecimalValue = new UnscaledDecimal(
                        decimalValue.abs().unscaledValue().toString(),
                        -decScale.shortValue(),
                        decimalValue.signum() >= 0)
                        .toBigDecimal(decPrecision.shortValue());
                // A smaller resulting scale means fractional digits were dropped, which is
                // reported as a warning while the rounded value is still written.
                if (newDecimalValue.scale() < decimalValue.scale()) {
                    retVal = SqlErrors.FRACTIONAL_TRUNCATION;
                }
            }
            decimalValue = newDecimalValue;
            setOffset = targetValuePtr + bindOffset;
            // Decimal targets use a fixed 19-byte layout, which is also the packed row stride.
            setOffset += rowNumber * ((0 == rowSize) ? 19 : rowSize);
            writer.write(decimalValue, setOffset);
            targetSize = 19;
            break;

        case 9:
        case 91:
            try {
                objVal = convertColumnValue(dataSource, colIdx, 91);
            } catch (Exception ex) {
                retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(formatMessage("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
            }
            if (null == objVal) {
                targetSize = -1;
                break;
            }
            if (!(objVal instanceof java.sql.Date)
                    && !(objVal instanceof Date)
                    && !(objVal instanceof DateTimeValue)) {
                if (null != traceText) {
                    traceText.append("Internal error: data source doesn't return Date value, ");
                }
                try {
                    objVal = converter.convert(objVal, (DateTimeValue) null);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                    break;
                }
            }
            short year, month, day;
            if (objVal instanceof java.sql.Date) {
                java.sql.Date sqlNativeDate = (java.sql.Date) objVal;
                // The deprecated Date getters count years from 1900 and months from 0, so
                // 2024-03-05 gives 124 and 2 before this adjustment.
                year = (short) (sqlNativeDate.getYear() + 1900);
                month = (short) (sqlNativeDate.getMonth() + 1);
                day = (short) sqlNativeDate.getDate();
            } else if (objVal instanceof Date) {
                Date nativeDate = (Date) objVal;
                year = (short) (nativeDate.getYear() + 1900);
                month = (short) (nativeDate.getMonth() + 1);
                day = (short) nativeDate.getDate();
            } else {
                DateTimeValue dateTimeVal = (DateTimeValue) objVal;
                year = (short) dateTimeVal.getYear();
                month = (short) dateTimeVal.getMonth();
                day = (short) dateTimeVal.getDay();
            }
            setOffset = targetValuePtr + bindOffset;
            setOffset += rowNumber * ((0 == rowSize) ? 6 : rowSize);
            writer.writeDate(year, month, day, setOffset);
            targetSize = 6;
            break;

        case 10:
        case 92:
            try {
                objVal = convertColumnValue(dataSource, colIdx, 92);
            } catch (Exception ex) {
                retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(formatMessage("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
            }
            if (null == objVal) {
                targetSize = -1;
                break;
            }
            if (!(objVal instanceof java.sql.Time)
                    && !(objVal instanceof java.util.Date)
                    && !(objVal instanceof TimeValue)
                    && !(objVal instanceof DateTimeValue)) {
                if (null != traceText) {
                    traceText.append("Internal error: data source doesn't return Time value, ");
                }
                try {
                    objVal = converter.convert(objVal, (DateTimeValue) null);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                    break;
                }
            }
            short hour, minute, second;
            if (objVal instanceof java.sql.Time) {
                java.sql.Time sqlNativeTime = (java.sql.Time) objVal;
                hour = (short) sqlNativeTime.getHours();
                minute = (short) sqlNativeTime.getMinutes();
                second = (short) sqlNativeTime.getSeconds();
            } else if (objVal instanceof java.util.Date) {
                Date nativeDate = (Date) objVal;
                hour = (short) nativeDate.getHours();
                minute = (short) nativeDate.getMinutes();
                second = (short) nativeDate.getSeconds();
            } else if (objVal instanceof TimeValue) {
                TimeValue innerTime = (TimeValue) objVal;
                hour = (short) innerTime.getHour();
                minute = (short) innerTime.getMinute();
                second = (short) innerTime.getSecond();
            } else {
                DateTimeValue dateTimeVal = (DateTimeValue) objVal;
                hour = (short) dateTimeVal.getHour();
                minute = (short) dateTimeVal.getMinute();
                second = (short) dateTimeVal.getSecond();
            }
            setOffset = targetValuePtr + bindOffset;
            setOffset += rowNumber * ((0 == rowSize) ? 6 : rowSize);
            writer.writeTime(hour, minute, second, setOffset);
            targetSize = 6;
            break;

        case 11:
        case 93:
            try {
                objVal = convertColumnValue(dataSource, colIdx, 93);
            } catch (Exception ex) {
                retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(formatMessage("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
            }
            if (null == objVal) {
                targetSize = -1;
                break;
            }
            if (!(objVal instanceof java.sql.Timestamp)
                    && !(objVal instanceof java.util.Date)
                    && !(objVal instanceof DateTimeValue)) {
                if (null != traceText) {
                    traceText.append("Internal error: data source doesn't return Timestamp value, ");
                }
                try {
                    objVal = converter.convert(objVal, (DateTimeValue) null);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                    break;
                }
            }
            int nanos;
            if (objVal instanceof java.sql.Timestamp) {
                java.sql.Timestamp sqlNativeTime = (java.sql.Timestamp) objVal;
                year = (short) (sqlNativeTime.getYear() + 1900);
                month = (short) (sqlNativeTime.getMonth() + 1);
                day = (short) sqlNativeTime.getDate();
                hour = (short) sqlNativeTime.getHours();
                minute = (short) sqlNativeTime.getMinutes();
                second = (short) sqlNativeTime.getSeconds();
                nanos = sqlNativeTime.getNanos();
            } else if (objVal instanceof java.util.Date) {
                DateTimeValue dateTimeVal = new DateTimeValue((Date) objVal);
                year = (short) dateTimeVal.getYear();
                month = (short) dateTimeVal.getMonth();
                day = (short) dateTimeVal.getDay();
                hour = (short) dateTimeVal.getHour();
                minute = (short) dateTimeVal.getMinute();
                second = (short) dateTimeVal.getSecond();
                // A negative tick count would give a negative remainder. Shifting the year toward
                // 1970 keeps the sub-second part while moving the value into a range where the
                // remainder is non-negative.
                if (dateTimeVal.getTicks() < 0L) {
                    dateTimeVal.addYears(1970 - dateTimeVal.getYear());
                }
                // ticks are 100 ns units
                nanos = (int) ((dateTimeVal.getTicks() % 10000000L) * 100);
            } else {
                DateTimeValue dateTimeVal = (DateTimeValue) objVal;
                year = (short) dateTimeVal.getYear();
                month = (short) dateTimeVal.getMonth();
                day = (short) dateTimeVal.getDay();
                hour = (short) dateTimeVal.getHour();
                minute = (short) dateTimeVal.getMinute();
                second = (short) dateTimeVal.getSecond();
                if (dateTimeVal.getTicks() < 0L) {
                    // The source DateTimeValue is rebuilt before the year shift, so that shift
                    // does not alter the object returned by the data source.
                    dateTimeVal = new DateTimeValue(dateTimeVal.getTicks());
                    dateTimeVal.addYears(1970 - dateTimeVal.getYear());
                }
                nanos = (int) ((dateTimeVal.getTicks() % 10000000L) * 100);
            }
            setOffset = targetValuePtr + bindOffset;
            setOffset += rowNumber * ((0 == rowSize) ? 16 : rowSize);
            // Timestamp targets are a fixed 16-byte structure: six shorts followed by an int of
            // nanoseconds.
            writer.writeTimestamp(year, month, day, hour, minute, second, nanos, setOffset);
            targetSize = 16;
            break;

        case 16385:
            try {
                objVal = convertColumnValue(dataSource, colIdx, 92);
            } catch (Exception ex) {
                retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(formatMessage("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
            }
            if (null == objVal) {
                targetSize = -1;
                break;
            }
            if (!(objVal instanceof java.sql.Time)
                    && !(objVal instanceof java.util.Date)
                    && !(objVal instanceof TimeValue)
                    && !(objVal instanceof DateTimeValue)) {
                if (null != traceText) {
                    traceText.append("Internal error: data source doesn't return Time value, ");
                }
                try {
                    objVal = converter.convert(objVal, (DateTimeValue) null);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                    break;
                }
            }
            int fraction;
            if (objVal instanceof java.sql.Time) {
                DateTimeValue dateTimeVal = new DateTimeValue((Date) objVal);
                hour = (short) dateTimeVal.getHour();
                minute = (short) dateTimeVal.getMinute();
                second = (short) dateTimeVal.getSecond();
                if (dateTimeVal.getTicks() < 0L) {
                    dateTimeVal.addYears(1970 - dateTimeVal.getYear());
                }
                fraction = (int) ((dateTimeVal.getTicks() % 10000000L) * 100);
            } else if (objVal instanceof java.util.Date) {
                DateTimeValue dateTimeVal = new DateTimeValue((Date) objVal);
                hour = (short) dateTimeVal.getHour();
                minute = (short) dateTimeVal.getMinute();
                second = (short) dateTimeVal.getSecond();
                if (dateTimeVal.getTicks() < 0L) {
                    dateTimeVal.addYears(1970 - dateTimeVal.getYear());
                }
                fraction = (int) ((dateTimeVal.getTicks() % 10000000L) * 100);
            } else if (objVal instanceof TimeValue) {
                TimeValue innerTime = (TimeValue) objVal;
                hour = (short) innerTime.getHour();
                minute = (short) innerTime.getMinute();
                second = (short) innerTime.getSecond();
                fraction = (int) innerTime.getFraction();
            } else {
                DateTimeValue dateTimeVal = (DateTimeValue) objVal;
                hour = (short) dateTimeVal.getHour();
                minute = (short) dateTimeVal.getMinute();
                second = (short) dateTimeVal.getSecond();
                if (dateTimeVal.getTicks() < 0L) {
                    dateTimeVal = new DateTimeValue(dateTimeVal.getTicks());
                    dateTimeVal.addYears(1970 - dateTimeVal.getYear());
                }
                fraction = (int) ((dateTimeVal.getTicks() % 10000000L) * 100);
            }
            setOffset = targetValuePtr + bindOffset;
            setOffset += rowNumber * ((0 == rowSize) ? 6 : rowSize);
            writer.writeTimeWithFraction(hour, minute, second, fraction, setOffset);
            // The reported length is 10 bytes, while the packed row stride used above is 6.
            targetSize = 10;
            break;

        case -8:
        case 1:
            // A continued call writes only the bytes left over from the value converted earlier.
            // The value is not converted again, so later changes in the source row do not affect a
            // value already in progress.
            if (isContinue) {
                setOffset = targetValuePtr + bindOffset;
                setOffset += rowNumber * ((0 == rowSize) ? bufferLength : rowSize);
                // The buffer offset always uses bufferLength as the packed stride, because
                // character rows have no fixed width.
                targetSize = writer.writeRemaining(setOffset, (int) bufferLength);
                if (writer.hasPendingData()) {
                    retVal = SqlErrors.DATA_TRUNCATED;
                } else {
                    retVal = null;
                }
                break;
            }

            boolean isRaw = false;
            if (isRaw) {
                UnsafeDataSource.RawValue unsafeValue = new UnsafeDataSource.RawValue();
                UnsafeDataSource unsafeSource = (UnsafeDataSource) dataSource;
                try {
                    retVal = unsafeSource.readRaw(colIdx, unsafeValue) ? null : SqlErrors.INVALID_DESCRIPTOR_INDEX.withMessage("Unknown error in unsafe value reading.");
                } catch (Exception ex) {
                    retVal = SqlErrors.INVALID_DESCRIPTOR_INDEX.withMessage(StringUtils.messageOf(ex));
                    break;
                }
                if (retVal != null) {
                    break;
                }
                if (null != traceText) {
                    if (null == unsafeValue) {
                        traceText.append("targetValue: <NULL>, ");
                    } else {
                        traceText.append(formatMessage("targetValue: {0}, "
                                , new Object[]{OdbcHandle.formatBuffer(ByteBuffer.wrap(unsafeValue.data)
                                        , unsafeValue.offset, unsafeValue.length)}));
                    }
                }
                if (null == unsafeValue) {
                    targetSize = -1;
                    break;
                }
                try {
                    targetSize = 0;
                    if (writer.hasPendingData()) {
                        retVal = SqlErrors.DATA_TRUNCATED;
                    } else {
                        retVal = null;
                    }
                } catch (Exception ex) {
                    targetSize = 0;
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                    break;
                }
                break;
            }

            try {
                // When a locale is set, the value is first formatted with it. If that formatting
                // is declined, the locale-independent conversion to string is used instead.
                if (locale == null) {
                    objVal = convertColumnValue(dataSource, colIdx, 12);
                } else {
                    Object rawObjVal = dataSource.getValue(colIdx);
                    Holder refVal = new Holder<>();
                    if (formatValueAsString(rawObjVal, targetColumn.conciseType, locale, refVal)) {
                        objVal = refVal.value;
                    } else {
                        objVal = convertColumnValue(dataSource, colIdx, 12);
                    }
                }
            } catch (Exception ex) {
                retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(formatMessage("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
            }
            if (null == objVal) {
                targetSize = -1;
                break;
            }
            // Character output must come as a String. Any other type is an error here, because no
            // fallback conversion is attempted.
            if (!(objVal instanceof String)) {
                if (null != traceText) {
                    traceText.append("Internal error: data source doesn't return String value, ");
                }
                retVal = SqlErrors.GENERAL_ERROR.withMessage("Data source doesn't return String value.");
                break;
            }
            strVal = (String) objVal;
            try {
                setOffset = targetValuePtr + bindOffset;
                setOffset += rowNumber * ((0 == rowSize) ? bufferLength : rowSize);
                // The writer keeps whatever does not fit in bufferLength, and hasPendingData
                // reports that as truncation. The next call then continues from the rest.
                targetSize = writer.write(strVal, setOffset, (int) bufferLength);
                if (writer.hasPendingData()) {
                    retVal = SqlErrors.DATA_TRUNCATED;
                } else {
                    retVal = null;
                }
            } catch (Exception ex) {
                targetSize = 0;
                retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                break;
            }
            break;

        case -2:
            if (isContinue) {
                setOffset = targetValuePtr + bindOffset;
                setOffset += rowNumber * ((0 == rowSize) ? bufferLength : rowSize);
                targetSize = writer.writeRemaining(setOffset, (int) bufferLength);
                if (writer.hasPendingData()) {
                    retVal = SqlErrors.DATA_TRUNCATED;
                } else {
                    retVal = null;
                }
                break;
            }
            try {
                Holder binRefVal = new Holder<>();
                // A formatted byte form of the source value is tried first. The generic conversion
                // to binary is used only when that formatting is declined.
                if (formatValueAsBytes(dataSource.getValue(colIdx), targetColumn.conciseType, locale, binRefVal)) {
                    objVal = binRefVal.value;
                } else {
                    objVal = convertColumnValue(dataSource, colIdx, -2);
                }
            } catch (Exception ex) {
                retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                break;
            }
            if (null != traceText) {
                if (objVal == null) {
                    traceText.append("targetValue: <NULL>");
                } else if (objVal instanceof byte[]) {
                    traceText.append(formatMessage("targetValue: {0}, "
                            , new Object[]{OdbcHandle.formatBuffer(ByteBuffer.wrap((byte[]) objVal)
                                    , 0, ((byte[]) objVal).length)}));
                } else {
                    traceText.append(formatMessage("targetValue: {0}, "
                            , new Object[]{objVal.toString()}));
                }
            }
            if (null == objVal) {
                targetSize = -1;
                break;
            }
            if (!(objVal instanceof byte[])) {
                if (null != traceText) {
                    traceText.append("Internal error: data source doesn't return byte[] value, ");
                }
                retVal = SqlErrors.GENERAL_ERROR.withMessage("Data source doesn't return byte[] value.");
                break;
            }
            byte[] byteArrVal = (byte[]) objVal;
            try {
                setOffset = targetValuePtr + bindOffset;
                setOffset += rowNumber * ((0 == rowSize) ? bufferLength : rowSize);
                targetSize = writer.write(byteArrVal, setOffset, (int) bufferLength);
                if (writer.hasPendingData()) {
                    retVal = SqlErrors.DATA_TRUNCATED;
                } else {
                    retVal = null;
                }
            } catch (Exception ex) {
                targetSize = 0;
                retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                break;
            }
            break;

        case -11:
            try {
                objVal = convertColumnValue(dataSource, colIdx, 66647);
            } catch (Exception ex) {
                retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                break;
            }
            if (null != traceText) {
                String traceVal;
                if (objVal instanceof byte[]) {
                    traceVal = StringUtils.toHex((byte[]) objVal);
                } else {
                    traceVal = null == objVal ? "<NULL>" : objVal.toString();
                }
                traceText.append(formatMessage("targetValue: {0}, ", new Object[]{traceVal}));
            }
            if (null == objVal) {
                targetSize = -1;
                break;
            }
            if (!(objVal instanceof UUID)
                    && !(objVal instanceof byte[])
                    && !(objVal instanceof String)) {
                if (null != traceText) {
                    traceText.append("Internal error: data source doesn't return GUID value, ");
                }
                try {
                    objVal = converter.convert(objVal);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                    break;
                }
            }
            if (objVal instanceof UUID) {
                setOffset = targetValuePtr + bindOffset;
                setOffset += rowNumber * ((0 == rowSize) ? 16 : rowSize);
                writer.writeGuid((UUID) objVal, setOffset);
            } else if (objVal instanceof byte[]) {
                // A GUID as bytes must be exactly 16 bytes long, and as text exactly 36
                // characters, which is the hyphenated form. Any other length is rejected before
                // writing.
                if (((byte[]) objVal).length != 16) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.format("Unable to cast [{0}] to a GUID."
                            , false, new Object[]{StringUtils.toHex((byte[]) objVal)}));
                    break;
                }
                setOffset = targetValuePtr + bindOffset;
                setOffset += rowNumber * ((0 == rowSize) ? 16 : rowSize);
                writer.writeGuid((byte[]) objVal, setOffset);
            } else {
                if (((String) objVal).length() != 36) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.format("Unable to cast [{0}] to a GUID."
                            , false, new Object[]{objVal.toString()}));
                    break;
                }
                try {
                    setOffset = targetValuePtr + bindOffset;
                    setOffset += rowNumber * ((0 == rowSize) ? 16 : rowSize);
                    writer.writeGuid((String) objVal, setOffset);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(StringUtils.messageOf(ex));
                    break;
                }
            }
            targetSize = 16;
            break;

        // Target types not listed above are refused without writing anything, and targetSize stays
        // 0.
        default:
            targetSize = 0;
            retVal = SqlErrors.RESTRICTED_DATA_TYPE;
            break;
        }

        // A result whose code is -1 is an error, so it returns before the indicator is touched.
        // Warnings such as truncation fall through and still get their indicator written.
        if (null != retVal && -1 == retVal.getCode()) {
            return retVal;
        }

        // a NULL value needs an indicator buffer
        if (-1 == targetSize && 0 == statusPtrOffset) {
            return SqlErrors.INDICATOR_REQUIRED;
        }

        // the indicator is as wide as a native pointer
        if (0 != statusPtrOffset) {
            // The indicator width follows the native pointer size: 8 bytes on a 64-bit page and 4
            // otherwise. With packed rows (rowSize 0) the stride is that same width, so row 3 on a
            // 64-bit page lands at statusPtrOffset + bindOffset + 24.
            if (Page.current.pointerSize == 8) {
                writer.write((long) targetSize, statusPtrOffset + bindOffset + rowNumber * ((0 == rowSize) ? 8 : rowSize));
            } else {
                writer.write((int) targetSize, statusPtrOffset + bindOffset + rowNumber * ((0 == rowSize) ? 4 : rowSize));
            }
        }
        return retVal;
    }
}
