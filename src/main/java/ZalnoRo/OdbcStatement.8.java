package ZalnoRo;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Locale;

public class OdbcStatement extends OdbcHandle {
    private CsvConnection connection;
    private ResultSetInfo resultSetInfo;

    // Boolean columns read as a numeric JDBC type come back as 1 or 0 of that type.
    private Object getConvertedValue(RowReader row, int column, int targetType) throws Exception {
        // Only columns declared BOOLEAN are remapped; any other column, or a target type not
        // listed below, falls through to the plain read at the end.
        if (Types.BOOLEAN == row.getColumns()[column].getSqlType()) {
            Object value = row.getValue(column, Types.BOOLEAN);
            // A null boolean stays null for every target type rather than becoming 0.
            if (null == value) {
                return null;
            }

            // The values follow the java.sql.Types codes: TINYINT -6, BIGINT -5, NUMERIC 2,
            // DECIMAL 3, INTEGER 4, SMALLINT 5, FLOAT 6, DOUBLE 8, BOOLEAN 16. NUMERIC and DECIMAL
            // yield a Double, not a BigDecimal.
            if (value instanceof Boolean) {
                switch (targetType) {
                    case -6:
                        return ((Boolean) value) ? (byte) 1 : 0;
                    case -5:
                        return ((Boolean) value) ? 1L : 0L;
                    default:
                        break;
                    case 2:
                    case 3:
                        return ((Boolean) value) ? 1.0 : 0.0;
                    case 4:
                        return ((Boolean) value) ? 1 : 0;
                    case 5:
                        return ((Boolean) value) ? (short) 1 : 0;
                    case 6:
                        return ((Boolean) value) ? 1.0f : 0.0f;
                    case 8:
                        return ((Boolean) value) ? 1.0 : 0.0;
                    case 16:
                        return (Boolean) value;
                }
            }
        }

        return row.getValue(column, targetType);
    }

    /**
     * Returns false with a null result when the value cannot be turned into bytes, and never
     * throws. A byte array is handed over as is, without a copy.
     */
    private boolean readBytes(Object value, int type, Locale locale, Holder<byte[]> result) {
        if (value instanceof byte[]) {
            result.value = ((byte[]) value);
            return true;
        } else {
            try {
                // date and time values are formatted as text before being encoded
                if (value instanceof Timestamp || value instanceof Date || value instanceof DateTimeValue) {
                    Holder formatted = new Holder();
                    // If formatting fails, the original date value is kept; it is not a String, so
                    // the method then returns false.
                    if (this.formatValueAsString(value, type, locale, formatted)) {
                        value = formatted.value;
                    }
                }

                if (value instanceof String) {
                    // Strings are encoded with the configured driver encoding, not the platform
                    // default.
                    result.value = Strings.toBytes((String) value, Settings.getEncoding());
                    return true;
                } else {
                    result.value = null;
                    return false;
                }
            } catch (Exception e) {
                result.value = null;
                return false;
            }
        }
    }

    /**
     * rewrites sql as necessary
     *
     * @param parseContext context
     * @param selectStr    sql to rewrite
     * @param csvContext   config params
     * @return the fixed up select string
     */
    public static String rewriteSql(CsvConnection parseContext, String selectStr, Config csvContext) throws Exception {
        // Blank input and input starting with a brace are returned unchanged and never parsed.
        if (!Strings.hasText(selectStr)) {
            return selectStr;
        } else if (selectStr.trim().startsWith("{")) {
            return selectStr;
        } else {
            ExpressionVisitor rootNode = ParsedStatement.parse(selectStr, csvContext).getRoot();
            if (null != rootNode) {
                ScriptWriter scriptinator = ScriptWriter.create(csvContext);
                // Without a config, identifiers are quoted with the driver's default quote
                // characters, falling back to a double quote.
                if (null == csvContext) {
                    ScriptWriterParams scriptWriterParams = scriptinator.getParams();
                    String openQuote = DriverInfo.DEFAULT.get(InfoKey.IdentifierOpenQuote, "\"");
                    String closeQuote = DriverInfo.DEFAULT.get(InfoKey.IdentifierCloseQuote, "\"");
                    scriptWriterParams.setIdentifierFormat(openQuote + "%s" + closeQuote);
                    scriptinator.setParams(scriptWriterParams);
                }

                return scriptinator.write(rootNode);
            }

            // If parsing gives no root, the original text is returned unchanged.
            return selectStr;
        }
    }

    private static SqlResult buildResponse(CsvConnection parseContext, ParsedStatement statement) {
        // Returns null when the connection holds no error, so a null result means success.
        if (null == parseContext.getLastError()) {
            return null;
        } else {
            ResultSetInfo info = null;
            if (null != statement) {
                try {
                    StatementAnalyzer analyzer = new StatementAnalyzer();
                    info = analyzer.analyze(parseContext.getConnection(), statement);
                } catch (Exception e) {
                    // An analysis failure is reported in place of the connection's stored error.
                    return SqlErrors.GENERAL_ERROR.create(Strings.getMessage(e));
                }
            }

            // The stored error is suppressed only when analysis succeeded and flag bit 4 is clear.
            return null != info && 0 == (info.getFlags() & 4) ? null : SqlErrors.GENERAL_ERROR.create(parseContext.getLastError().getMessage());
        }
    }

    private static ResultSetInfo createQuery(Connection connection, StatementNode sqlNode, NodeList<ValueVisitor> sqlColumns, TableRef intoTableName) {
        SelectStatement select = new SelectStatement(null);
        select.setSource(sqlNode);
        select.setColumns(sqlColumns);
        select.setIntoTable(intoTableName);

        ResultSetInfo currentResultSet = new QueryResultSet(false);
        currentResultSet.setConnection(connection);
        currentResultSet.setStatement(new ParsedStatement(null, select, StatementType.SELECT));
        currentResultSet.setMode(1);
        // The result set is returned already open; the caller must close it.
        currentResultSet.open();

        return currentResultSet;
    }
}
