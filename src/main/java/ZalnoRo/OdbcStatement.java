/*
 * Implements the statement handle of an ODBC driver whose rows come from a connection object
 * rather than a server. Most entry points log the call, clear old diagnostics, do their work and
 * hand a SqlResult, or null for success, to postResult for the return code. Statement text passes
 * through prepare, which parses and normalizes it, and executeQuery, which reads bound parameter
 * values from application memory and runs one command or a batch. Catalog calls query sys_* tables
 * through createQuery and shape the rows with QueryBuilder. bindColumns describes whatever lands
 * in resultSet into implRowDescriptors, which fetchRows and getData use to copy values into
 * application buffers. The four descriptors, the attribute fields and the data-at-execution state
 * in currentParam persist across calls, so call order matters.
 */
package ZalnoRo;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

/**
 * ODBC statement handle over a CSV connection. Each public entry point logs its call, clears
 * earlier diagnostic records, then reports its outcome through postResult, so every call leaves
 * fresh diagnostics.
 * Statement handle behind the ODBC statement entry points: every path, error or success, ends
 * the same way. The int fields hold attribute values that getStmtAttr reports back as they are.
 */
public class OdbcStatement extends OdbcHandle {
    // The search patterns that ask SQLTables for the list of catalogs, schemas or table types
    static final String ALL_CATALOGS = "%";
    /**
     * All three patterns are the same string, so tables cannot tell them apart by value; it tells
     * them apart by which of the other name arguments are empty strings or absent.
     */
    static final String ALL_SCHEMAS = "%";
    static final String ALL_TABLE_TYPES = "%";

    /**
     * Set by reset from the constructor argument; reset also reads this connection's config for
     * the datetime format, the locale, native type names and bit-as-boolean handling.
     */
    private OdbcConnection connection;
    /**
     * The command that runs the statement; the prepared one waits in pendingStatement.
     */
    private ResultSetInfo statement;
    /**
     * When not null, executeSingleQuery runs this command instead of creating one from the
     * connection factory and then clears the field, so a pending command serves one execution
     * only.
     */
    private ResultSetInfo pendingStatement;
    /**
     * closeHandles closes this command and clears the field, ignoring any failure from close.
     */
    private ResultSetInfo execPreparedSSql;
    /**
     * Set by executePrepared when prepared statements are allowed and the command can describe its
     * result; closeHandles closes and clears it, so every catalog call and SQLPrepare drops it.
     */
    private ResultSetInfo execPreparedSSqlNonCursor;
    /**
     * Holds the results from the last executing statement, if any.
     */
    private RowReader resultSet;
    /**
     * Closed and cleared only by resetState(true), that is through reset and closeHandles;
     * executeQuery calls resetState(false) and so leaves it in place.
     */
    private RowReader multiUpdateSResultSet;
    /**
     * The result columns of a prepared statement, known before it runs.
     */
    private ColumnMetadata cachedResult;
    /**
     * Created by reset only when SupportNativeDataType is on. When present, fillColumnInfo takes
     * type names from it and getTypeInfo reads types from its type source.
     */
    private Cursor nativeCursor;
    /**
     * Made fresh by executeQuery whenever a result set comes back. setPos refuses to work without
     * it, seekRow moves its position, fetchRows advances it for every fetched row, and free closes
     * it.
     */
    private CursorBuffer cursorBuffer;
    /**
     * Set by prepare and possibly replaced by normalizeSql with a rewritten form. executeQuery
     * runs nothing while it is null, and numParams reports a sequence error then.
     */
    private ParsedStatement parsedStatement;
    /**
     * prepare stores its mode argument here, bulkOperations passes it on to buildInsertStatement,
     * and resetState puts it back to 0.
     */
    private int mode;
    private int state;
    private volatile boolean cancelled;
    private boolean active;
    private int connectionMode;
    private int lastGetDataColumn;
    private int getDataOffset;
    /**
     * Data-at-execution state. A positive value is the parameter whose data is awaited, -1 means
     * none is awaited, and -n-100 means parameter n has data but declared no length, so more
     * pieces may follow. findMatchingRow and putData set it; paramData and putData read it.
     */
    private int currentParam;
    /**
     * The parameter row findMatchingRow stopped on; paramData and putData read that row's
     * data-at-execution mark and indicator through it.
     */
    private int columnIndex2;
    /**
     * Null until setCursorName stores a name; getCursorName generates one from the connection on
     * first request and keeps it.
     */
    private String cursorName;
    // APD, IPD, ARD and IRD, each with the implicit descriptor it falls back to
    private ColumnSet paramDescriptors;
    private ColumnSet implicitParamDescriptors;
    private ColumnSet implParamDescriptors;
    /**
     * The pairing is not by name: implicitParamBindings is the fallback of implParamDescriptors,
     * and implicitParamDescriptors that of paramDescriptors. releaseColumnCache and setStmtAttr
     * 10011 and 10013 rely on this pairing.
     */
    private ColumnSet implicitParamBindings;
    private ColumnSet appColumnBindings;
    private ColumnSet implicitColumnBindings;
    private ColumnSet implRowDescriptors;
    private ColumnSet implicitRowDescriptors;
    // statement attributes, by the ODBC attribute they hold
    private int cursorSensitivity;
    private int cursorScrollable;
    private int queryTimeout;
    /**
     * When not 0, fetchRows fetches the smaller of this and the row-binding array size on each
     * call; setStmtAttr 1 reads it from the caller's buffer.
     */
    private int maxRows;
    private int noScan;
    private int maxLength;
    private int asyncEnable;
    /**
     * Kept at 0: setStmtAttr 6 replaces any other value by 0 with an option-changed warning. While
     * it is 0, extendedFetch and fetchScroll accept only fetch type 1, and setPos works at all
     * only with 0.
     */
    private int cursorType;
    private int concurrency;
    /**
     * Read by setScrollOptions to choose the cursor type it requests; setStmtAttr 8 always stores
     * 0 here whatever value is passed.
     */
    private int keysetSize;
    /**
     * Set together with the row-binding array size by setStmtAttr 9, which reads both from the
     * same buffer.
     */
    private int rowsetSize;
    private int simulateCursor;
    private int retrieveData;
    private int useBookmarks;
    private int rowNumber;
    private int enableAutoIpd;
    private ByteBuffer bookmarkPointer;
    /**
     * When 1, the catalog lookups escape % and _ as well as ^, [ and ], so catalog, schema, table
     * and column names are matched literally; any other value leaves % and _ as LIKE wildcards.
     */
    private int metadataId;
    /**
     * Taken from the environment in reset; the value 3 selects the version-3 variants of the
     * cancellation and column-number errors, and prepare compares it with 3 for the
     * table-not-found error.
     */
    private int odbcVersion;
    /**
     * True when the connection's ODBC version is below 4; it switches off the trace text that
     * getData, describeCol, fetchRows and fetchRowsIntoBatch would otherwise build.
     */
    private boolean legacyMode;
    /**
     * Set from the connection config's locale name. When set, character reads in readColumnValue
     * first try formatValueAsString with it, so dates are printed in the fixed patterns under this
     * locale.
     */
    private Locale locale;
    /**
     * Converts values of an unexpected Java type in readColumnValue, for example a String from the
     * source when a Long was asked for.
     */
    private StatementOptions options;
    /**
     * Built in reset from the length and indicator writers; readParameterValue reads every
     * parameter value out of application memory through it.
     */
    private ByteReader byteReader;
    /**
     * SourceDatetimeStringFormat from the connection config, possibly null; fetchRowsIntoBatch
     * gives it to every parameter binding it builds.
     */
    private String datetimeFormat;
    /**
     * Set once a call to resultSet.next throws; from then on fetchRows reports no data for each
     * row without reading the result set again.
     */
    private boolean fetchFailed;
    //true: boolean, false: byte
    private boolean normalizeBitAsBool;

    /**
     * Records one column binding in appColumnBindings, the descriptor fetchRows walks to fill
     * application buffers on each fetched row; passing a null data buffer removes the binding of
     * that column instead.
     */
    public int bindCol(int i, short s, ByteBuffer byteBuffer, long j, ByteBuffer byteBuffer2) {
        log(9999, "SQLBindCol", "columnNumber: {0}, targetType: {1}, targetValue: {2}, bufferLength: {3}, strLen_or_Ind: {4}", new Object[]{Integer.valueOf(i), Short.valueOf(s), byteBuffer, Long.valueOf(j), byteBuffer2});
        clearRecords();
        // Only negative column numbers are refused here; any other number is stored as a record of
        // that number.
        if (i < 0) {
            return postResult(SqlErrors.INVALID_DESCRIPTOR_INDEX);
        }
        if (byteBuffer == null) {
            this.appColumnBindings.removeRecord(i);
            return postResult(null);
        }
        // convertType with 3 as its first argument maps the requested C type to a concise type; a
        // result of 0 means no mapping, and a mapped type without type infos is refused as well.
        int cType = ParamBinder.convertType(3, s, 0);
        if (cType == 0) {
            return postResult(SqlErrors.INVALID_TYPE);
        }
        if (ParamBinder.getTypeInfos(cType) == null) {
            return postResult(SqlErrors.INVALID_TYPE);
        }
        // The record for this column number is fetched with the create flag true, so binding a
        // column that already has a binding overwrites its fields in place.
        ColumnData columnRecord = this.appColumnBindings.getRecord(i, true);
        columnRecord.parameterType = 4;
        columnRecord.descType = s;
        columnRecord.conciseType = s;
        columnRecord.dataBuffer = byteBuffer;
        // Both the buffer and its native address are kept: fetchRows skips records whose
        // dataBuffer is null, while readColumnValue writes through the address.
        columnRecord.dataAddress = jni.DirectByteBufferAddress(byteBuffer);
        // The buffer length is narrowed to int; readColumnValue receives it as the byte limit for
        // character and binary values and as the natural row stride for them.
        columnRecord.octetLength = (int) j;
        // The indicator's native address is what fetchRows later hands to readColumnValue as the
        // place where the byte length, or -1 for NULL, is written.
        columnRecord.setLengthBuffer(byteBuffer2, jni.DirectByteBufferAddress(byteBuffer2));
        columnRecord.lengthBuffer = byteBuffer2;
        return postResult(null);
    }

    /**
     * All state, including four fresh implicit descriptors, is set by reset from the connection;
     * bulkOperations builds a second statement this way to run its insert.
     */
    public OdbcStatement(OdbcConnection csvConnection) {
        super(csvConnection);
        reset(csvConnection);
    }

    public int execDirect(ByteBuffer byteBuffer, int i, int i2) {
        log(9999, "SQLExecDirect", "statementText: {0}, textLength: {1}, codepage: {2}", new Object[]{byteBuffer, Integer.valueOf(i), Integer.valueOf(i2)});
        log(5, null, "Memory Dump(statementText): {0}", new Object[]{byteBuffer, Integer.valueOf(i), Integer.valueOf(i2)});
        clearRecords();
        // closeHandles drops prepared metadata, the row descriptors and prepared commands left by
        // an earlier statement before the new text is read.
        closeHandles();
        Holder statementText = new Holder();
        SqlResult sqlResult;
        // The text is read from the caller's buffer with the given length and codepage; a failed
        // read is posted and nothing is prepared.
        if ((sqlResult = this.dataWriter.readString(byteBuffer, i, 2, statementText, i2)) != null) {
            return postResult(sqlResult);
        }
        log(5, "SQLExecDirect", "statementText: {0}", new Object[]{statementText.value});
        statementText.value = truncateAtNul((String) statementText.value);
        // prepare's outcome is posted first so a warning from it is reported. Only a return code
        // other than 0 or 1 stops here; otherwise executeInitial runs and its outcome is posted in
        // turn. The codepage argument is what prepare stores as the mode.
        int prepareResult = postResult(prepare((String) statementText.value, i2));
        if (prepareResult != 0 && prepareResult != 1) {
            return prepareResult;
        }
        return postResult(executeInitial());
    }

    public int execute() {
        log(9999, "SQLExecute", "", new Object[0]);
        clearRecords();
        // A cancel left over from an earlier run is cleared so that fetchRows does not report
        // cancellation for this execution.
        this.cancelled = false;
        return postResult(executeInitial());
    }

    public int bulkOperations(short s) {
        log(9999, "SQLBulkOperations", "operation: {0}", new Object[]{Short.valueOf(s)});
        clearRecords();
        SqlResult insertQuery = null;
        // The open result set supplies the table name and column list of the insert, so without
        // one nothing can be built.
        if (this.resultSet == null) {
            return postResult(SqlErrors.NO_RESULT_SET);
        }
        // A separate statement carries the bound row values as parameters of the insert
        OdbcStatement odbcStatement = new OdbcStatement(findStatement());
        // The row bindings become the helper's application parameter descriptors and the row
        // descriptions its implementation parameter descriptors, so bound column n is read as
        // parameter n of the insert.
        ColumnSet.copy(this.appColumnBindings, odbcStatement.paramDescriptors);
        ColumnSet.copy(this.implRowDescriptors, odbcStatement.implParamDescriptors);
        switch (s) {
            // Operation 4 builds and runs an INSERT; 5, 6 and 7 are refused as not supported, and
            // any other value falls through to a success result with nothing done.
            case 4:
                insertQuery = odbcStatement.buildInsertStatement(this.resultSet, this.mode);
                break;
            case 5:
            case 6:
            case 7:
                return postResult(SqlErrors.NOT_SUPPORTED);
            default:
                break;
        }
        return postResult(insertQuery);
    }

    public int closeCursor() {
        log(9999, "SQLCloseCursor", "", new Object[0]);
        clearRecords();
        // reset clears prepared metadata and the row descriptors first; the result set is then
        // closed, and a failing close is ignored so the cursor still counts as closed afterwards.
        reset();
        if (this.resultSet != null) {
            try {
                this.resultSet.close();
            } catch (Exception e) {
            }
            this.resultSet = null;
        }
        return postResult(null);
    }

    /**
     * Binds one statement parameter. Application-side data goes in paramDescriptors and the
     * SQL-side description goes in implParamDescriptors, both keyed by the 1-based parameter number.
     */
    public int bindParameter(int i, short s, short s2, short s3, long j, short s4, ByteBuffer byteBuffer, long j2, ByteBuffer byteBuffer2) {
        log(9999, "SQLBindParameter", "parameter: {0}, type: {1}, cType: {2}, sqlType: {3}, precision: {4}, scale: {5}, ptr: {6}, bufferLength: {7}, length: {8}", new Object[]{Integer.valueOf(i), Short.valueOf(s), Short.valueOf(s2), Short.valueOf(s3), Long.valueOf(j), Short.valueOf(s4), byteBuffer, Long.valueOf(j2), byteBuffer2});
        clearRecords();
        // Parameters are numbered from 1; 0 and negative numbers are invalid descriptor indexes.
        if (i <= 0) {
            return postResult(SqlErrors.INVALID_DESCRIPTOR_INDEX);
        }
        // An SQL type of 0 is replaced by 1 before any lookup.
        if (s3 == 0) {
            s3 = 1;
        }
        // C type 99 asks for the default C type of the SQL type
        if (s2 == 99) {
            // resolveType adapts the SQL type to the ODBC version and the connection config, and
            // convertType with 2 as its first argument gives its default C type; 0 means no
            // default exists.
            s2 = (short) ParamBinder.convertType(2, ParamBinder.resolveType(s3, this.odbcVersion, 0, findStatement().getConfig()), 0);
            if (s2 == 0) {
                return postResult(SqlErrors.NO_DEFAULT_TYPE);
            }
        }
        // The C type, given or defaulted, must map to a concise type that has type infos, and the
        // SQL type must have type infos too; otherwise the call fails before any record is
        // touched.
        short cType = (short) ParamBinder.convertType(3, s2, 0);
        if (cType == 0) {
            return postResult(SqlErrors.INVALID_TYPE);
        }
        TypeInfo[] cTypeInfos = ParamBinder.getTypeInfos(cType);
        if (cTypeInfos == null) {
            return postResult(SqlErrors.INVALID_TYPE);
        }
        TypeInfo[] sqlTypeInfos = ParamBinder.getTypeInfos(s3);
        if (sqlTypeInfos == null) {
            return postResult(SqlErrors.INVALID_TYPE);
        }
        ColumnData paramRecord = this.paramDescriptors.getRecord(i, true);
        SqlResult sqlResult;
        // setType on the application record may refuse the C type on its own; then the record
        // keeps whatever it held before.
        if ((sqlResult = paramRecord.setType(s2)) != null) {
            return postResult(sqlResult);
        }
        paramRecord.dataBuffer = byteBuffer;
        paramRecord.dataAddress = jni.DirectByteBufferAddress(byteBuffer);
        paramRecord.octetLength = (int) j2;
        paramRecord.lengthBuffer = byteBuffer2;
        paramRecord.setLengthBuffer(byteBuffer2, jni.DirectByteBufferAddress(byteBuffer2));
        // When the C type's first type info has SQL data type 2, that info's scale and precision,
        // when listed, become the application record's defaults.
        if (cTypeInfos[0].getSqlDataType() == 2) {
            if (cTypeInfos[0].getScale() != null) {
                paramRecord.scale = cTypeInfos[0].getScale();
            }
            if (cTypeInfos[0].getPrecision() != null) {
                paramRecord.setPrecision(cTypeInfos[0].getPrecision());
            }
        }
        ColumnData implRecord = this.implParamDescriptors.getRecord(i, true);
        // parameterType holds the input/output direction given by the caller; fetchRowsIntoBatch
        // and bindOutputParameters read it from this record.
        implRecord.parameterType = s;
        SqlResult typeResult;
        if ((typeResult = implRecord.setType(s3)) != null) {
            return postResult(typeResult);
        }
        // The column size argument goes to length for the SQL data types in the first list and to
        // precision for those in the second; any other type ignores it. For example, data type 12
        // with column size 50 gets length 50.
        switch (sqlTypeInfos[0].getSqlDataType()) {
            case -10:
            case -9:
            case -8:
            case -4:
            case -3:
            case -2:
            case -1:
            case 1:
            case 12:
                implRecord.length = (int) j;
                break;
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 1005:
                // The column size passes through int and then short, so sizes above 32767 wrap; a
                // size of 70000 is stored as 4464.
                implRecord.setPrecision(Short.valueOf((short) ((int) j)));
                break;
            default:
                break;
        }
        // The decimal digits argument is the scale for concise types 2 and 3 and the precision for
        // the concise types in the second list; other types ignore it.
        switch (sqlTypeInfos[0].getConciseType()) {
            case 2:
            case 3:
                implRecord.scale = s4;
                break;
            case 92:
            case 93:
            case 106:
            case 110:
            case 112:
            case 113:
                implRecord.setPrecision(Short.valueOf(s4));
                break;
            default:
                break;
        }
        return postResult(null);
    }

    public int cancel() {
        log(9999, "SQLCancel", "", new Object[0]);
        clearRecords();
        // The flag is set before anything else, so even with no command running the next fetchRows
        // or putData reports cancellation.
        this.cancelled = true;
        if (this.statement != null) {
            try {
                // Success returns 0 and a failed cancel -1 directly, without going through
                // postResult; the failure is only logged.
                this.statement.cancel();
                return 0;
            } catch (Exception e) {
                log(5, "SQLCancel", "Cancel statement failed: {0}", new Object[]{Strings.getMessage(e)});
                return -1;
            }
        }
        return 0;
    }

    /**
     * The older entry point logs under its own name and forwards every argument unchanged to
     * getColumnAttribute.
     */
    public int getColumnAttributes(int i, int i2, ByteBuffer byteBuffer, short s, ByteBuffer byteBuffer2, ByteBuffer byteBuffer3, int i3) {
        log(9999, "SQLColAttributes", "icol: {0}, fDescType: {1}, rgbDesc: {2}, cbDescMax: {3}, pcbDesc: {4}, pfDesc: {5}, codepage: {6}", new Object[]{Integer.valueOf(i), Integer.valueOf(i2), byteBuffer, Short.valueOf(s), byteBuffer2, byteBuffer3, Integer.valueOf(i3)});
        return getColumnAttribute(i, i2, byteBuffer, s, byteBuffer2, byteBuffer3, i3);
    }

    public int getColumnAttribute(int i, int i2, ByteBuffer byteBuffer, short s, ByteBuffer byteBuffer2, ByteBuffer byteBuffer3, int i3) {
        log(9999, "SQLColAttribute", "columnNumber: {0}, fieldIdentifier: {1}, characterAttribute: {2}, bufferLength: {3}, stringLength: {4}, numericAttribute: {5}, codepage: {6}", new Object[]{Integer.valueOf(i), Integer.valueOf(i2), byteBuffer, Short.valueOf(s), byteBuffer2, byteBuffer3, Integer.valueOf(i3)});
        clearRecords();
        SqlResult sqlResult = null;
        Column[] columnInfoArr = null;
        // Columns come from the open result set when there is one, otherwise from the metadata
        // cached by SQLPrepare. With neither, nothing is written and success is posted.
        if (this.resultSet != null) {
            try {
                columnInfoArr = this.resultSet.getColumns();
            } catch (Exception e) {
                return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
            }
        } else if (this.cachedResult != null) {
            try {
                columnInfoArr = this.cachedResult.getColumns();
            } catch (Exception e2) {
                return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e2)));
            }
        }
        if (columnInfoArr != null) {
            // Column numbers are 1-based; 0 or a number past the last column is an invalid
            // descriptor index under version 3 and an invalid column number otherwise.
            if (i <= 0 || i > columnInfoArr.length) {
                return postResult(this.odbcVersion == 3 ? SqlErrors.INVALID_DESCRIPTOR_INDEX : SqlErrors.INVALID_COLUMN_NUMBER);
            }
            // A scratch record is described from the column on every call instead of being read
            // from implRowDescriptors, so prepared-only metadata is answered the same way as a
            // live result.
            ColumnData columnData = new ColumnData(null, i - 1);
            try {
                fillColumnInfo(columnData, columnInfoArr[i - 1]);
            } catch (Exception e3) {
                return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e3)));
            }
            Long l = null;
            String text = null;
            if (columnData != null) {
                switch (i2) {
                    case 0:
                    case 1001:
                        // The count field reports the number of records in implRowDescriptors, not
                        // the length of the column array read above.
                        l = Long.valueOf(this.implRowDescriptors.getCount());
                        break;
                    case 1:
                    case 1011:
                        text = columnData.name;
                        break;
                    case 2:
                        l = Long.valueOf(columnData.conciseType);
                        break;
                    case 3:
                    case 1003:
                        l = columnData.length;
                        break;
                    case 4:
                    case 1005:
                        l = Long.valueOf(columnData.getPrecision());
                        break;
                    case 5:
                    case 1006:
                        l = Long.valueOf(columnData.scale);
                        break;
                    case 6:
                        l = columnData.displaySize;
                        break;
                    case 7:
                    case 1008:
                        l = Long.valueOf(columnData.nullable);
                        break;
                    case 8:
                        // The unsigned flag may be unset; 0 is passed to toShort as the value for
                        // that case.
                        l = Long.valueOf(columnData.toShort(columnData.unsigned, (short) 0));
                        break;
                    case 9:
                        l = Long.valueOf(columnData.fixedPrecScale);
                        break;
                    case 10:
                        l = Long.valueOf(columnData.updatable);
                        break;
                    case 11:
                        l = Long.valueOf(columnData.autoUniqueValue);
                        break;
                    case 12:
                        l = Long.valueOf(columnData.caseSensitive);
                        break;
                    case 13:
                        l = Long.valueOf(columnData.searchable);
                        break;
                    case 14:
                        text = columnData.typeName;
                        break;
                    case 15:
                        text = columnData.tableName;
                        break;
                    case 16:
                        text = columnData.schemaName;
                        break;
                    case 17:
                        text = columnData.catalogName;
                        break;
                    case 18:
                        text = columnData.label;
                        break;
                    case 22:
                        text = columnData.baseColumnName;
                        break;
                    case 23:
                        text = columnData.baseTableName;
                        break;
                    case 27:
                        text = columnData.literalPrefix;
                        break;
                    case 28:
                        text = columnData.literalSuffix;
                        break;
                    case 29:
                        text = columnData.localTypeName;
                        break;
                    case 32:
                        l = Long.valueOf(columnData.getNumPrecRadix());
                        break;
                    case 35:
                        l = Long.valueOf(columnData.rowVersion);
                        break;
                    case 1002:
                        l = Long.valueOf(columnData.descType);
                        break;
                    case 1012:
                        l = Long.valueOf(columnData.unnamed);
                        break;
                    case 1013:
                        l = columnData.octetLength;
                        break;
                    // An identifier not listed here is refused before anything is written to the
                    // caller's buffers.
                    default:
                        return postResult(SqlErrors.INVALID_FIELD_IDENTIFIER);
                }
            }
            // A numeric answer is written as 8 bytes into the numeric buffer, and its length of 8
            // into the string-length buffer when one is given; without a numeric buffer nothing is
            // written at all.
            if (l != null) {
                if (byteBuffer3 != null) {
                    log(5, null, "Value: {0}", new Object[]{l});
                    ByteWriter.writeLong(l.longValue(), byteBuffer3, 0);
                    if (sqlResult == null && byteBuffer2 != null) {
                        ByteWriter.writeShort((short) Long.BYTES, byteBuffer2, 0);
                    }
                }
            } else {
                // A string answer goes to the character buffer through writeString with the
                // caller's buffer length, with its length written as a short; a null string only
                // writes length 0.
                log(5, null, "Value: {0}", new Object[]{text == null ? "<NULL>" : text});
                if (text == null) {
                    ByteWriter.writeShort((short) 0, byteBuffer2, 0);
                } else {
                    sqlResult = this.dataWriter.writeString(text, byteBuffer, s, byteBuffer2, "short", 1, i3);
                    // A truncation is posted as a fresh copy of the shared DATA_TRUNCATED constant
                    // rather than the constant itself.
                    if (sqlResult == SqlErrors.DATA_TRUNCATED) {
                        return postResult(SqlErrors.copyOf(SqlErrors.DATA_TRUNCATED));
                    }
                }
            }
        }
        return postResult(sqlResult);
    }

    /**
     * Only clears state and reports the function as not supported; no result set is created, so a
     * later fetch finds none.
     */
    public int getColumnPrivileges(ByteBuffer byteBuffer, short s, ByteBuffer byteBuffer2, short s2, ByteBuffer byteBuffer3, short s3, ByteBuffer byteBuffer4, short s4, int i) {
        log(9999, "SQLColumnPrivileges", "szCatalogName: {0}, cbCatalogName: {1}, szSchemaName: {2}, cbSchemaName: {3}, szTableName: {4}, cbTableName: {5}, szColumnName: {6}, cbColumnName: {7}, codepage: {8}", new Object[]{byteBuffer, Short.valueOf(s), byteBuffer2, Short.valueOf(s2), byteBuffer3, Short.valueOf(s3), byteBuffer4, Short.valueOf(s4), Integer.valueOf(i)});
        clearRecords();
        closeHandles();
        return postResult(SqlErrors.NOT_SUPPORTED);
    }

    public int getColumns(ByteBuffer byteBuffer, short s, ByteBuffer byteBuffer2, short s2, ByteBuffer byteBuffer3, short s3, ByteBuffer byteBuffer4, short s4, int i) {
        log(9999, "SQLColumns", "catalogName: {0}, nameLength1: {1}, schemaName: {2}, nameLength2: {3}, tableName: {4}, nameLength3: {5}, columnName: {6}, nameLength4: {7}, codepage: {8}", new Object[]{byteBuffer, Short.valueOf(s), byteBuffer2, Short.valueOf(s2), byteBuffer3, Short.valueOf(s3), byteBuffer4, Short.valueOf(s4), Integer.valueOf(i)});
        clearRecords();
        SqlResult sqlResult = null;
        closeHandles();
        Holder catalogName = new Holder();
        // Each name is read only when its buffer is given; a failed read returns at once and the
        // names after it are not read.
        if (byteBuffer != null && (sqlResult = this.dataWriter.readString(byteBuffer, s, 2, catalogName, i)) != null) {
            return postResult(sqlResult);
        }
        catalogName.value = truncateAtNul((String) catalogName.value);
        Holder schemaName = new Holder();
        if (byteBuffer2 != null && (sqlResult = this.dataWriter.readString(byteBuffer2, s2, 2, schemaName, i)) != null) {
            return postResult(sqlResult);
        }
        schemaName.value = truncateAtNul((String) schemaName.value);
        Holder tableName = new Holder();
        if (byteBuffer3 != null && (sqlResult = this.dataWriter.readString(byteBuffer3, s3, 2, tableName, i)) != null) {
            return postResult(sqlResult);
        }
        tableName.value = truncateAtNul((String) tableName.value);
        Holder columnName = new Holder();
        if (byteBuffer4 != null && (sqlResult = this.dataWriter.readString(byteBuffer4, s4, 2, columnName, i)) != null) {
            return postResult(sqlResult);
        }
        columnName.value = truncateAtNul((String) columnName.value);
        log(5, null, "Memory Dump(catalogName): {0}", new Object[]{byteBuffer, Short.valueOf(s), Integer.valueOf(i)});
        log(5, null, "Memory Dump(schemaName): {0}", new Object[]{byteBuffer2, Short.valueOf(s2), Integer.valueOf(i)});
        log(5, null, "Memory Dump(tableName): {0}", new Object[]{byteBuffer3, Short.valueOf(s3), Integer.valueOf(i)});
        log(5, null, "Memory Dump(columnName): {0}", new Object[]{byteBuffer4, Short.valueOf(s4), Integer.valueOf(i)});
        log(5, null, "CatalogName: {0} , SchemaName: {1} , TableName: {2} , ColumnName: {3}", new Object[]{catalogName.value, schemaName.value, tableName.value, columnName.value});
        // Bit 1 of the connection's catalog and schema usage decides whether those names are used
        // as filters and shown in the rows; when a bit is clear that column is null in every row.
        boolean useCatalog = (findStatement().getCatalogUsage() & 1) > 0;
        boolean useSchema = (findStatement().getSchemaUsage() & 1) > 0;
        // With SupportNativeDataType on, TYPE_NAME reports the source's own type name instead of
        // the name from the driver's type info.
        boolean nativeTypes = findStatement().getConfig().getBoolean("SupportNativeDataType", false);
        // Columns whose names are longer than this limit are skipped with a log line; a limit of 0
        // or less means no limit.
        int q = findStatement().getMaxColumnNameLength();
        // applyDefaultNames may replace both names before the usage bits null them out, so the
        // default names are only used when the bits allow.
        applyDefaultNames(catalogName, schemaName);
        catalogName.value = useCatalog ? (String) catalogName.value : null;
        schemaName.value = useSchema ? (String) schemaName.value : null;
        if (findStatement() != null) {
            try {
                Vector vector = new Vector();
                Vector tableNames = new Vector();
                // Without a table name, every table matching catalog and schema is listed first
                // and its columns are read table by table; position 2 of a getTables row is the
                // table name.
                if (Strings.isNullOrEmpty((String) tableName.value)) {
                    RowReader tables = getTables(findStatement().getConnection(), this.metadataId, (String) catalogName.value, (String) schemaName.value, "", null);
                    while (tables.next()) {
                        tableNames.add((String) tables.getValue(2));
                    }
                } else {
                    tableNames.add((String) tableName.value);
                }
                for (int i2 = 0; i2 < tableNames.size(); i2++) {
                    // listColumns returns rows in the order of its field list: catalog, schema,
                    // table, column, IsKey, IsNullable, Ordinal, DataType, DataTypeName, Length,
                    // NumericPrecision, NumericScale, Description, IsPseudoColumn.
                    RowReader columns = listColumns((String) catalogName.value, (String) schemaName.value, (String) tableNames.get(i2), (String) columnName.value);
                    while (columns.next()) {
                        String catalog = (String) columns.getValue(0);
                        String schema = (String) columns.getValue(1);
                        String table = (String) columns.getValue(2);
                        String column = (String) columns.getValue(3);
                        // Position 4 is the IsKey field; it is passed to describeType as its flag.
                        boolean typeFlag = ((Boolean) columns.getValue(4)).booleanValue();
                        boolean nullable = ((Boolean) columns.getValue(5)).booleanValue();
                        int ordinal = ((Integer) columns.getValue(6)).intValue();
                        int sqlType = ((Integer) columns.getValue(7)).intValue();
                        String nativeTypeName = (String) columns.getValue(8);
                        int size = ((Integer) columns.getValue(9)).intValue();
                        Integer precisionValue = (Integer) columns.getValue(10);
                        Integer scaleValue = (Integer) columns.getValue(11);
                        String remarks = (String) columns.getValue(12);
                        if (q > 0 && column != null && column.length() > q) {
                            log(4, "SQLColumns", "The length of column name {0} is greater than {1}. Skipping column. Set SqlMaxColumnNameLen to a higher value to include the column.", new Object[]{column, Integer.valueOf(q)});
                            continue;
                        }
                        Holder dataType = new Holder(Integer.valueOf(sqlType));
                        Holder columnSize = new Holder(Long.valueOf(size));
                        Holder precision = new Holder(precisionValue);
                        Holder decimalDigits = new Holder(scaleValue == null ? null : Short.valueOf((short) scaleValue.intValue()));
                        Holder bufferLength = new Holder();
                        Holder charOctetLength = new Holder();
                        Holder typeInfo = new Holder();
                        // describeType rewrites the type, size, precision and digits holders in
                        // place and fills buffer length, octet length and type info, all seeded
                        // from the listColumns row.
                        ParamBinder.describeType(dataType, columnSize, precision, decimalDigits, null, bufferLength, charOctetLength, typeInfo, typeFlag, getHandleType(), this.lengthBuffer, this.indicatorBuffer, findStatement().getConfig());
                        Vector row = new Vector();
                        row.add(useCatalog ? catalog : null);
                        row.add(useSchema ? schema : null);
                        row.add(table);
                        row.add(column);
                        row.add(Short.valueOf((short) ((Integer) dataType.value).intValue()));
                        row.add(nativeTypes ? nativeTypeName : ((TypeInfo) typeInfo.value).getTypeName());
                        // Sizes are masked to their low 31 bits so a long never becomes a negative
                        // int; for example 0x80000005 becomes 5.
                        row.add(Integer.valueOf((int) (0x7fffffffL & ((Long) columnSize.value).longValue())));
                        row.add(Integer.valueOf((int) (0x7fffffffL & ((Long) bufferLength.value).longValue())));
                        row.add(decimalDigits.value);
                        row.add(((TypeInfo) typeInfo.value).getNumPrecRadix());
                        row.add(Short.valueOf((short) (nullable ? 1 : 0)));
                        row.add(remarks);
                        row.add(null);
                        row.add(Short.valueOf(((TypeInfo) typeInfo.value).getSqlDataType()));
                        row.add(((TypeInfo) typeInfo.value).getSqlDatetimeSub());
                        row.add(charOctetLength.value);
                        // Ordinal is 0-based in the source row and reported 1-based.
                        row.add(Integer.valueOf(ordinal + 1));
                        row.add(nullable ? "YES" : "NO");
                        vector.add(row);
                    }
                }
                // The rows are laid out as COLUMNS_SCHEMA, and bindColumns then describes that
                // layout into implRowDescriptors so describeCol and fetch see the catalog columns.
                this.resultSet = new QueryBuilder().withRows(QueryBuilder.COLUMNS_SCHEMA, vector).build();
                bindColumns(this.resultSet.getColumns());
            } catch (Exception e) {
                log(4, null, "GetColumns is failed. Error:{0}.", new Object[]{Strings.getMessage(e)});
                sqlResult = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e));
            }
        } else {
            sqlResult = SqlErrors.CONNECTION_NOT_OPEN;
        }
        return postResult(sqlResult);
    }


   /**
    * @description: Return information about a column in a result set
    * Returns description of one column in a result set.
    * @param1: columnNumber - Column number, starting at one
    * @param2: columnName - Column name
    * @param3: bufferLength - Size of the column name output buffer
    * @param4: nameLength - Size of the returned column name; null means not return
    * @param5: dataType - SQL data type of the column; null means not return
    * @param6: columnSize - Size of the column in the data source; null means not return
    * @param7: decimalDigits - Number of decimal digits of the column; null means not return
    * @param8: nullable - Whether the column can contain null values; null means not return
    * @param9: codepage - Character encoding used by the driver for character data.
    * @return: SQL result--> Success, Stmt or Error
    */
   public int describeCol(int columnNumber, ByteBuffer columnName, short bufferLength, ByteBuffer nameLength, ByteBuffer dataType, ByteBuffer columnSize, ByteBuffer decimalDigits, ByteBuffer nullable, int codepage) {
      this.log(9999, "SQLDescribeCol", "columnNumber: {0}, columnName: {1}, bufferLength: {2}, nameLength: {3}, dataType: {4}, columnSize: {5}, decimalDigits: {6}, nullable: {7}, codepage: {8}", new Object[]{columnNumber, columnName, bufferLength, nameLength, dataType, columnSize, decimalDigits, nullable, codepage});
      this.clearRecords();
      SqlResult res = null;
      ColumnData col = null;
      // NO_RESULT_SET is reported when neither a live result nor prepared metadata exists.
      if (this.resultSet == null && this.cachedResult == null) {
         res = SqlErrors.NO_RESULT_SET;
      } else {
         // A live result set takes priority over the cached one. Its description comes from
         // implRowDescriptors, not from resultSet itself, so those descriptors must be kept in step
         // whenever resultSet is replaced.
         if (this.resultSet != null) {
            col = this.implRowDescriptors.getRecord(columnNumber, false);
         } else if (this.cachedResult != null) {
            try {
               // For prepared metadata a temporary record is described from the column; an
               // out-of-range number leaves col null and ends as INVALID_DESCRIPTOR_INDEX below.
               Column[] columns = this.cachedResult.getColumns();
               Column src = null;
               if (columns != null && columnNumber > 0 && columnNumber <= columns.length) {
                  src = columns[columnNumber - 1];
               }

               if (src != null) {
                  col = new ColumnData(null, columnNumber);
                  this.fillColumnInfo(col, src);
               }
            } catch (Exception e) {
               return this.postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
            }
         }

         Object error = null;
         if (col != null) {
            if (columnName != null) {
               // The name is written through writeString with the caller's buffer length, and the
               // length it writes goes to nameLength.
               res = this.dataWriter.writeString(col.name, columnName, bufferLength, nameLength, "short", 2, codepage);
            }

            if (nameLength != null) {
               // nameLength is then overwritten with the full length of the name in characters,
               // written as a short.
               ByteWriter.writeShort((short)col.name.length(), nameLength, 0);
            }

            if (dataType != null) {
               ByteWriter.writeShort(col.conciseType, dataType, 0);
            }

            if (columnSize != null) {
               // Column size is narrowed to int before it is written as 4 bytes.
               ByteWriter.writeInt((int)col.length, columnSize, 0);
            }

            if (decimalDigits != null) {
               ByteWriter.writeShort(col.scale, decimalDigits, 0);
            }

            if (nullable != null) {
               ByteWriter.writeShort(col.nullable, nullable, 0);
            }

            if (res == SqlErrors.WRITE_FAILED || error != null) {
               return this.postResult(SqlErrors.copyOf(SqlErrors.WRITE_FAILED));
            }

            // The trace of the description is only built outside legacy mode.
            if (!this.legacyMode) {
               StringBuilder sb = new StringBuilder();
               sb.append(this.format2("columnName: {0}, ", new Object[]{col.name}));
               sb.append(this.format2("dataType: {0}, ", new Object[]{col.conciseType}));
               sb.append(this.format2("columnSize: {0}, ", new Object[]{col.length}));
               sb.append(this.format2("decimalDigits: {0}, ", new Object[]{col.scale}));
               sb.append(this.format2("nullable: {0}, ", new Object[]{col.nullable}));
               this.log(5, (String)null, sb.toString(), new Object[0]);
            }
         } else {
            res = SqlErrors.INVALID_DESCRIPTOR_INDEX;
         }
      }

      return this.postResult(res);
   }

   /**
    * @description: Retrieve the description of the parameter specified in a SQL query
    * @param1: ipar - Param number
    * @param2: pfSqlType - SQL data type
    * @param3: pcbParamDef - Param size
    * @param4: pibScale - Decimal digits of the param
    * @param5: pfNullable - Whether the param can contain null values
    * @return: SQL result--> Success, Stmt or Error
    */
   public int describeParam(int ipar, ByteBuffer pfSqlType, ByteBuffer pcbParamDef, ByteBuffer pibScale, ByteBuffer pfNullable) {
      this.log(9999, "SQLDescribeParam", "ipar: {0}, pfSqlType: {1}, pcbParamDef: {2}, pibScale: {3}, pfNullable: {4}", new Object[]{ipar, pfSqlType, pcbParamDef, pibScale, pfNullable});
      this.clearRecords();
      // Parameter descriptions come from the metadata cached by SQLPrepare; without it the call is
      // out of sequence.
      if (this.cachedResult == null) {
         return this.postResult(SqlErrors.FUNCTION_SEQUENCE_ERROR);
      } else {
         try {
            Column col = null;
            Column[] cs = this.cachedResult.getColumns();
            // A parameter is described by the prepared result column at the same position, so
            // parameter 2 takes column 2's type, length and scale.
            if (cs != null && cs.length > 0 && ipar > 0 && ipar <= cs.length) {
               col = cs[ipar - 1];
            }

            if (col == null) {
               return this.postResult(SqlErrors.INVALID_DESCRIPTOR_INDEX);
            } else {
               this.log(5, "Info", "columnName: {0}", new Object[]{col == null ? null : col.getColumnName()});
               // The seeds are taken as fillColumnInfo takes them: the type from getSize(), the
               // size from getBufferLength(), the scale from getDecimalDigits().
               Holder<Integer> sqlType = new Holder(col.getSize());
               Holder<Long> size = new Holder((long) col.getBufferLength());
               Holder<Integer> radix = new Holder(col.getNumPrecRadix());
               Holder<Short> scale = new Holder((short)col.getDecimalDigits());
               ParamBinder.describeType(sqlType, size, radix, scale, null, null, null, null, false, this.getHandleType(), this.lengthBuffer, this.indicatorBuffer, this.findStatement().getConfig());
               this.log(5, "Info", "sqlType: {0}, size: {1}, scale: {2}", new Object[]{sqlType.value, size.value, scale.value});
               // Each output is written only when its buffer is given; pfNullable is not written
               // by this method.
               if (pfSqlType != null) {
                  ByteWriter.writeShort(sqlType.value.shortValue(), pfSqlType, 0);
               }

               if (pcbParamDef != null) {
                  ByteWriter.writeLong(size.value.longValue(), pcbParamDef, 0);
               }

               if (pibScale != null) {
                  ByteWriter.writeShort(scale.value.shortValue(), pibScale, 0);
               }

               return this.postResult((SqlResult)null);
            }
         } catch (Exception e) {
            this.log(4, "Error:", Strings.getMessage(e), new Object[0]);
            return this.postResult((SqlResult)null);
         }
      }
   }

   /**
    * @description: Returns multiple result rows
    * @param1: fFetchType - Type of fetch
    * @param2: irow - Number of the row to fetch
    * @param3: rowCount - Pointer to a buffer for the number of rows fetched
    * @param4: rowStatus - Pointer to a buffer for the status for each row
    * @return: SQL result--> Success, Stmt or Error
    */
   public int extendedFetch(int fFetchType, long irow, ByteBuffer rowCount, ByteBuffer rowStatus) {
      this.log(9999, "SQLExtendedFetch", "fFetchType: {0}, irow: {1}, pcrow: {2}, rgfRowStatus: {3}", new Object[]{fFetchType, irow, rowCount, rowStatus});
      this.clearRecords();
      // With cursorType equal to 0, only fetch type 1 is accepted. Any other cursor type passes
      // every fetch type on to fetchRows. irow is only logged and has no effect on which rows are
      // fetched.
      return this.cursorType == 0 && fFetchType != 1 ? this.postResult(SqlErrors.FETCH_TYPE_OUT_OF_RANGE) : this.fetchRows(rowCount, rowStatus);
   }

   /**
    * @description: Return a list of foreign keys
    * @param1: szPkCatalogName - Catalog name used by the PK
    * @param2: cbPkCatalogName - Length of catalog name used by the PK
    * @param3: szPkSchemaName - Schema name used by the PK
    * @param4: cbPkSchemaName - Length of schema name used by the PK
    * @param5: szPkTableName - Table name used by the PK
    * @param6: cbPkTableName - Length of table name used by the PK
    * @param7: szFkCatalogName - Catalog name used by the FK
    * @param8: cbFkCatalogName - Length of Catalog name used by the FK
    * @param9: szFkSchemaName - Schema name used by the FK
    * @param10: cbFkSchemaName - Length of schema name used by the FK
    * @param11: szFkTableName - Table name used by the FK
    * @param12: cbFkTableName - Length of table name used by the FK
    * @param13: codepage - Character encoding used by the driver for character data.
    * @return: SQL result--> Success, Stmt or Error
    */
   public int foreignKeys(ByteBuffer szPkCatalogName, short cbPkCatalogName, ByteBuffer szPkSchemaName, short cbPkSchemaName, ByteBuffer szPkTableName, short cbPkTableName, ByteBuffer szFkCatalogName, short cbFkCatalogName, ByteBuffer szFkSchemaName, short cbFkSchemaName, ByteBuffer szFkTableName, short cbFkTableName, int codepage) {
      this.log(9999, "SQLForeignKeys", "szPkCatalogName: {0}, cbPkCatalogName: {1}, szPkSchemaName: {2}, cbPkSchemaName: {3}, szPkTableName: {4}, cbPkTableName: {5}, szFkCatalogName: {6}, cbFkCatalogName: {7}, szFkSchemaName: {8}, cbFkSchemaName: {9}, szFkTableName: {10}, cbFkTableName: {11}, codepage{12}", new Object[]{szPkCatalogName, cbPkCatalogName, szPkSchemaName, cbPkSchemaName, szPkTableName, cbPkTableName, szFkCatalogName, cbFkCatalogName, szFkSchemaName, cbFkSchemaName, szFkTableName, cbFkTableName, codepage});
      this.clearRecords();
      SqlResult res = null;
      this.closeHandles();
      String pkCatalogValue = null;
      String pkSchemaValue = null;
      String fkCatalogValue = null;
      String fkSchemaValue = null;
      String pkTableValue = null;
      String fkTableValue = null;
      Holder<String> pkCatalogName = new Holder();
      // Names are read in the order PK catalog, FK catalog, PK schema, FK schema, PK table, FK
      // table; the first failed read returns its error.
      if (szPkCatalogName != null && (res = this.dataWriter.readString(szPkCatalogName, cbPkCatalogName, 2, pkCatalogName, codepage)) != null) {
         return this.postResult(res);
      } else {
         pkCatalogValue = pkCatalogName.value;
         Holder<String> fkCatalogName = new Holder();
         if (szFkCatalogName != null && (res = this.dataWriter.readString(szFkCatalogName, cbFkCatalogName, 2, fkCatalogName, codepage)) != null) {
            return this.postResult(res);
         } else {
            fkCatalogValue = fkCatalogName.value;
            Holder<String> pkSchemaName = new Holder();
            if (szPkSchemaName != null && (res = this.dataWriter.readString(szPkSchemaName, cbPkSchemaName, 2, pkSchemaName, codepage)) != null) {
               return this.postResult(res);
            } else {
               pkSchemaValue = pkSchemaName.value;
               Holder<String> fkSchemaName = new Holder();
               if (szFkSchemaName != null && (res = this.dataWriter.readString(szFkSchemaName, cbFkSchemaName, 2, fkSchemaName, codepage)) != null) {
                  return this.postResult(res);
               } else {
                  fkSchemaValue = fkSchemaName.value;
                  Holder<String> pkTableName = new Holder();
                  if (szPkTableName != null && (res = this.dataWriter.readString(szPkTableName, cbPkTableName, 2, pkTableName, codepage)) != null) {
                     return this.postResult(res);
                  } else {
                     pkTableValue = pkTableName.value;
                     Holder<String> fkTableName = new Holder();
                     if (szFkTableName != null && (res = this.dataWriter.readString(szFkTableName, cbFkTableName, 2, fkTableName, codepage)) != null) {
                        return this.postResult(res);
                     } else {
                        fkTableValue = fkTableName.value;
                        this.log(5, (String)null, "szPkCatalogName: {0}", new Object[]{szPkCatalogName, cbPkCatalogName, codepage});
                        this.log(5, (String)null, "szPkSchemaName: {0}", new Object[]{szPkSchemaName, cbPkSchemaName, codepage});
                        this.log(5, (String)null, "szPkTableName: {0}", new Object[]{szPkTableName, cbPkTableName, codepage});
                        this.log(5, (String)null, "szFkCatalogName: {0}", new Object[]{szFkCatalogName, cbFkCatalogName, codepage});
                        this.log(5, (String)null, "szFkSchemaName: {0}", new Object[]{szFkSchemaName, cbFkSchemaName, codepage});
                        this.log(5, (String)null, "szFkTableName: {0}", new Object[]{szFkTableName, cbFkTableName, codepage});
                        this.log(5, (String)null, "PkCatalogName: {0}, PkSchemaName: {1}, PkTableName: {2}, FkCatalogName: {3}, FkSchemaName: {4}, FkTableName: {5}", new Object[]{pkCatalogName, pkSchemaName, pkTableName, fkCatalogName, fkSchemaName, fkTableName});
                        // The connection must be open before any metadata is queried.
                        if (!this.findStatement().isConnected()) {
                           return this.postResult(SqlErrors.CONNECTION_NOT_OPEN);
                        } else {
                           // Catalog and schema names are used only when bit 1 of the matching
                           // usage mask is set; otherwise they are passed as null.
                           boolean catFlag = (this.findStatement().getCatalogUsage() & 1) > 0;
                           boolean schemaFlag = (this.findStatement().getSchemaUsage() & 1) > 0;
                           String catalog = catFlag ? pkCatalogValue : null;
                           String fkCatalog = catFlag ? fkCatalogValue : null;
                           String schema = schemaFlag ? pkSchemaValue : null;
                           String fkSchema = schemaFlag ? fkSchemaValue : null;
                           RowReader metaResultSet = null;
                           boolean directFlag = false;
                           // Keys are looked up only when enableforeignkeydetection is on in the
                           // config; otherwise the result set is empty but keeps its layout.
                           if (this.findStatement().getConfig().getBoolean("enableforeignkeydetection", false)) {
                              // With both tables given, the foreign key table's imported keys are
                              // read and filtered below. With only the primary key table, its
                              // exported keys are read; with only the foreign key table, its
                              // imported keys; with neither, nothing is read.
                              if (!StringUtils.isNullOrEmpty(fkTableValue) && !StringUtils.isNullOrEmpty(pkTableValue)) {
                                 try {
                                    directFlag = true;
                                    metaResultSet = this.getForeignKeys(fkCatalog, fkSchema, fkTableValue, 1);
                                 } catch (Exception e) {
                                    return this.postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
                                 }
                              } else if (!StringUtils.isNullOrEmpty(pkTableValue)) {
                                 try {
                                    metaResultSet = this.getForeignKeys(catalog, schema, pkTableValue, 2);
                                 } catch (Exception e) {
                                    return this.postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
                                 }
                              } else if (!StringUtils.isNullOrEmpty(fkTableValue)) {
                                 try {
                                    metaResultSet = this.getForeignKeys(fkCatalog, fkSchema, fkTableValue, 1);
                                 } catch (Exception e) {
                                    return this.postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
                                 }
                              }
                           }

                           try {
                              Vector<Vector<Object>> rows = new Vector();
                              if (metaResultSet != null) {
                                 while (metaResultSet.next()) {
                                    // Positions follow getForeignKeys's field list: 0 to 3 are the
                                    // key table's catalog, schema, table and column, 4 and 5 the
                                    // two key names, 6 to 9 the referenced catalog, schema, table
                                    // and column, and 10 KeySeq.
                                    String pkCatalog = (String)metaResultSet.getConverted(0, 12);
                                    String pkSchema = (String)metaResultSet.getConverted(1, 12);
                                    String pkTable = (String)metaResultSet.getConverted(2, 12);
                                    String pkColumn = (String)metaResultSet.getConverted(3, 12);
                                    String fkCatalog0 = (String)metaResultSet.getConverted(4, 12);
                                    String fkSchema0 = (String)metaResultSet.getConverted(5, 12);
                                    String fkTable = (String)metaResultSet.getConverted(6, 12);
                                    String fkColumn = (String)metaResultSet.getConverted(7, 12);
                                    String constraintName = (String)metaResultSet.getConverted(8, 12);
                                    String constraintNamefk = (String)metaResultSet.getConverted(9, 12);
                                    Short sequence = (Short)metaResultSet.getConverted(10, 5);
                                    // Update rule, delete rule and deferrability are reported as
                                    // null in every row.
                                    Short updateRule = null;
                                    Short deleteRule = null;
                                    Short deferrability = null;
                                    // when both tables are given, keep only the rows that refer to the requested primary key table
                                    if (directFlag) {
                                       // The filter requires position 8, the referenced table, to
                                       // equal the requested primary key table, ignoring case.
                                       if (!Strings.equalsIgnoreCase(constraintName, pkTableValue)) {
                                          continue;
                                       }

                                       // The schema and catalog checks compare positions 7 and 6,
                                       // the referenced schema and catalog, and only apply when
                                       // the usage bit is set and a name was given.
                                       if (schemaFlag && !StringUtils.isNullOrEmpty(schema) && !Strings.equalsIgnoreCase(fkColumn, schema)) {
                                          continue;
                                       }

                                       if (catFlag && !StringUtils.isNullOrEmpty(catalog) && !Strings.equalsIgnoreCase(fkTable, catalog)) {
                                          continue;
                                       }
                                    }

                                    // The row puts positions 6 to 9 first, then positions 0 to 3,
                                    // then KeySeq, the two rules, position 5, position 4 and
                                    // deferrability, as FOREIGN_KEY_COLUMNS expects.
                                    Vector<Object> catalogRow = new Vector();
                                    catalogRow.add(fkTable);
                                    catalogRow.add(fkColumn);
                                    catalogRow.add(constraintName);
                                    catalogRow.add(constraintNamefk);
                                    catalogRow.add(pkCatalog);
                                    catalogRow.add(pkSchema);
                                    catalogRow.add(pkTable);
                                    catalogRow.add(pkColumn);
                                    catalogRow.add(sequence);
                                    catalogRow.add(updateRule);
                                    catalogRow.add(deleteRule);
                                    catalogRow.add(fkSchema0);
                                    catalogRow.add(fkCatalog0);
                                    catalogRow.add(deferrability);
                                    rows.add(catalogRow);
                                 }
                              }

                              // The result set is built even when no rows were read, so the caller
                              // still sees an empty, correctly described result.
                              this.resultSet = (new QueryBuilder()).withRows(QueryBuilder.FOREIGN_KEY_COLUMNS, rows).build();
                              this.bindColumns(this.resultSet.getColumns());
                              return this.postResult((SqlResult)null);
                           } catch (Exception e) {
                              return this.postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * @description: Release statement resources according to the given option
    * @param1: fOption - Option to be performed
    * @return: SQL result--> Success, Stmt or Error
    */
   public int freeStmt(int fOption) {
      this.log(9999, "SQLFreeStmt", "option: {0}", new Object[]{fOption});
      this.clearRecords();
      SqlResult res = null;
      switch(fOption) {
      // Option 0 closes the open result but keeps the bindings. Option 1 frees the whole handle
      // and returns the value of free() without calling postResult. Option 2 clears the column
      // bindings only. Option 3 is accepted and does nothing.
      case 0:
         this.closeHandles();
         break;
      case 1:
         return this.free();
      case 2:
         // Only the current row descriptor is reset; when an application descriptor is attached
         // through setStmtAttr 10010, its records are the ones cleared.
         this.appColumnBindings.reset();
         break;
      case 3:
         break;
      default:
         res = SqlErrors.INVALID_ATTRIBUTE;
      }

      return this.postResult(res);
   }

   /**
    * @description: Get next rowset in a result set
    * @return: SQL result--> Success, Stmt or Error
    */
   public int fetch() {
      // Null is passed for both the row count and status buffers; counts and statuses then go only
      // to the implementation row descriptor's pointers when those are set.
      this.log(9999, "SQLFetch", "", new Object[0]);
      this.clearRecords();
      return this.fetchRows((ByteBuffer)null, (ByteBuffer)null);
   }

   /**
    * @description: Get next rowset in a result set
    * @param1: fetchOrientation - How to position the cursor
    * @param2: cursorSensitivity - Row to fetch if FetchOrientation is SQL_FETCH_ABSOLUTE or SQL_FETCH_RELATIVE
    * @return: SQL result--> Success, Stmt or Error
    */
   public int fetchScroll(short fetchOrientation, long cursorSensitivity) {
      this.log(9999, "SQLFetchScroll", "fetchOrientation: {0}, cursorSensitivity: {1}", new Object[]{fetchOrientation, cursorSensitivity});
      this.clearRecords();
      // As in extendedFetch, orientations other than 1 are refused only when cursorType is 0.
      // cursorSensitivity is only logged; it does not move the cursor.
      return this.cursorType == 0 && fetchOrientation != 1 ? this.postResult(SqlErrors.FETCH_TYPE_OUT_OF_RANGE) : this.fetchRows((ByteBuffer)null, (ByteBuffer)null);
   }

   /**
    * @description: Returns the name of an open cursor
    * @param1: cursorName - Cursor name
    * @param2: bufferLength - Size of cursorName
    * @param3: nameLength - Size of returned cursor name; null means not return
    * @param4: codepage - Character encoding used by the driver for character data.
    * @return: SQL result--> Success, Stmt or Error
    */
   public int getCursorName(ByteBuffer cursorName, short bufferLength, ByteBuffer nameLength, int codepage) {
      this.log(9999, "SQLGetCursorName", "cursorName: {0}, bufferLength: {1}, nameLength: {2}, codepage: {3}", new Object[]{cursorName, bufferLength, nameLength, codepage});
      this.clearRecords();
      SqlResult rs = null;
      // A name is generated on the first request and kept, so later calls return the same name
      // until setCursorName replaces it.
      if (StringUtils.isNullOrEmpty(this.cursorName)) {
         this.cursorName = this.findStatement().nextCursorName();
      }

      this.log(9999, (String)null, "cursorName: {0}", new Object[]{this.cursorName});
      rs = this.dataWriter.writeString(this.cursorName, cursorName, bufferLength, nameLength, "short", 2, codepage);
      return this.postResult(rs);
   }

   /**
    * @description: Returns data from an existing result set
    * @param1: ColumnNumber - Column number, starting at one
    * @param2: targetType - SQL data type of the column
    * @param3: targetValue - Pointer to a buffer for the data
    * @param4: bufferLength - Size of the TargetValue buffer
    * @param5: strLen_or_Ind - Pointer to a buffer for the length or indicator; null means not return
    * @return: SQL result--> Success, Stmt or Error
    */
   public int getData(int ColumnNumber, short targetType, long targetValue, long bufferLength, long strLen_or_Ind) {
      StringBuilder msg = null;
      // Trace text is only built outside legacy mode; readColumnValue appends the value it read
      // when msg is not null.
      if (!this.legacyMode) {
         msg = new StringBuilder();
         this.log(9999, "SQLGetData", "columnNumber: {0}, targetType: {1}, targetValue: {2}, bufferLength: {3}, strLen_or_Ind: {4}", new Object[]{ColumnNumber, targetType, targetValue, bufferLength, strLen_or_Ind});
      }

      this.clearRecords();
      // Row 0, no row stride and no bind offset place the single value straight at targetValue.
      // The writer kept on the implementation record lets repeated calls on one column return long
      // text in pieces; fetchRows resets those writers on each new row.
      SqlResult res = this.readColumnValue(this.resultSet, ColumnNumber, targetType, 0, 0L, 0L, targetValue, bufferLength, strLen_or_Ind, this.appColumnBindings.getRecord(ColumnNumber, false), this.implRowDescriptors.getRecord(ColumnNumber, false), msg);
      if (null != msg) {
         // The trace reads back the target and indicator memory after the call, sized by
         // bufferLength and Config.instance.indicatorLength.
         msg.append(this.format2("Memory(targetValue): {0}, ", new Object[]{this.formatBuffer(this.jni.NewDirectByteBuffer(targetValue), 0, (int)bufferLength)}));
         msg.append(this.format2("Memory(strLen_or_Ind): {0}, ", new Object[]{this.formatBuffer(this.jni.NewDirectByteBuffer(strLen_or_Ind), 0, Config.instance.indicatorLength)}));
         this.log(5, "SQLGetData", msg.toString(), new Object[0]);
      }

      return this.postResult(res);
   }

   /**
    * @description: Returns the current setting of a statement attribute
    * @param1: attribute - Attribute to retrieve
    * @param2: value - Pointer to the value associated with the attribute
    * @param3: bufferLength - Length of ValuePtr
    * @param4: stringLength - Pointer to a buffer for the length of the returned value
    * @param5: codepage - Character encoding used by the driver for character data.
    * @return: SQL result--> Success, Stmt or Error
    */
   public int getStmtAttr(int attribute, ByteBuffer value, int bufferLength, ByteBuffer stringLength, int codepage) {
      this.log(9999, "SQLGetStmtAttr", "attribute: {0}, value: {1}, bufferLength: {2}, stringLength: {3}, codepage: {4}", new Object[]{attribute, value, bufferLength, stringLength, codepage});
      this.clearRecords();
      SqlResult res = null;
      Attribute attr = null;
      // Integer attributes are reported as stored; pointer attributes report the address of the
      // stored buffer, and 10010 to 10013 report the global reference of the current descriptor of
      // each kind.
      switch(attribute) {
      case -2:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.cursorSensitivity);
         break;
      case -1:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.cursorScrollable);
         break;
      case 0:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.queryTimeout);
         break;
      case 1:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.maxRows);
         break;
      case 2:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.noScan);
         break;
      case 3:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.maxLength);
         break;
      case 4:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.asyncEnable);
         break;
      case 5:
         // The bind type lives in the row-binding descriptor rather than a field here, so
         // attaching another descriptor changes what attribute 5 reports.
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.appColumnBindings.getBindType());
         break;
      case 6:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.cursorType);
         break;
      case 7:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.concurrency);
         break;
      case 8:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.keysetSize);
         break;
      case 9:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.rowsetSize);
         break;
      case 10:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.simulateCursor);
         break;
      case 11:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.retrieveData);
         break;
      case 12:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.useBookmarks);
         break;
      case 14:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.rowNumber);
         break;
      case 15:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.enableAutoIpd);
         break;
      case 16:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, ByteWriter.addressOf(this.bookmarkPointer, this.jni));
         break;
      case 17:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, ByteWriter.addressOf(this.paramDescriptors.getBindOffsetPtr(), this.jni));
         break;
      case 18:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.paramDescriptors.getBindType());
         break;
      case 19:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, ByteWriter.addressOf(this.paramDescriptors.getArrayStatusPtr(), this.jni));
         break;
      case 20:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, ByteWriter.addressOf(this.implParamDescriptors.getArrayStatusPtr(), this.jni));
         break;
      case 21:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, ByteWriter.addressOf(this.implParamDescriptors.getRowsProcessedPtr(), this.jni));
         break;
      case 22:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.paramDescriptors.getArraySize());
         break;
      case 23:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, ByteWriter.addressOf(this.appColumnBindings.getBindOffsetPtr(), this.jni));
         break;
      case 24:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, ByteWriter.addressOf(this.appColumnBindings.getArrayStatusPtr(), this.jni));
         break;
      case 25:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, ByteWriter.addressOf(this.implRowDescriptors.getArrayStatusPtr(), this.jni));
         break;
      case 26:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, ByteWriter.addressOf(this.implRowDescriptors.getRowsProcessedPtr(), this.jni));
         break;
      case 27:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.appColumnBindings.getArraySize());
         break;
      case 10010:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, this.appColumnBindings.getGlobalRef().longValue());
         break;
      case 10011:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, this.paramDescriptors.getGlobalRef().longValue());
         break;
      case 10012:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, this.implRowDescriptors.getGlobalRef().longValue());
         break;
      case 10013:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, this.implParamDescriptors.getGlobalRef().longValue());
         break;
      case 10014:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.metadataId);
         break;
      default:
         res = SqlErrors.INVALID_ATTRIBUTE;
      }

      if (res != null) {
         return this.postResult(res);
      } else {
         this.log(5, (String)null, "Value:{0}", new Object[]{attr == null || attr.value == null ? "<NULL>" : attr.value});
         if (attr != null) {
            // writeAttribute writes the value in the form its attribute type calls for, using
            // bufferLength and stringLength for the output.
            res = this.dataWriter.writeAttribute(attr, value, bufferLength, stringLength, "int", codepage);
         }

         return this.postResult(res);
      }
   }

	
	
	
	
	
	
	
	

    
    
    

    
	




	

	

	
	
	
	
	
	
	
	/**
	 * Sets a statement attribute.
	 *
	 * @param fOption The attribute to set.
	 * @param value The attribute value.
	 * @param size The length of value.
	 * @param codepage The client code page.
	 * @return The result code.
	 */
	public int setStmtAttr(int fOption, ByteBuffer value, int size, int codepage)
    {
        log(9999, "SQLSetStmtAttr", "attribute: {0}, value: {1}, stringLength: {2}, codepage: {3}", new Object[]{fOption, value, size, codepage});

        clearRecords();
        
        SqlResult result = null;
        
        // Several attributes ignore the value and store a fixed setting: -2 and 7 store 1, 2
        // stores 2, 16 clears the bookmark pointer, and -1, 0, 4, 8, 10 and 12 store 0. None of
        // them reports that the value changed.
        switch (fOption)
        {
            case -2:
                cursorSensitivity = 1;
                break;

            case -1:
                cursorScrollable = 0;
                break;

            case 0:
                queryTimeout = 0;
                break;

            case 1:
                // This attribute and the others that call readInt take their value from the buffer
                // through jni. The buffer must therefore be readable for the attribute.
                maxRows = ByteWriter.readInt(value, jni);
                break;

            case 2:
                noScan = 2;
                break;

            case 3:
                maxLength = ByteWriter.readInt(value, jni);
                break;

            case 4:
                asyncEnable = 0;
                break;

            case 5:
                appColumnBindings.setBindType(ByteWriter.readInt(value, jni));
                break;

            case 6: {
                // The cursor type is read as 8 bytes, unlike the 4-byte reads of the other
                // attributes.
                cursorType = (int)ByteWriter.readLong(value, jni);
                if (cursorType != 0)
                {
                    cursorType = 0;
                    result = SqlErrors.OPTION_VALUE_CHANGED;
                }
                
                break;
            }

            case 7:
                concurrency = 1;
                break;

            case 8:
                keysetSize = 0;
                break;

            case 9: {
                // Both reads take their value from the same buffer. One call therefore sets
                // rowsetSize and also the array size of the column bindings.
                rowsetSize = ByteWriter.readInt(value, jni);
                appColumnBindings.setArraySize(ByteWriter.readInt(value, jni));
                break;
            }

            case 10:
                simulateCursor = 0;
                break;

            case 11:
                retrieveData = ByteWriter.readInt(value, jni);
                break;

            case 12:
                useBookmarks = 0;
                break;

            case 14:
                rowNumber = ByteWriter.readInt(value, jni);
                break;

            case 15:
                enableAutoIpd = ByteWriter.readInt(value, jni);
                break;

            case 16:
                bookmarkPointer = null;
                break;

            case 17:
                // Pointer attributes keep the caller's buffer itself, so the application memory it
                // covers is read or written later during execution and fetch.
                paramDescriptors.setBindOffsetPtr(value);
                break;

            case 18:
                paramDescriptors.setBindType(ByteWriter.readInt(value, jni));
                break;

            case 19:
                paramDescriptors.setArrayStatusPtr(value);
                break;

            case 20:
                implParamDescriptors.setArrayStatusPtr(value);
                break;

            case 21:
                implParamDescriptors.setRowsProcessedPtr(value);
                break;

            case 22:
                paramDescriptors.setArraySize(ByteWriter.readInt(value, jni));
                break;

            case 23:
                appColumnBindings.setBindOffsetPtr(value);
                break;

            case 24:
                appColumnBindings.setArrayStatusPtr(value);
                break;

            case 25:
                implRowDescriptors.setArrayStatusPtr(value);
                break;

            case 26:
                implRowDescriptors.setRowsProcessedPtr(value);
                break;

            case 27:
                appColumnBindings.setArraySize(ByteWriter.readInt(value, jni));
                break;

            // Attributes 1226, 1227 and 1228 are accepted and ignored.
            case 1226:
            case 1227:
            case 1228:
                break;

            case 10010: {
                if (value == null)
                {
                    result = SqlErrors.INVALID_POINTER;
                    break;
                }

                Object col_binder = null;
                try
                {
                    // The value holds a handle that jni.PtrToObject turns back into a Java object;
                    // an exception there reports an invalid pointer.
                    col_binder = jni.PtrToObject(ByteWriter.readLong(value, jni));
                }
                catch (Exception e)
                {
                    result = SqlErrors.INVALID_POINTER;
                    break;
                }
                
                // A descriptor whose allocation type is 1 must share its owner with this
                // statement's implicit descriptor; otherwise the call fails with a descriptor
                // mismatch and nothing changes.
                if (col_binder instanceof ColumnSet)
                {
                    if (((ColumnSet)col_binder).getAllocType() == 1 && implicitColumnBindings.getOwner() != ((ColumnSet)col_binder).getOwner())
                    {
                        result = SqlErrors.DESCRIPTOR_MISMATCH;
                        break;
                    }
                    
                    appColumnBindings = (ColumnSet)col_binder;
                    // The attached descriptor is marked as an application descriptor before use.
                    appColumnBindings.setKind(ColumnSet.APP_DESC);
                }
                else
                {
                    // Any value that is not a ColumnSet restores the implicit row-binding
                    // descriptor.
                    appColumnBindings = implicitColumnBindings;
                }
                
                break;
            }
            
            case 10011: {
                if (value == null)
                {
                    result = SqlErrors.INVALID_POINTER;
                    break;
                }

                Object param_binder = null;
                try
                {
                    param_binder = jni.PtrToObject(ByteWriter.readLong(value, jni));
                }
                catch (Exception e)
                {
                    result = SqlErrors.INVALID_POINTER;
                    break;
                }
                
                if (param_binder instanceof ColumnSet)
                {
                    // This is the same owner check as for column descriptors, here compared
                    // against implicitParamDescriptors.
                    if (((ColumnSet)param_binder).getAllocType() == 1 && implicitParamDescriptors.getOwner() != ((ColumnSet)param_binder).getOwner())
                    {
                        result = SqlErrors.DESCRIPTOR_MISMATCH;
                        break;
                    }
                    
                    paramDescriptors = (ColumnSet)param_binder;
                    paramDescriptors.setKind(ColumnSet.APP_DESC);
                }
                else
                {
                    // Anything that is not a ColumnSet puts back implicitParamDescriptors as the parameter
                    // descriptor.
                    paramDescriptors = implicitParamDescriptors;
                }
                
                break;
            }
            
            case 10012: {
                if (value == null)
                {
                    result = SqlErrors.INVALID_POINTER;
                    break;
                }

                Object row_binder = null;
                try
                {
                    row_binder = jni.PtrToObject(ByteWriter.readLong(value, jni));
                }
                catch (Exception e)
                {
                    result = SqlErrors.INVALID_POINTER;
                    break;
                }

                if (row_binder instanceof ColumnSet)
                {
                    // Implementation descriptors are attached without the owner check that
                    // application descriptors get, and are marked as implementation descriptors.
                    implRowDescriptors = (ColumnSet)row_binder;
                    implRowDescriptors.setKind(ColumnSet.IMP_DESC);
                }
                else
                {
                    // A non-ColumnSet value falls back to implicitRowDescriptors.
                    implRowDescriptors = implicitRowDescriptors;
                }
                
                break;
            }
            
            case 10013: {
                if (value == null)
                {
                    result = SqlErrors.INVALID_POINTER;
                    break;
                }

                Object param_binder = null;
                try
                {
                    param_binder = jni.PtrToObject(ByteWriter.readLong(value, jni));
                }
                catch (Exception e)
                {
                    result = SqlErrors.INVALID_POINTER;
                    break;
                }

                if (param_binder instanceof ColumnSet)
                {
                    implParamDescriptors = (ColumnSet)param_binder;
                    implParamDescriptors.setKind(ColumnSet.IMP_DESC);
                }
                else
                {
                    // A non-ColumnSet value falls back to implicitParamBindings.
                    implParamDescriptors = implicitParamBindings;
                }
                
                break;
            }

            case 10014:
                // Only the value 1 changes how catalog names are escaped by the lookups below.
                metadataId = ByteWriter.readInt(value, jni);
                break;
            
            default:
            	result = SqlErrors.INVALID_ATTRIBUTE;
            	break;
        }

        return postResult(result);
	}


	/**
	 * Sets the cursor cursorScrollable, cursor type and rowset size through statement attributes.
	 * 
	 * @param fConcurrency The requested cursorScrollable.
	 * @param crowKeyset The keyset size or cursor kind.
	 * @param crowRowset The rowset size.
	 * @param codepage The client code page.
	 * @return The result code.
	 */
	public int setScrollOptions(int fConcurrency, long crowKeyset, int crowRowset, int codepage)
    {
        log(9999, "SQLSetScrollOptions", "fConcurrency: {0}, crowKeyset: {1}, crowRowset: {2}, codepage: {3}", new Object[]{fConcurrency, crowKeyset, crowRowset, codepage});

        clearRecords();

        int prop = 0;

        // pick the info type that describes the requested cursor
        if (crowKeyset == 0L)
        {
            // Each crowKeyset code selects which info type is queried for the cursorScrollable bits.
            // Codes 0, -3, -1 and -2 are special values, and any other value is a keyset size.
            prop = 147;
        }
        else if (crowKeyset == -3L)
        {
            prop = 168;
        }
        else if (crowKeyset == -1L)
        {
            prop = 151;
        }
        else if (crowKeyset == -2L)
        {
            prop = 145;
        }
        else
        {
            // A keyset size must exceed the rowset size; for example crowKeyset 10 with crowRowset
            // 10 is refused.
            if (crowKeyset <= crowRowset)
                return postResult(SqlErrors.INVALID_KEYSET_SIZE);

            prop = 151;
        }


        // check that the cursor supports the requested cursorScrollable
        ByteBuffer props = ByteBuffer.allocate(4);
        int rc;

        if ((rc = findStatement().getInfo(prop, props, (short)0, null, 0)) > 0)
            return rc;

        // The info value is a bit mask. Concurrency 1, 2, 3 and 4 need bits 1, 2, 4 and 8. With
        // info 5, cursorScrollable 1 and 3 pass, and 2 and 4 fail.
        int info = ByteWriter.readIntAt(props, 0);

        if (fConcurrency == 1)
        {
            if ((info & 1) == 0)
            {
                return postResult(SqlErrors.CONCURRENCY_NOT_SUPPORTED);
            }
        }
        else if (fConcurrency == 2)
        {
            if ((info & 2) == 0)
            {
                return postResult(SqlErrors.CONCURRENCY_NOT_SUPPORTED);
            }
        }
        else if (fConcurrency == 3)
        {
            if ((info & 4) == 0)
            {
                return postResult(SqlErrors.CONCURRENCY_NOT_SUPPORTED);
            }
        }
        else if (fConcurrency == 4)
        {
            if ((info & 8) == 0)
            {
                return postResult(SqlErrors.CONCURRENCY_NOT_SUPPORTED);
            }
        }
        else
        {
            return postResult(SqlErrors.INVALID_CONCURRENCY);
        }

        // set the type of cursor
        int rc2;
        // The cursor type comes from keysetSize, not from crowKeyset. Each value is passed by way
        // of attribute 6, and that attribute only keeps 0.
        if (keysetSize == 0)
        {
            if ((rc2 = setStmtAttr(6, jni.NewDirectByteBuffer(0L), 0, codepage)) > 0)
                return rc2;
        }
        else if (keysetSize == -3)
        {
            if ((rc2 = setStmtAttr(6, jni.NewDirectByteBuffer(-3L), 0, codepage)) > 0)
                return rc2;
        }
        else if (keysetSize == -1)
        {
            if ((rc2 = setStmtAttr(6, jni.NewDirectByteBuffer(1L), 0, codepage)) > 0)
                return rc2;
        }
        else if (keysetSize == -2)
        {
            if ((rc2 = setStmtAttr(6, jni.NewDirectByteBuffer(2L), 0, codepage)) > 0)
                return rc2;
        }
        else
        {
            // When keysetSize is none of the special codes, the cursor type is set only if the
            // keyset is larger than the rowset.
            if (crowKeyset > crowRowset && (rc2 = setStmtAttr(6, jni.NewDirectByteBuffer(1L), 0, codepage)) > 0)
                return rc2;
        }

        int rc3;
        // Concurrency, keyset size and rowset size are then stored through attributes 7, 8 and 9
        // in that order; setStmtAttr stores 1 for attribute 7 and 0 for attribute 8 whatever is
        // passed.
        if ((rc3 = setStmtAttr(7, jni.NewDirectByteBuffer(fConcurrency), 0, codepage)) > 0)
            return rc3;

        int rc4;
        if ((rc4 = setStmtAttr(8, jni.NewDirectByteBuffer(keysetSize), 0, codepage)) > 0)
            return rc4;

        int rc5;
        if ((rc5 = setStmtAttr(9, jni.NewDirectByteBuffer(crowRowset), 0, codepage)) > 0)
            return rc5;

        // Success returns 0 directly; the setStmtAttr calls above have posted their own results.
        return 0;
	}
	
	
	/**
	 * Retrieves the columns that identify a row in a table.
	 *
	 * @param fColType The type of column to retrieve.
	 * @param catalog The catalog name. Can be null.
	 * @param nameLength1 The catalog name length.
	 * @param schema The schema name. Can be null.
	 * @param nameLength2 The schema name length.
	 * @param tableName The table name. Can be null.
	 * @param nameLength3 The table name length.
	 * @param fScope The minimum required scope of the row identifier.
	 * @param fNullable Whether nullable columns are returned.
	 * @param codepage The client code page. 
	 * @return The result code.
	 */
	public int specialColumns(int fColType, ByteBuffer catalog, short nameLength1, ByteBuffer schema, short nameLength2,
			ByteBuffer tableName, short nameLength3, int fScope, int fNullable, int codepage)
    {
        log(9999, "SQLSpecialColumns", "identifierType: {0}, catalogName: {1}, nameLength1: {2}, schemaName: {3}, nameLength2: {4}, tableName: {5}, nameLength3: {6}, scope: {7}, nullable: {8}, codepage: {9}", new Object[]{fColType, catalog, nameLength1, schema, nameLength2, tableName, nameLength3, fScope, fNullable, codepage});

        clearRecords();

        this.closeHandles();
        
        SqlResult result;

            // Each name is read only when its buffer is given; a failed read ends the call with
            // its error.
            Holder<String> catalogNameRaw = new Holder<String>();
            if (catalog != null)
            {
                if ((result = this.dataWriter.readString(catalog, nameLength1, 2, catalogNameRaw, codepage)) != null)
                    return postResult(result);
            }

            Holder<String> schemaNameRaw = new Holder<String>();
            if (schema != null)
		    {
                if ((result = this.dataWriter.readString(schema, nameLength2, 2, schemaNameRaw, codepage)) != null)
                    return postResult(result);
            }

            Holder<String> tableNameRaw = new Holder<String>();
            if (tableName != null)
            {
                if ((result = this.dataWriter.readString(tableName, nameLength3, 2, tableNameRaw, codepage)) != null)
                    return postResult(result);
            }

		log(5, null, "Memory(catalogName): {0}", new Object[]{catalog, nameLength1, codepage});
		log(5, null, "Memory(schemaName): {0}", new Object[]{schema, nameLength2, codepage});
		log(5, null, "Memory(tableName): {0}", new Object[]{tableName, nameLength3, codepage});
            		
		// Defaults are applied before listColumns, which adds no filter for a null or empty name.
		applyDefaultNames(catalogNameRaw, schemaNameRaw);

		// get the records for this table
		RowReader tableRecords;
		try
		{
			// A null column name lists every column of the matching tables.
			tableRecords = this.listColumns(catalogNameRaw.value, schemaNameRaw.value, tableNameRaw.value, (String)null);
		}
		catch (Exception e)
		{
			return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
		}

		// work out whether native types are supported
		boolean useNativeTypes = findStatement().getConnection().getBoolean("SupportNativeDataType", false);
            		
		try 
		{
			Vector<Vector<Object>> records = new Vector<Vector<Object>>();
			
			while (tableRecords.next())
			{
                // Positions follow listColumns's field list: 3 column name, 4 IsKey, 5 IsNullable,
                // 7 DataType, 8 DataTypeName, 9 Length, 10 NumericPrecision, 11 NumericScale, 13
                // IsPseudoColumn.
                String sColname = (String)tableRecords.getValue(3);
                boolean bNullable = (Boolean)tableRecords.getValue(4);
                boolean bIsRowVer = (Boolean)tableRecords.getValue(5);

                int sqlType = (Integer)tableRecords.getValue(7);
				String typeName = (String)tableRecords.getValue(8);

				int colSize = (Integer)tableRecords.getValue(9);
				Integer funcLength = (Integer)tableRecords.getValue(10);
				Integer scale = (Integer)tableRecords.getValue(11);

				boolean bPseudo = (Boolean)tableRecords.getValue(13);
				
				// A row is kept when position 4 maps to fColType (true gives 1, false gives -1),
				// position 5 equals whether fNullable is 1, and fScope is at most 2. For example
				// fColType 1 with fNullable 0 keeps key columns whose position 5 is false.
				int iScope = bNullable ? 1 : -1;
				int rowScope = 2;
				
				if (iScope != fColType || bIsRowVer != (fNullable == 1) || fScope > rowScope)
					continue;
				
				Holder<Integer> ptrSqlDataType = new Holder<Integer>(sqlType);
				Holder<Long> ptrColumnSize = new Holder<Long>((long)colSize);
				Holder<Integer> ptrFuncLength = new Holder<Integer>(funcLength);
				Holder<Short> ptrScale = new Holder<Short>((scale == null) ? null : (short)(int)scale);
				Holder<Long> octets = new Holder<Long>();
				Holder<TypeInfo> typeInfo = new Holder<TypeInfo>();
					
				ParamBinder.describeType(ptrSqlDataType, ptrColumnSize, ptrFuncLength, ptrScale, null, octets, null, typeInfo, false, this.getHandleType(), this.lengthBuffer, this.indicatorBuffer, findStatement().getConfig());
                
				Vector<Object> record = new Vector<Object>();
				
				// Every row reports scope 2, the same value the filter compares fScope against.
				record.add((short)rowScope);
				record.add(sColname);
				record.add((short)(int)ptrSqlDataType.value);

                record.add(useNativeTypes ? typeName : typeInfo.value.getTypeName());

				// keep only the low 31 bits
				record.add((int)(ptrColumnSize.value & 0x7FFFFFFFL));
				record.add((int)(octets.value & 0x7FFFFFFFL));

				record.add(ptrScale.value);
					
				// The pseudo-column flag is 2 when position 13 is true and 1 otherwise.
				record.add((short)(bPseudo ?  2 : 1));
				
				records.add(record);
			}
			
			resultSet = new QueryBuilder().withRows(QueryBuilder.SPECIAL_COLUMNS, records).build();
			this.bindColumns(resultSet.getColumns());
		} 
		catch (Exception e)
		{
			return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
		}

		return postResult((SqlResult)null);
	}	
	
	
	/**
	 * Retrieves the indexes of a single table.
	 *
	 * @param catalog The catalog name. Can be null.
	 * @param nameLength1 The catalog name length.
	 * @param schema The schema name. Can be null.
	 * @param nameLength2 The schema name length.
	 * @param tableName The table name. Can be null.
	 * @param nameLength3 The table name length.
	 * @param unique 0 to return only unique indexes.
	 * @param reserved The reserved argument.
	 * @param codepage The client code page.
	 * @return The result code.
	 */
	public int statistics(ByteBuffer catalog, short nameLength1, ByteBuffer schema, short nameLength2, ByteBuffer tableName, short nameLength3, int unique, int reserved, int codepage)
    {
        log(9999, "SQLStatistics", "catalogName: {0}, nameLength1: {1}, schemaName: {2}, nameLength2: {3}, tableName: {4}, nameLength3: {5}, unique: {6}, reserved: {7}, codepage: {8}", new Object[]{catalog, nameLength1, schema, nameLength2, tableName, nameLength3, unique, reserved, codepage});

        clearRecords();

        this.closeHandles();
 
        SqlResult result;


		Holder<String> catalogNameRaw = new Holder<String>();
		if (catalog != null)
		{
			if ((result = this.dataWriter.readString(catalog, nameLength1, 2, catalogNameRaw, codepage)) != null)
				return postResult(result);
		}
		
		Holder<String> schemaNameRaw = new Holder<String>();
		if (schema != null)
		{
			if ((result = this.dataWriter.readString(schema, nameLength2, 2, schemaNameRaw, codepage)) != null)
				return postResult(result);
		}
		Holder<String> tableNameRaw = new Holder<String>();
		if (tableName != null)
		{
			if ((result = this.dataWriter.readString(tableName, nameLength3, 2, tableNameRaw, codepage)) != null)
				return postResult(result);
		}		
		
		log(5, null, "Memory(catalogName): {0}", new Object[]{catalog, nameLength1, codepage});
		log(5, null, "Memory(schemaName): {0}", new Object[]{schema, nameLength2, codepage});
		log(5, null, "Memory(tableName): {0}", new Object[]{tableName, nameLength3, codepage});
		
		// Defaults are applied as in the other catalog calls; getIndexInfo then matches the names
		// as LIKE patterns after escaping.
		applyDefaultNames(catalogNameRaw, schemaNameRaw);
		
		// get records
		RowReader tableRecords;
		try
		{
			tableRecords = getIndexInfo(findStatement().getConnection(), this.metadataId, catalogNameRaw.value, schemaNameRaw.value, tableNameRaw.value);
		}
		catch (Exception e)
		{
			return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
		}
			
		try 
		{
			// The usage masks passed here decide whether catalog and schema appear in the rows.
			resultSet = statisticsRows(tableRecords, findStatement().getCatalogUsage(), findStatement().getSchemaUsage(), unique, reserved);
			this.bindColumns(resultSet.getColumns());
		}
		catch (Exception e)
		{
            return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
		}

		return postResult((SqlResult)null);
	}

	/**
	 * The rows of SQLStatistics from rows of sys_indexes: only unique indexes for unique 0, the
	 * clustered first. The JDBC face's getIndexInfo gives them too.
	 */
	static RowReader statisticsRows(RowReader tableRecords, int catalog_mask, int schema_mask, int unique, int reserved) throws Exception
	{
		boolean supports_catalogs = ((catalog_mask & 1) > 0);
		boolean supports_schemas = ((schema_mask & 1) > 0);
		
		Vector<Vector<Object>> records = new Vector<Vector<Object>>();

		int nClusteredIndexIndicator = 0;
		
		while (tableRecords.next())
		{
			Vector<Object> record = new Vector<Object>();
			
            // Values are read by position in getIndexInfo's field list: 0 CatalogName, 1
            // SchemaName, 2 TableName, 3 IndexName, 4 ColumnName, 5 IsUnique, 6 IsPrimary, 7 Type,
            // 8 SortOrder, 9 Ordinal_Position.
            String szCatalogName = (String)tableRecords.getValue(0);
            String szSchemaName = (String)tableRecords.getValue(1);
            String szTableOwner = (String)tableRecords.getValue(2);
            String szColumnName = (String)tableRecords.getValue(3);
            String szIndexName = (String)tableRecords.getValue(4);
            
            // Position 5 is IsUnique; with unique 0 a row is kept only when it is true, and such a
            // row reports NON_UNIQUE as 0.
            boolean bNonUnique = (Boolean)tableRecords.getValue(5);
            // Position 6, IsPrimary, decides whether the row is moved to the front below.
            boolean bClustered = (Boolean)tableRecords.getValue(6);

			// sys_indexes of this driver gives the column's type name as Type, which is no index
			// type: such an index is reported as SQL_INDEX_OTHER.
			Object indexType = tableRecords.getValue(7);
			short iIndexType = indexType instanceof Number ? ((Number) indexType).shortValue() : 3;
            String szSortOrder = (String)tableRecords.getValue(8);
            // The ordinal must arrive as a Short, and it is reported 1-based.
            short iOrdinalPosition = (Short)tableRecords.getValue(9);
			
			int nIndexType= 0;
			
			// Index types 1 and 2 are kept as given; any other value, including the fallback 3
			// chosen above, is reported as 3.
			switch (iIndexType)
			{
				case 1:
					nIndexType = 1;
					break;
				case 2:
					nIndexType = 2;
					break;
				default:
					nIndexType = 3;
					break;
			}

			// The short cast keeps any reserved value between -32768 and 32767 unchanged, so rows
			// are skipped on it only when reserved lies outside that range; 70000, for example,
			// casts to 4464.
			short sReserved = (short)reserved;

            Object vIndexQualifier = null;
            Object vCardinality = null;
			Object vPages = null;
            Object vFilterCondition = null;
			
			// we are only interested in indexes that match the properties sent in
			if (0 == unique && !bNonUnique || sReserved != reserved)
			   continue;

            record.add(supports_catalogs ? szCatalogName : null);
            record.add(supports_schemas ? szSchemaName : null);
            record.add(szTableOwner);
            record.add(bNonUnique ? (short)0 : (short)1);
			record.add(vIndexQualifier);
			record.add(szColumnName);
			record.add((short)nIndexType);
            record.add((short)(iOrdinalPosition + 1));

            record.add(szIndexName);
            record.add(szSortOrder);
            record.add(vCardinality);
            record.add(vPages);
            record.add(vFilterCondition);
			
			// clustered index rows go first
			if (bClustered)
			{
				// Clustered rows are inserted at a growing front index, so they stay in their own
				// order ahead of the rest: clustered A and B read after plain row X give A, B, X.
				records.insertElementAt(record, nClusteredIndexIndicator++);
			}
			else
			{
				records.add(record);
			}
		}
		
		return new QueryBuilder().withRows(QueryBuilder.STATISTICS, records).build();
	}
	
	/**
	 * Table privileges are not supported.
	 * @param szCatalogName The catalog name. Can be null.
	 * @param cbCatalogName The catalog name length.
	 * @param szSchemaName The schema name. Can be null.
	 * @param cbSchemaName The schema name length.
	 * @param szTableName The table name. Can be null.
	 * @param cbTableName The table name length.
	 * @param codepage The client code page. 
	 * @return The result code.
	 */
	public int tablePrivileges(ByteBuffer szCatalogName, short cbCatalogName, ByteBuffer szSchemaName, short cbSchemaName, ByteBuffer szTableName, short cbTableName, int codepage)
    {
        log(9999, "SQLTablePrivileges", "szCatalogName: {0}, cbCatalogName: {1}, szSchemaName: {2}, cbSchemaName: {3}, szTableName: {4}, cbTableName: {5}, codepage: {6}", new Object[]{szCatalogName, cbCatalogName, szSchemaName, cbSchemaName, szTableName, cbTableName, codepage});

        clearRecords();


        this.closeHandles();

        return postResult(SqlErrors.NOT_SUPPORTED);
	}


	/**
	 * Returns the list of tables, catalogs, schemas or table types in the data source.
     * 
     * @param catalog The catalog name. Can be null.
     * @param nameLength1 The catalog name length.
     * @param schema The schema name. Can be null.
     * @param nameLength2 The schema name length.
     * @param tableName The table name. Can be null.
     * @param nameLength3 The table name length.
     * @param tableType The table type(s) in a comma-separated list. Can be null.
     * @param nameLength4 The table type(s) length.
     * @param codepage The client code page.
     * @return The result code.
     */
	public int tables(ByteBuffer catalog, short nameLength1, ByteBuffer schema, short nameLength2, ByteBuffer tableName, short nameLength3, ByteBuffer tableType, short nameLength4, int codepage)
    {
        log(9999, "SQLTables", "catalogName: {0}, nameLength1: {1}, schemaName: {2}, nameLength2: {3}, tableName: {4}, nameLength3: {5}, tableType: {6}, nameLength4: {7}, codepage: {8}", new Object[]{catalog, nameLength1, schema, nameLength2, tableName, nameLength3, tableType, nameLength4, codepage});

		clearRecords();

		this.closeHandles();

		
        SqlResult result;
		Holder<String> catalogNameRaw = new Holder<String>();
		if (catalog != null)
		{
			if ((result = this.dataWriter.readString(catalog, nameLength1, 2, catalogNameRaw, codepage)) != null)
				return postResult(result);
		}
		
		
		Holder<String> schemaNameRaw = new Holder<String>();
		if (schema != null)
		{
			if ((result = this.dataWriter.readString(schema, nameLength2, 2, schemaNameRaw, codepage)) != null)
				return postResult(result);
		}

        
		Holder<String> tableNameRaw = new Holder<String>();
		if (tableName != null)
		{
			if ((result = this.dataWriter.readString(tableName, nameLength3, 2, tableNameRaw, codepage)) != null)
				return postResult(result);
		}		
		
		
		Holder<String> tableTypeRaw = new Holder<String>();
		if (tableType != null)
		{
			if ((result = this.dataWriter.readString(tableType, nameLength4, 2, tableTypeRaw, codepage)) != null)
				return postResult(result);
		}			
		
		log(5, null, "Memory(catalogName): {0}", new Object[]{catalog, nameLength1, codepage});
		log(5, null, "Memory(schemaName): {0}", new Object[]{schema, nameLength2, codepage});
		log(5, null, "Memory(tableName): {0}", new Object[]{tableName, nameLength3, codepage});
		log(5, null, "Memory(tableType): {0}", new Object[]{tableType, nameLength4, codepage});
		
		log(5, null, "CatalogName: {0}, SchemaName: {1}, TableName: {2}, TableType: {3}", 
			new Object[]{catalogNameRaw.value, schemaNameRaw.value, tableNameRaw.value, tableTypeRaw.value});
		
		// Each branch needs '' for some names and accepts null for others: catalog '%' with schema
		// and table both '' lists catalogs, and so does catalog '%' with schema, table and type
		// all absent or empty.
		try 
		{
			// the special enumerations come first, anything else is a table search
			if (OdbcStatement.ALL_CATALOGS.equals(catalogNameRaw.value) && "".equals(schemaNameRaw.value) && "".equals(tableNameRaw.value))
			{
				resultSet = getCatalogs(findStatement().getConnection(), findStatement().getCatalogUsage());
			}
			else if (OdbcStatement.ALL_CATALOGS.equals(catalogNameRaw.value) && Strings.isNullOrEmpty(schemaNameRaw.value) && Strings.isNullOrEmpty(tableNameRaw.value) &&
					Strings.isNullOrEmpty(tableTypeRaw.value))
			{
				resultSet = getCatalogs(findStatement().getConnection(), findStatement().getCatalogUsage());
			}
			else if (OdbcStatement.ALL_SCHEMAS.equals(schemaNameRaw.value) && "".equals(catalogNameRaw.value) && "".equals(tableNameRaw.value))
			{
				// Schemas are listed without a catalog filter.
				resultSet = getSchemas(findStatement().getConnection(), findStatement().getSchemaUsage(), (String)null);
			}
			else if (OdbcStatement.ALL_SCHEMAS.equals(schemaNameRaw.value) && Strings.isNullOrEmpty(catalogNameRaw.value) && Strings.isNullOrEmpty(tableNameRaw.value))
			{
				resultSet = getSchemas(findStatement().getConnection(), findStatement().getSchemaUsage(), (String)null);
			}
			else if (OdbcStatement.ALL_TABLE_TYPES.equals(tableTypeRaw.value) && "".equals(catalogNameRaw.value) && 
					"".equals(schemaNameRaw.value) && "".equals(tableNameRaw.value))
			{
				// Table types are listed only when catalog, schema and table are all given as
				// empty strings; with absent names a '%' type falls through to a table search
				// without a type filter.
				resultSet = getTableTypes(findStatement().getConnection());
			}
			else
			{
				String[] vTableType = null;
				
				// An empty or '%' type means no type filter; otherwise the comma list is split,
				// and with baseTableAsTable on BASE TABLE is added, so 'TABLE' searches for TABLE
				// and BASE TABLE.
				if (!(Strings.isNullOrEmpty(tableTypeRaw.value)) && OdbcStatement.ALL_TABLE_TYPES.equals(tableTypeRaw.value) == false)
				{
					if (Config.instance.baseTableAsTable)
						vTableType = Strings.split(tableTypeRaw.value + ", BASE TABLE", true, ",");
					else
						vTableType = Strings.split(tableTypeRaw.value, true, ",");
						
				}	

				RowReader tableRecords = getTables(findStatement().getConnection(), this.metadataId, catalogNameRaw.value, schemaNameRaw.value, tableNameRaw.value, vTableType);
				
				// Check if catalog and schema info should be returned
				int catalog_mask = findStatement().getCatalogUsage();
				int schema_mask = findStatement().getSchemaUsage();
				
				boolean supports_catalogs = ((catalog_mask & 1) > 0);
				boolean supports_schemas = ((schema_mask & 1) > 0);
				
				// Tables whose names exceed this length are skipped with a log line; 0 or less
				// disables the check.
				int maxTableNameLength = findStatement().getMaxTableNameLength();
				
				Vector<Vector<Object>> records = new Vector<Vector<Object>>();
				
				while (tableRecords.next())
				{
					Vector<Object> record = new Vector<Object>();
					
                    String szCatalogName = (String)tableRecords.getValue(0);
                    String szSchemaName = (String)tableRecords.getValue(1);
                    String szTableName = (String)tableRecords.getValue(2);
                    String szTableType = (String)tableRecords.getValue(3);
                    String szTableDescription = (String)tableRecords.getValue(4);
					
					if (maxTableNameLength > 0 && szTableName != null && szTableName.length() > maxTableNameLength)
					{
						log(4, "SQLTables", "The length of table name '{0}' is greater than {1}. Skipping table. Set SqlMaxTableNameLen to a higher value to include the table.", new Object[]{szTableName, maxTableNameLength});
						continue;
					}
					
					// With baseTableAsTable on, a BASE TABLE row is reported as TABLE, matching
					// the extra type added to the filter.
					if (Config.instance.baseTableAsTable)
					{
						if (Strings.equalsIgnoreCase("BASE TABLE", szTableType))
							szTableType = "TABLE";
					}
					
                    record.add(supports_catalogs ? szCatalogName : null);
                    record.add(supports_schemas ? szSchemaName : null);
					record.add(szTableName);
					record.add(szTableType);
                    record.add(szTableDescription);
					
					records.add(record);
				}
				
				resultSet = new QueryBuilder().withRows(QueryBuilder.TABLES, records).build();
			}

			// Every branch leaves a result set in resultSet, and it is described here for
			// describeCol and fetch.
			this.bindColumns(resultSet.getColumns());
		}
		catch (Exception e)
		{
			log(4, "Error", Strings.getMessage(e), new Object[0]);

            return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
		}
		
		return postResult((SqlResult)null);
	}













































	/**
	 * Returns -1 when no result set exists or its row count cannot be read; it does not check the
	 * statement type the way rowCount does.
	 */
	public int getRowCount() {
		if (null != resultSet) {
			try {
				return resultSet.getRowCount();
			} catch (Exception e) {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Given a descriptor that is going away, whichever current descriptor it is falls back to its
	 * implicit partner; the comparison is by identity, and a descriptor not in use here is
	 * ignored.
	 */
	public void releaseColumnCache(ColumnSet prepared) {
		if (prepared == paramDescriptors) {
			paramDescriptors = implicitParamDescriptors;
		} else if (prepared == appColumnBindings) {
			appColumnBindings = implicitColumnBindings;
		} else if (prepared == implParamDescriptors) {
			implParamDescriptors = implicitParamBindings;
		} else if (prepared == implRowDescriptors) {
			implRowDescriptors = implicitRowDescriptors;
		}
	}

	/**
	 * Closes prepared commands, then the result set, ignoring close failures and clearing the
	 * field in any case, then the cursor buffer, before the base class frees the handle.
	 */
	@Override
	public int free() {
		closeHandles();
		try {
			if (resultSet != null) {
				resultSet.close();
			}
		} catch (Exception e) {
		} finally {
			resultSet = null;
		}
		if (cursorBuffer != null) {
			cursorBuffer.close();
		}
		return super.free();
	}

	/**
	 * Builds an INSERT over the columns of the given result, prepares it on this helper statement
	 * and runs it with executeQuery(false).
	 */
	private SqlResult buildInsertStatement(RowReader rsi,
			int stmtType) {
		Column[] cols = null;
		try {
			cols = rsi.getColumns();
		} catch (Exception e1) {
			return SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e1));
		}

		// An empty column list builds nothing and reports success.
		if (cols.length > 0) {
			// The table name comes from the first column only.
			String tableName = cols[0].getTable();
			StringBuilder buf = new StringBuilder();
			buf.append("INSERT INTO ").append(tableName).append(" (");
			StringBuilder temp = new StringBuilder();

			for (int i = 0; i < cols.length; i++) {
				// Record i+1 holds the application binding of column i+1, copied in by
				// bulkOperations; its row-0 indicator is read.
				ColumnData desc = paramDescriptors.getRecord(i + 1, true);
				String colName = cols[i].getColumnName();
				// -6 is SQL_IGNORE: such columns are left out of the insert
				if (desc.getIndicator(0) != -6L) {
					if (temp.length() > 0) {
						buf.append(", ");
						temp.append(", ");
					}

					buf.append(colName);
					temp.append("?");
				}
			}

			// For columns A, B and C with B ignored, the text is INSERT INTO t (A, C) VALUES (?,
			// ?).
			buf.append(") VALUES (").append(temp).append(")");
			SqlResult result = prepare(buf.toString(),
					stmtType);
			// A null result or code 1 lets the insert run; executeQuery then reads the bound
			// column values as parameter values.
			if (result == null || result.getCode() == 1) {
				return executeQuery(false);
			}

			return result;
		}

		return null;
	}

	/**
	 * Returns a parameter name only for word, name or parameter tokens with text starting with @,
	 * passed through removeAtPrefix; a NAME token is wrapped in double quotes first and so never
	 * starts with @.
	 */
	private String bindParameterName(Token token) {
		if (token != null && (token.type == Token.WORD || token.type == Token.NAME || token
				.type == Token.PARAMETER) && !StringUtils
				.isEmpty(token.text)) {
			String paramName = token.text;
			if (token.type == Token.NAME) {
				paramName = "\"" + paramName + "\"";
			}

			if (paramName.startsWith("@")) {
				return removeAtPrefix(paramName);
			}
		}

		return null;
	}

	/**
	 * Drops data sent through SQLPutData for parameters marked data-at-execution in row 0, so
	 * findMatchingRow asks for it again on the next execution.
	 */
	private void clearCachedValues() {
		for (ColumnData desc : paramDescriptors.getRecords()) {
			if (desc != null) {
				ColumnData param = implParamDescriptors.getRecord(
						desc.getNumber(), false);
				if (param != null && desc.isDataAtExecution(0)) {
					if (param.data != null) {
						param.data = null;
					}
				}
			}
		}

	}

	/**
	 * Turns the bound values of one parameter row into named ParamBindings: it returns NEED_DATA
	 * first if a data-at-execution parameter still lacks data, then names each implementation
	 * parameter and reads its value from application memory.
	 */
	private SqlResult fetchRowsIntoBatch(ParsedStatement stmt,
			int paramset, int paramsetSize, boolean resetStmt, ParamValues batch) {
		SqlResult result = null;
		List<Token> paramNames = null;
		if ((result = findMatchingRow(paramset)) != null) {
			return result;
		} else {
			Long colLengthPtr = null;
			StringBuffer dbg = legacyMode ? null
					: new StringBuffer();

			for (ColumnData param : implParamDescriptors.getRecords()) {
				// The marker list is built once, on the first record visited.
				if (paramNames == null) {
					// the statement's parameter markers in order: "@name", or "@n" for the n-th "?"
					List<Reference> select = stmt
							.getReferences();
					paramNames = new ArrayList<>();
					if (select != null) {
						for (Reference value : select) {
							if (value instanceof ValueReference) {
								int position = ((ValueReference) value).getPosition();
								paramNames.add(new Token(Token.PARAMETER, "@" + (position > 0 ? String.valueOf(position) : ((ValueReference) value).getName()), -1));
							}
						}
					}
				}

				// Only records numbered at or above paramsetSize are bound. executeQuery passes 1
				// through outRows, so record 1 maps to marker 0 and record 3 to marker 2.
				if (param != null && param.getNumber() >= paramsetSize) {
					int nameIndex = param.getNumber() - paramsetSize;
					String name = null;
					// With resetStmt set and a named record, the record's own name is used without
					// its @; otherwise the name comes from the marker at nameIndex.
					if (resetStmt && param.unnamed == 0) {
						name = param.name;
						if (name != null && name.startsWith("@")) {
							name = name.substring(1);
						}
					} else {
						// A record without a marker is skipped unless QueryPassthrough is on, in
						// which case its number becomes its name; record 3, for example, is named
						// 3.
						if (nameIndex <= -1 || nameIndex >= paramNames.size()) {
							if (!findStatement().getConfig().getBoolean("QueryPassthrough", false)) {
								continue;
							}

							name = StringUtils.format("{0}", false,
									"" + param.getNumber());
						} else {
							String bind = bindParameterName(paramNames.get(
									nameIndex));
							if (StringUtils.isEmpty(
									bind)) {
								continue;
							}

							name = bind;
						}
					}

					ColumnData p1 = paramDescriptors.getRecord(param.getNumber(),
							false);
					// The bind offset is read once per call from the application descriptor and
					// applied to every parameter.
					if (colLengthPtr == null) {
						colLengthPtr = 0L;
						if (paramDescriptors.getBindOffsetPtr() != null) {
							colLengthPtr = ByteWriter.readLongAt(paramDescriptors
									.getBindOffsetPtr(), 0);
						}
					}

					Holder<Object> value1 = new Holder<>();
					// Parameters of type 4 send no value; the others are read with the indicator
					// of this row, which decides null, default or length inside
					// readParameterValue.
					if (param.parameterType != 4) {
						result = readParameterValue(
								p1.getNumber(), p1.conciseType, paramset,
								paramDescriptors.getBindType(),
								colLengthPtr.longValue(),
								p1.dataBuffer, p1.octetLength,
								p1.getIndicator(paramset), dbg,
								value1);
						if (result != null) {
							return result;
						}
					}

					// Binary values are handed to the binding as a stream.
					if (value1.value instanceof byte[]) {
						value1.value = new ByteArrayInputStream((byte[]) value1.value);
					}

					ParamBinding attr;
					boolean bound = !ParamBinder
							.isBinaryType(p1.conciseType);
					// parameter type: 1 input, 2 input/output, 4 output
					switch (param.parameterType) {
						case 1 :
							attr = new ParamBinding(name,
									12, 0, value1.value, bound);
							break;
						case 2 :
							attr = new ParamBinding(name,
									12, 1, value1.value, bound);
							break;
						case 4 :
							attr = new ParamBinding(name,
									12, 1, value1.value, bound);
							break;
						default :
							attr = new ParamBinding(name,
									value1.value);
							break;
					}

					// The bound SQL type is derived from the C type in two convertType steps, with
					// 12 passed as the value for a missing mapping, and it replaces the 12 the
					// binding was built with.
					int sqlType = 12;
					if (p1 != null) {
						sqlType = ParamBinder.convertType(1,
								ParamBinder.convertType(3, p1.conciseType, 12),
								12);
					}

					attr.setSqlType(sqlType);

					attr.setDatetimeFormat(datetimeFormat);
					batch.add(attr);
				}
			}

			if (dbg != null) {
				this.log(5, null, dbg.toString(), new Object[0]);
			}

			return result;
		}
	}

	/**
	 * For EXEC statements, copies output parameters of type 4 from the first result row into their
	 * bound buffers. A parameter is matched to a result column by its own name or, when unnamed,
	 * by the name of the argument at its position.
	 */
	private void bindOutputParameters(ParsedStatement stmt,
			Holder<RowReader> rsinfo) throws Exception {
		if (stmt.getStatement() instanceof ExecStatement && rsinfo.value != null) {
			Column[] outputCols = rsinfo.value
					.getColumns();
			List<Expression> resultCols = ((ExecStatement) stmt.getStatement()).getArguments();
			List<Integer> colRefs = new ArrayList<>();
			ColumnMetadata outputColsMap = new ColumnMetadata(
					outputCols);
			Long colLengthPtr = null;

			for (ColumnData param : implParamDescriptors.getRecords()) {
				int placemarkCol = -1;
				if (param != null && param.parameterType == 4) {
					String name;
					if (param.unnamed == 0) {
						name = param.name;
					} else {
						int i = param.getNumber() - 1;
						if (i >= 0 && i < resultCols.size()) {
							name = resultCols.get(i) instanceof ColumnReference ? ((ColumnReference) resultCols.get(i)).getName() : null;
						} else {
							name = null;
						}
					}

					if (name != null) {
						if (name.startsWith("@")) {
							name = name.substring(1);
						}

						if (outputColsMap.find(name) != null) {
							placemarkCol = java.util.Arrays.asList(outputCols).indexOf(outputColsMap.find(name));
						}
					}
				}

				// colRefs gets one entry per implementation record in record order: the matched
				// column index, or -1 when none matched.
				colRefs.add(Integer.valueOf(placemarkCol));
			}

			// The result is wrapped so the first row can be read here and then rewound with
			// setPosition(-1); ds now holds the wrapper, which executeQuery adopts as resultSet.
			rsinfo.value = new ResultWrapper(rsinfo.value);
			if (rsinfo.value.next()) {
				for (ColumnData param : implParamDescriptors.getRecords()) {
					int placemarkCol = colRefs.get(
							param == null ? 0 : param.getNumber());
					if (placemarkCol != -1) {
						if (colLengthPtr == null) {
							colLengthPtr = 0L;
							if (paramDescriptors.getBindOffsetPtr() != null) {
								colLengthPtr = ByteWriter.readLongAt(paramDescriptors
										.getBindOffsetPtr(), 0);
							}
						}

						ColumnData p = paramDescriptors.getRecord(param.getNumber(),
								false);
						if (p == null) {
							continue;
						}
						// readColumnValue writes through the application record's data and
						// indicator addresses at row 0 with the descriptor's bind type and offset;
						// errors are added as records and the loop goes on.
						SqlResult result = this.readColumnValue(
								rsinfo.value,
								placemarkCol + 1, p.conciseType, 0, paramDescriptors.getBindType(),
								colLengthPtr.longValue(), p.dataAddress, p.octetLength,
								p.indicatorAddress, p, param, null);
						if (result != null) {
							this.addRecord(result);
						}
					}
				}

				((ResultWrapper) rsinfo.value).setPosition(-1);
			}
		}

	}

	/**
	 * Runs one parameter row: binds its values, takes the pending command or makes a new one from
	 * the connection factory, executes it and returns any error, with the rows in ds.
	 */
	private SqlResult executeSingleQuery(ParsedStatement stmt,
			int paramset, int paramCount, boolean resetStmt,
			Holder<RowReader> ds, Holder<Integer> outRows) {
		ds.value = null;
		int expected_rows = outRows.value.intValue();
		ParamValues params = new ParamValues();
		SqlResult result;
		if ((result = this.fetchRowsIntoBatch(stmt, paramset, expected_rows,
				resetStmt, params)) != null) {
			return result;
		} else {
			// Data-at-execution values are cleared once they have been bound, before the command
			// runs.
			this.clearCachedValues();
			if (this.pendingStatement == null) {
				ConnectionFactory drvRes = this.findStatement().getConnection().getFactory();

				try {
					this.statement = drvRes.createCommand(this.findStatement()
							.getConnection(), 1, stmt.getSql());
				} catch (Exception e) {
					return SqlErrors.STATEMENT_ERROR.withMessage(Strings
							.getMessage(e));
				}
			} else {
				this.statement = this.pendingStatement;
				this.pendingStatement = null;
			}

			this.statement.setParameters(params);
			this.findStatement().getConfig().getBoolean("offline", false);
			boolean offline = this.findStatement().getConfig()
					.getOfflineMode() != null && this.findStatement().getConfig()
					.getOfflineMode().booleanValue();

			try {
				// An execution error becomes an HY000 result with code -1, but a cancellation
				// takes precedence, resets the statement and returns the cancel error for the ODBC
				// version.
				ds.value = this.statement.execute(this.statement.getCommandText());
			} catch (Exception e) {
				result = new SqlResult(-1, "HY000", Strings
						.getMessage(e));
			}

			if (this.statement != null && this.statement.isCancelled()) {
				this.reset();
				return this.odbcVersion == 3
						? SqlErrors.OPERATION_CANCELLED
						: SqlErrors.OPERATION_CANCELLED_V2;
			} else {
				return result;
			}
		}
	}

	/**
	 * Sends every parameter row of the application descriptor's array through a ParamInfo batch,
	 * flushing and reopening it every BatchSize rows, then reports the summed update count as a
	 * result set.
	 */
	private SqlResult executeBatchQuery(ParsedStatement stmt,
			int paramset, int paramsetCount, boolean continueAfterError,
			Holder<RowReader> ds, Holder<Integer> outRows) {
		ds.value = null;
		SqlResult result = null;
		Holder<Integer> rows = new Holder<>(Integer.valueOf(0));
		Holder<ParamInfo> batch = new Holder<>(null);
		int bsz = this.findStatement().getConfig()
				.getInt("BatchSize", 0);
		if ((result = this.openBatchSource(batch)) != null) {
			return result;
		} else {
			try {
				// res is the parameter array size, the number of rows to send.
				int res = this.paramDescriptors.getArraySize();

				for (; paramset < res; ++paramset) {
					// With BatchSize 100 and 250 rows, flushes happen before rows 100 and 200 and
					// once after the loop, sending 100, 100 and 50 rows; a BatchSize of 0 sends
					// all rows in one flush.
					if (bsz > 0 && paramset != 0 && paramset % bsz == 0) {
						SqlResult rowres = this.flushBatchCounts(
								batch.value, rows);
						// Only the first error is kept as the result; later ones are dropped and
						// the loop goes on.
						if (rowres != null && result == null) {
							result = rowres;
						}

						rowres = this.closeBatchSource(batch);
						if (rowres != null && result == null) {
							result = rowres;
						}

						rowres = this.openBatchSource(batch);
						if (rowres != null && result == null) {
							result = rowres;
						}
					}

					SqlResult rowResult = this.addBatchRow(
							batch.value, paramset,
							outRows.value.intValue(), continueAfterError);
					// A row whose values cannot be bound ends the call at once; the finally block
					// still closes the batch.
					if (rowResult != null) {
						return rowResult;
					}
				}

				this.clearCachedValues();
				SqlResult flushResult = this.flushBatchCounts(
						batch.value, rows);
				if (flushResult != null && result == null) {
					result = flushResult;
				}
			} finally {
				SqlResult closeResult = this.closeBatchSource(batch);
				if (closeResult != null && result == null) {
					result = closeResult;
				}

			}

			// The result set carries only the total update count summed by flushBatchCounts.
			SqlResult cursorResult = this.openCursor(ds,
					rows.value.intValue());
			if (cursorResult != null && result == null) {
				result = cursorResult;
			}

			return result;
		}
	}

	/**
	 * Creates a ParamInfo for the current parsed statement; when it is also a BatchSource, it is
	 * prepared with that statement before use.
	 */
	private SqlResult openBatchSource(
			Holder<ParamInfo> batch) {
		SqlResult result = null;

		try {
			batch.value = new ParamInfo(this.findStatement().getConnection(),
					this.parsedStatement);
			if (batch.value instanceof BatchSource) {
				((BatchSource) batch.value)
						.prepare(this.parsedStatement);
			}
		} catch (Exception e) {
			result = new SqlResult(-1, "HY000", Strings.getMessage(e));
		}

		return result;
	}

	/**
	 * Binds one row's values and adds them to the batch; nothing is sent until flushBatchCounts.
	 */
	private SqlResult addBatchRow(
			ParamInfo batch, int paramset, int paramsetSize,
			boolean resetStmt) {
		ParamValues params = new ParamValues();
		SqlResult result = this.fetchRowsIntoBatch(this.parsedStatement, paramset,
				paramsetSize, resetStmt, params);
		if (result != null) {
			return result;
		} else {
			try {
				batch.addBatch(this.parsedStatement, params);
			} catch (Exception e) {
				result = new SqlResult(-1, "HY000", Strings
						.getMessage(e));
			}

			return result;
		}
	}

	/**
	 * Executes the batch, adds each row's count to outRows, then checks every row for an error:
	 * each error but the last is posted at once and the last is returned.
	 */
	private SqlResult flushBatchCounts(
			ParamInfo batch, Holder<Integer> outRows) {
		int length;
		SqlResult result;
		int i;

		try {
			int[] counts = batch.executeBatch();
			for (int count : counts) {
				outRows.value = outRows.value.intValue() + count;
			}
			length = counts.length;
			result = null;
			i = 0;
		} catch (Exception e) {
			// When executeBatch itself throws, no counts are added and no per-row errors are read.
			return new SqlResult(-1, "HY000", Strings.getMessage(e));
		}

		for (; i < length; i++) {
			Exception ex = batch.getBatchError(i);
			SqlResult err = ex == null
					? null
					: SqlErrors.GENERAL_ERROR
							.withMessage(Strings.getMessage(ex));
			if (err != null) {
				if (result != null) {
					this.postResult(result);
				}

				result = err;
			}
		}

		return result;
	}

	/**
	 * Close and release failures are warnings with code 1, only the first is kept, and batch.value
	 * is cleared either way.
	 */
	private SqlResult closeBatchSource(
			Holder<ParamInfo> batch) {
		SqlResult result = null;

		try {
			batch.value.close();
		} catch (Exception e) {
			result = new SqlResult(1, "HY000", Strings.getMessage(e));
		}

		if (batch.value instanceof BatchSource) {
			try {
				((BatchSource) batch.value).release();
			} catch (Exception e) {
				if (result == null) {
					result = new SqlResult(1, "HY000",
							Strings.getMessage(
									e));
				}
			}
		}

		batch.value = null;
		return result;
	}

	/**
	 * Builds a result set without rows that carries the update count; a failure is only a warning.
	 */
	private SqlResult openCursor(Holder<RowReader> ds,
			int rows) {
		SqlResult result = null;

		try {
			ds.value = new QueryBuilder().setUpdateCount(rows).build();
		} catch (Exception e) {
			result = new SqlResult(1, "HY000", Strings.getMessage(e));
		}

		return result;
	}

	/**
	 * Matches a query whose FROM table is msysconf in any case and whose select list has exactly
	 * two columns, each named config or nvalue in any case.
	 */
	private boolean isSysConfQuery(
			QueryBlock queryNode) {
		boolean match1 = false;
		boolean match2 = false;
		String fromClause = queryNode.getTableName();
		if (fromClause != null
				&& fromClause.toLowerCase().equals(
						"msysconf")) {
			match1 = true;
		}

		NodeList<ValueVisitor> rows = queryNode.getColumns();
		if (rows.size() == 2) {
			match2 = true;
		}

		if (match1 && match2) {
			for (ValueVisitor row : rows) {
				String columnName = row.getDisplayName().toLowerCase();
				if (!columnName.equals("config")
						&& !columnName.equals("nvalue")) {
					match2 = false;
				}
			}
		}

		return match1 && match2;
	}

	/**
	 * Passes true to executeQuery; buildInsertStatement passes false instead.
	 */
	private SqlResult executeInitial() {
		return this.executeQuery(true);
	}

	private SqlResult executeQuery(boolean continueAfterError) {
		// Prepared metadata and row descriptors are cleared first, but multiUpdateSResultSet is
		// kept.
		this.resetState(false);
		// One result slot is made per parameter row; only slot 0 is assigned below, and the status
		// loop writes 0 for each null slot and 5 for a filled one.
		SqlResult[] results = new SqlResult[this.paramDescriptors
				.getArraySize()];
		// Nothing runs without a parsed statement; an array size of 1 takes the single path and
		// larger sizes the batch path.
		if (this.paramDescriptors.getArraySize() > 0
				&& this.parsedStatement != null) {
			Holder<RowReader> ds = new Holder<>();
			Holder<Integer> outRows = new Holder<>(
					Integer.valueOf(1));
			if (this.paramDescriptors.getArraySize() == 1) {
				results[0] = this.executeSingleQuery(this.parsedStatement, 0, 0,
						continueAfterError, ds, outRows);
			} else {
				results[0] = this.executeBatchQuery(this.parsedStatement, 0, 0,
						continueAfterError, ds, outRows);
			}

			// The result set is adopted before output parameters are copied, and is then replaced
			// by the wrapper bindOutputParameters leaves in ds.
			this.resultSet = ds.value;
			if (this.resultSet != null) {
				try {
					this.bindOutputParameters(this.parsedStatement, ds);
					if (this.resultSet != ds.value) {
						this.resultSet = ds.value;
					}

					// A fresh cursor buffer starts with every result, and its columns are
					// described into implRowDescriptors for fetch.
					this.cursorBuffer = new CursorBuffer();
					this.bindColumns(this.resultSet.getColumns());
				} catch (Exception e) {
					if (results[0] == null) {
						results[0] = SqlErrors.GENERAL_ERROR.withMessage(
								Strings.getMessage(e));
					}
				}
			}

			// Per-row status goes to the implementation descriptor's array status pointer as
			// 2-byte values: 0 for success and 5 for error, the same codes fetchRows uses.
			if (this.implParamDescriptors.getArrayStatusPtr() != null) {
				for (int i = 0; i < results.length; ++i) {
					ByteWriter.writeShort(results[i] == null
							? (short) 0
							: (short) 5, this.implParamDescriptors.getArrayStatusPtr(), i * 2);
				}
			}

			// Rows processed reports the whole array size, not the number of rows that succeeded.
			if (this.implParamDescriptors.getRowsProcessedPtr() != null) {
				ByteWriter.writeInt(this.paramDescriptors.getArraySize(),
						this.implParamDescriptors.getRowsProcessedPtr(), 0);
			}
		}

		return results[0];
	}

	/**
	 * Puts every field into its initial state for the given connection: fresh implicit descriptors
	 * of each kind, default attribute values, and settings read from the connection's config.
	 */
	private void reset(OdbcConnection dbc) {
		this.connection = dbc;
		this.statement = null;
		this.resultSet = null;
		this.nativeCursor = null;
		this.parsedStatement = null;
		this.state = 0;
		this.cancelled = false;
		this.lastGetDataColumn = -1;
		this.getDataOffset = -1;
		this.cursorName = null;
		// Each implicit descriptor is created here and also made current, so a new statement
		// starts without attached descriptors.
		this.paramDescriptors = this.implicitParamDescriptors = dbc.createDescriptor();
		this.paramDescriptors.setKind(ColumnSet.APP_DESC);
		this.appColumnBindings = this.implicitColumnBindings = dbc.createDescriptor();
		this.appColumnBindings.setKind(ColumnSet.APP_DESC);
		this.queryTimeout = 0;
		this.maxLength = 0;
		this.concurrency = 1;
		this.cursorType = 0;
		this.cursorSensitivity = 0;
		this.bookmarkPointer = null;
		this.implParamDescriptors = this.implicitParamBindings = dbc.createDescriptor();
		this.implParamDescriptors.setKind(ColumnSet.IMP_DESC);
		this.implRowDescriptors = this.implicitRowDescriptors = dbc.createDescriptor();
		this.implRowDescriptors.setKind(ColumnSet.IMP_DESC);
		this.keysetSize = 0;
		this.asyncEnable = 0;
		this.maxRows = 0;
		this.noScan = 0;
		this.simulateCursor = 0;
		this.useBookmarks = 0;
		// retrieveData starts at 1 and concurrency at 1; the other attributes start at 0.
		this.retrieveData = 1;
		this.rowNumber = 0;
		this.metadataId = 0;
		this.enableAutoIpd = 0;
		// The environment's ODBC version picks error variants; the connection's version decides
		// legacy mode.
		this.odbcVersion = this.findStatement().getEnvironment().getOdbcVersion();
		this.legacyMode = this.findStatement().getOdbcVersion() < 4;
		this.byteReader = new ByteReader(this.lengthBuffer, this.indicatorBuffer);
		this.options = new StatementOptions();

		// A bad locale name, or any error while reading the config, leaves locale null, so
		// character output is not formatted with a locale.
		try {
			if (this.connection != null && this.connection.getConfig() != null) {
				this.datetimeFormat = this.connection.getConfig().getString(
						"SourceDatetimeStringFormat",
						(String) null);
				if (!StringUtils.isEmpty(
						this.connection.getConfig().getLocaleName())) {
					this.locale = new Locale(this.connection.getConfig().getLocaleName());
				}
			}
		} catch (Exception e) {
			this.locale = null;
		}

		// Native type names and bit-as-boolean handling are opt-in flags of the connection config.
		if (this.connection.getConfig() != null) {
			if (this.connection.getConfig().getBoolean(
					"SupportNativeDataType", false)) {
				this.nativeCursor = new Cursor();
			}

			if (this.connection.getConfig().getBoolean(
					"AllowNormalizeBitAsBool", false)) {
				this.normalizeBitAsBool = true;
			}
		}

	}

	/**
	 * Fetches one rowset: per row it advances the result set, copies each bound column through
	 * readColumnValue and writes a status; at the end it writes the row count and turns collected
	 * errors into one result plus diagnostic records.
	 */
	private int fetchRows(ByteBuffer ard,
			ByteBuffer rsd) {
		if (this.resultSet == null) {
			return this.postResult(SqlErrors.INVALID_CURSOR_STATE);
		} else if (this.cancelled) {
			return this.postResult(this.odbcVersion == 3
					? SqlErrors.OPERATION_CANCELLED
					: SqlErrors.OPERATION_CANCELLED_V2);
		} else {
			List<SqlResult> errlist = new ArrayList<>();
			StringBuilder dbg = null;
			Long rcvCol0Ptr = null;
			// Rows per call is the row-binding array size, capped by maxRows when that is set;
			// array size 10 with maxRows 3 fetches 3 rows.
			int numInterfaces = this.maxRows == 0
					? this.appColumnBindings.getArraySize()
					: Math.min(this.appColumnBindings.getArraySize(), this.maxRows);
			int numErrs = 0;
			int numRows = 0;

			for (int row = 0; row < numInterfaces; ++row) {
				SqlResult status = null;
				SqlResult colStatus = null;
				if (!this.legacyMode) {
					dbg = new StringBuilder();
				}

				try {
					// Once a next() call has thrown, later rows report no data without reading the
					// result set.
					if (this.fetchFailed || !this.resultSet.next()) {
						status = SqlErrors.NO_DATA;
						// No row on the first pass returns NO_DATA at once, without writing
						// statuses or counts.
						if (row == 0) {
							return this.postResult(status);
						}
					}
				} catch (Exception e) {
					this.fetchFailed = true;
					status = SqlErrors.GENERAL_ERROR
							.withMessage(Strings
									.getMessage(e));
					if (dbg != null) {
						dbg.append("Fetching Next Row Error:")
								.append(status.getMessage());
					}
				}

				if (status == null) {
					if (this.cursorBuffer != null) {
						this.cursorBuffer.advance();
					}

					// releaseRows(false) resets each column's writer so getData starts fresh on
					// the new row.
					this.releaseRows(false);
					int columnCount = this.resultSet.getColumnCount();

					for (ColumnData arData : this.appColumnBindings.getRecords()) {
						SqlResult arTarget = null;
						// Unbound records, record 0 and records without a buffer are skipped; a
						// bound column past the result's last column ends the loop.
						if (arData == null || arData.getNumber() == 0 || arData.dataBuffer == null) {
							continue;
						}

						if (arData.getNumber() > columnCount) {
							break;
						}

						ColumnData dest = this.implRowDescriptors
								.getRecord(arData.getNumber(), false);
						if (dest == null) {
							arTarget = SqlErrors.INVALID_DESCRIPTOR_INDEX;
						}

						if (arTarget == null) {
							// The bind offset is read once per call and applies to every row and
							// column.
							if (rcvCol0Ptr == null) {
								rcvCol0Ptr = 0L;
								if (this.appColumnBindings
										.getBindOffsetPtr() != null) {
									rcvCol0Ptr = ByteWriter.readLongAt(this.appColumnBindings
											.getBindOffsetPtr(), 0);
								}
							}

							arTarget = this.readColumnValue(
									this.resultSet, arData.getNumber(),
									arData.conciseType, row,
									this.appColumnBindings
											.getBindType(),
									rcvCol0Ptr.longValue(),
									arData.dataAddress,
									arData.octetLength,
									arData.indicatorAddress, arData,
									dest, dbg);
						}

						if (arTarget != null) {
							errlist.add(arTarget);
							// Only code -1 marks the row as failed; warnings such as truncation
							// are collected but the row still counts as success.
							if (arTarget.getCode() == -1) {
								colStatus = arTarget;
							}
						}
					}
				} else {
					errlist.add(status);
				}

				// row status: 0 success, 3 no row, 5 error
				int placemarkerStatus;
				if (status == null
						&& colStatus == null) {
					placemarkerStatus = 0;
					++numRows;
				} else if (SqlErrors.NO_DATA.equals(status)) {
					placemarkerStatus = 3;
				} else {
					placemarkerStatus = 5;
					++numRows;
					++numErrs;
				}

				// Statuses go both to the caller's array and to the implementation descriptor's
				// array status pointer, 2 bytes per row.
				if (rsd != null) {
					ByteWriter.writeShort(
							(short) placemarkerStatus, rsd,
							row * 2);
				}

				if (this.implRowDescriptors.getArrayStatusPtr() != null) {
					ByteWriter.writeShort(
							(short) placemarkerStatus,
							this.implRowDescriptors.getArrayStatusPtr(), row * 2);
				}

				if (dbg != null) {
					if (status != null) {
						dbg.append(status.getMessage())
								.append("\n");
					}

					String rowStatusName = "SQL_ROW_SUCCESS";
					if (5 == placemarkerStatus) {
						rowStatusName = "SQL_ROW_ERROR";
					}

					if (3 == placemarkerStatus) {
						rowStatusName = "SQL_ROW_NOROW";
					}

					this.log(5, null, rowStatusName + ", " + dbg
							.toString(), new Object[0]);
				}

				// The first row with a fetch status, no data or an error, ends the loop; column
				// errors do not.
				if (status != null) {
					break;
				}
			}

			// numRows counts successful and failed rows but not the row that found no data.
			if (ard != null) {
				ByteWriter.writeInt(numRows, ard, 0);
			}

			if (this.implRowDescriptors.getRowsProcessedPtr() != null) {
				ByteWriter.writeInt(numRows,
						this.implRowDescriptors.getRowsProcessedPtr(), 0);
			}

			SqlResult result;
			// With one row per call, any error fails the call. With more, an error on every
			// counted row fails it and some errors give a warning carrying the last error's state;
			// 3 rows with 1 error give code 1.
			if (numInterfaces == 1) {
				if (numErrs == 0) {
					result = null;
				} else {
					SqlResult last = errlist
							.remove(errlist.size() - 1);
					result = new SqlResult(-1,
							last.getSqlState(), last
									.getMessage());
				}
			} else if (numErrs == 0) {
				result = null;
			} else if (numErrs == numRows) {
				SqlResult last = errlist
						.remove(errlist.size() - 1);
				result = new SqlResult(-1,
						last.getSqlState(), last
								.getMessage());
			} else {
				SqlResult last = errlist
						.remove(errlist.size() - 1);
				result = new SqlResult(1, last
						.getSqlState(), last.getMessage());
			}

			// The collected errors other than the one used for the result are added as diagnostic
			// records.
			for (SqlResult err : errlist) {
				this.addRecord(err);
			}

			return this.postResult(result);
		}
	}

	/**
	 * Columns are numbered from 1 in the row descriptor: the columns at positions 0,1,2 become
	 * records 1,2,3.
	 */
	private void bindColumns(Column[] cols)
			throws Exception {
		if (cols != null) {
			// zero-based column positions are shifted to one-based records
			for (int i = 0; i < cols.length; i++) {
				int index = i + 1;
				this.fillColumnInfo(this.implRowDescriptors.getRecord(index, true), cols[i]);
			}
		}

	}




    /**
     * Describes one result column into a descriptor record: the type info is resolved through
     * describeType, then every descriptor field is set from the resolved holders or from the
     * column itself.
     */
    private void fillColumnInfo(ColumnData colData, Column columnInfo) throws Exception {
        if (columnInfo == null) {
            return;
        }
        // A column's getSize() is its java.sql.Types type and getBufferLength() its length.
        Holder<Integer> precision = new Holder<Integer>(columnInfo.getBufferLength());
        Holder<Long> lintBuffLen = new Holder<Long>((long) columnInfo.getBufferLength());
        Holder<Integer> numPrecRadix = new Holder<Integer>(columnInfo.getNumPrecRadix());
        Holder<Short> nullable = new Holder<Short>((short) columnInfo.getNullableFlag());
        Holder<Long> cntSNLen = new Holder<Long>((long) columnInfo.getBufferLength());
        Holder<Long> cntCbColumn = new Holder<Long>();
        Holder<Integer> sqlType = new Holder<Integer>(columnInfo.getSize());
        Holder<Short> scale = new Holder<Short>((short) columnInfo.getDecimalDigits());
        Holder<TypeInfo> typeInfo = new Holder<TypeInfo>();
        
        // The SQL type, size, precision, scale and radix go in seeded from the column info and
        // may be changed in place; the octet length and the type info come back filled by this
        // call. Everything after this line reads the holder values rather than the column info
        // for those fields; buffer length and nullability stay as the column info gives them.
        ParamBinder.describeType(sqlType, cntSNLen, precision, scale, numPrecRadix, cntCbColumn, null, typeInfo,
                columnInfo.isUnique(), this.getHandleType(),
                this.lengthBuffer, this.indicatorBuffer, this.findStatement().getConfig());

        String fieldName = columnInfo.getColumnName();
        String label = columnInfo.getReference();
        // The label falls back to the column name and is also stored as the record's name, so
        // unnamed is set only when both are empty.
        if (Strings.isNullOrEmpty(label)) {
            label = fieldName;
        }
        String tableName = columnInfo.getTable();
        String qualifierName = columnInfo.getQualifier();
        // An empty qualifier falls back to the table name.
        if (Strings.isNullOrEmpty(qualifierName)) {
            qualifierName = tableName;
        }
        String typeName = typeInfo.value.getTypeName();
        String localTypeName = typeInfo.value.getLocalTypeName();
        // With native types on, a type name the cursor knows replaces both the type name and the
        // local type name.
        if (nativeCursor != null) {
            String tp = nativeCursor.getTypeName(columnInfo);
            if (tp != null) {
                typeName = tp;
                localTypeName = tp;
            }
        }
        Short isUnsigned = null;
        // unsigned is set only for types whose info defines an unsigned attribute and whose column
        // has an IsUnsigned property; any value except false, in any case, counts as 1.
        if (typeInfo.value.getUnsignedAttribute() != null) {
            String s = columnInfo.getProperty("IsUnsigned");
            if (s != null) {
                isUnsigned = (short) (Strings.equalsIgnoreCase("false", s) ? 0 : 1);
            }
        }

        colData.precision = (short) precision.value.intValue();
        // A null scale is stored as 0.
        colData.scale = scale.value == null ? 0 : scale.value;
        colData.catalogName = columnInfo.getCatalog();
        colData.setType(typeInfo.value.getDataType());
        colData.length = cntSNLen.value;
        colData.caseSensitive = typeInfo.value.getCaseSensitive();
        colData.label = label;
        colData.bufferLength = lintBuffLen.value;
        colData.literalPrefix = typeInfo.value.getLiteralPrefix();
        colData.literalSuffix = typeInfo.value.getLiteralSuffix();
        colData.localTypeName = localTypeName;
        colData.name = label;
        colData.columnName = fieldName;
        colData.required = (short) (columnInfo.isRequired() ? 1 : 0);
        colData.dateTimeSubcode = typeInfo.value.getSqlDatetimeSub() == null ? null : Integer.valueOf(typeInfo.value.getSqlDatetimeSub().shortValue());
        colData.octetLength = cntCbColumn.value;
        colData.dataBuffer = null;
        colData.setNumPrecRadix(numPrecRadix.value);
        colData.nullable = nullable.value;
        colData.flags = (short) 0;
        colData.schemaName = columnInfo.getSchema();
        colData.fixedPrecScale = typeInfo.value.getFixedPrecScale();
        colData.qualifierName = qualifierName;
        colData.tableName = tableName;
        colData.searchable = typeInfo.value.getSearchable();
        colData.typeName = typeName;
        // Hidden columns are marked as not visible.
        colData.visible = (short) (columnInfo.isHidden() ? 0 : 1);
        colData.unnamed  = (short)(Strings.isNullOrEmpty(colData.name) ? 1 : 0);
        colData.unsigned = isUnsigned;
    }

    /**
     * Walks the row descriptor records that have a writer: with setNull the writer is dropped so
     * the next read creates a new one, otherwise its reset is called.
     */
    private void releaseRows(boolean setNull) {
        for (ColumnData colData : this.implRowDescriptors.getRecords()) {
            if (colData == null || colData.getWriter() == null) {
                continue;
            }
            if (setNull) {
                colData.setWriter(null);
            } else {
                colData.getWriter().reset();
            }
        }
    }

    /**
     * Clears per-result state including the multi-update result set; executeQuery calls
     * resetState(false) to keep that set.
     */
    private void reset() {
        resetState(true);
    }

    private void resetState(boolean cleanLocalBufferResult) {
        if (cleanLocalBufferResult) {
            if (this.multiUpdateSResultSet != null) {
                try {
                    this.multiUpdateSResultSet.close();
                } catch (Exception e) {
                }
            }
            multiUpdateSResultSet = null;
        }
        if (this.cachedResult != null) {
        }
        // Prepared metadata and mode go with the result, so describeCol and numResultCols see no
        // prepared columns afterwards.
        cachedResult = null;
        mode = 0;
        // Records are cleared before releaseRows walks them, so that walk only sees what
        // reset leaves behind.
        implRowDescriptors.reset();
        releaseRows(true);
        this.active = false;
    }

    /**
     * Resets result state, clears a pending cancel and closes the commands executePrepared made,
     * ignoring close failures; catalog functions and SQLPrepare call it before building anything
     * new.
     */
    private void closeHandles() {
        reset();
        cancelled = false;

        if (execPreparedSSql != null) {
            try {
                execPreparedSSql.close();
            } catch (Exception ignore) {
            } finally {
                execPreparedSSql = null;
            }
        }
        if (execPreparedSSqlNonCursor != null) {
            try {
                execPreparedSSqlNonCursor.close();
            } catch (Exception ignore) {
            } finally {
                execPreparedSSqlNonCursor = null;
            }
        }
    }


    /**
     * Finds the first parameter that still needs data for row col: one with an implementation
     * record but no application record, or one marked data-at-execution whose implementation
     * record has no data yet; the second case records the parameter and row for paramData.
     */
    private SqlResult findMatchingRow(int col) {
        List<ColumnData> ardList = new ArrayList<ColumnData>();
        for (ColumnData ardRec : this.implParamDescriptors.getRecords()) {
            ardList.add(ardRec);
        }
        for (ColumnData apdRec : ardList) {
            if (apdRec == null) {
                continue;
            }
            // the application record holds the data-at-execution mark, the implementation record
            // the data SQLPutData sent
            ColumnData ardRec = this.paramDescriptors.getRecord(apdRec.getNumber(), false);
            ColumnData apdRec2 = this.implParamDescriptors.getRecord(apdRec.getNumber(), false);

            if (apdRec2 != null && ardRec == null) {
                return SqlErrors.NEED_DATA;
            } else if (ardRec != null && ardRec.isDataAtExecution(col) && apdRec2 != null && apdRec2.data == null) {
                currentParam = apdRec.getNumber();
                columnIndex2 = col;
                return SqlErrors.NEED_DATA;
            }
        }
        return null;
    }

    /**
     * Learns the result columns of a prepared statement, through a prepared command, by running an
     * EXEC, or through a schema-only query over the same table and columns; null means they could
     * not be learned.
     */
    private ColumnMetadata executePrepared(ParsedStatement preparedStmt) throws Exception {
        if (preparedStmt == null) {
            return null;
        }

        Connection connection = this.findStatement().getConnection();
        ConnectionFactory connectionFactory = connection.getFactory();
        String sqlType = this.findStatement().getConnection().getProviderName();

        // Both the connection property and the capability must be on; when describe() gives null
        // the command is dropped and the next way is tried.
        if (connection.getBooleanProperty("AllowPreparedStatement", false) && connection.supports(Capability.SupportPreparedQuerySchema, true)) {
            String prepareSql = preparedStmt.getSql();
            execPreparedSSqlNonCursor = connectionFactory.createCommand(connection, 1, prepareSql);
            execPreparedSSqlNonCursor.prepare();
            if (execPreparedSSqlNonCursor.describe() != null) {
                return new ColumnMetadata(execPreparedSSqlNonCursor.describe());
            }
            execPreparedSSqlNonCursor = null;
        }

        // For EXEC with execute-for-schema on, the statement in parsedStatement is run to learn
        // its columns, and its rows are closed at once.
        if (parsedStatement.getStatement() instanceof ExecStatement && findStatement().getConfig().isExecuteForSchema()) {
            Holder<Integer> status = new Holder<>(1);
            Holder<RowReader> resultSet = new Holder<>();
            executeSingleQuery(parsedStatement, 0, 2, true, resultSet, status);
            try {
                return new ColumnMetadata(resultSet.value.getColumns());
            } finally {
                try {
                    resultSet.value.close();
                } catch (Exception e2) {
                }
            }
        }

        // otherwise describe the result through a query over the same table and columns
        String sql = null;
        // A SELECT describes itself, an INSERT becomes a select of its target columns, an UPDATE a
        // select of its set columns plus those named in its condition, and a DELETE a select of
        // the condition's columns; UPDATE t SET a = ? WHERE b = ? is described by selecting a and
        // b from t.
        if (preparedStmt.getQueryBlock() != null) {
            sql = parsedStatement.getSql();
        } else if (preparedStmt.getStatementType() == StatementType.INSERT) {
            NodeList insertFields = new NodeList<>();
            insertFields.addAll(parsedStatement.getStatement().getColumns());
            SelectStatement target = new SelectStatement(null);
            target.setTarget(parsedStatement.getStatement().getTable());
            target.setColumns(insertFields.clone());
            if (target.getColumns().size() > 0) {
                sql = target.toString();
            }
        } else if (preparedStmt.getStatementType() == StatementType.UPDATE) {
            List fieldNames = new ArrayList<>();
            ValueConverter2.collectColumns((Expression) parsedStatement.getCondition(), fieldNames);
            NodeList replaceFields = new NodeList<>();
            replaceFields.addAll(parsedStatement.getStatement().getColumns());
            replaceFields.addAll(fieldNames);
            SelectStatement target = new SelectStatement(null);
            target.setTarget(parsedStatement.getStatement().getTable());
            target.setColumns(replaceFields.clone());
            if (target.getColumns().size() > 0) {
                sql = target.toString();
            }
        } else if (preparedStmt.getStatementType() == StatementType.DELETE) {
            List fieldNames = new ArrayList<>();
            ValueConverter2.collectColumns((Expression) parsedStatement.getCondition(), fieldNames);
            NodeList replaceFields = new NodeList<>();
            replaceFields.addAll(fieldNames);
            SelectStatement target = new SelectStatement(null);
            target.setTarget(parsedStatement.getStatement().getTable());
            target.setColumns(replaceFields.clone());
            if (target.getColumns().size() > 0) {
                sql = target.toString();
            }
        } else if (preparedStmt.getStatement() != null) {
            sql = null;
        } else if (findStatement().getConnection().supports(Capability.SupportSchemaOnlyQuery, false)) {
            sql = preparedStmt.getSql();
        }

        if (Strings.isNullOrEmpty(sql)) {
            log(5, "SQLPrepare", "Unable to prepare for the statement: {0}", new Object[]{parsedStatement.getSql()});
            return null;
        }
        ResultSetInfo command = connectionFactory.createCommand(connection, 1, sql);
        command.setCommandType(2);
        RowReader resultSet = new RowSet(command.describe());
        try {
            return new ColumnMetadata(resultSet.getColumns());
        } finally {
            try {
                resultSet.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Parses the text, normalizes it unless QueryPassthrough is on, checks the connection's last
     * error and handles the configuration-table query; it returns null on success and sets
     * parsedStatement and mode as it goes.
     */
    private SqlResult prepare(String sql, int mode) {
        SqlResult sqlResult = null;

        try {
            parsedStatement = ParsedStatement.parse(sql, this.findStatement().getConnection().getProviderName());
        } catch (Exception e) {
            // A statement that does not parse has no parsed form to run.
            parsedStatement = null;
            return SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e));
        }

        boolean ugly = findStatement().getConnection().getBooleanProperty("QueryPassthrough", false);
        this.mode = mode;

        if (!ugly) {
            try {
                normalizeSql(sql);
                // With connectionMode 1, one implementation parameter record is created per EXEC
                // argument, numbered from 1.
                if (this.connectionMode == 1 && parsedStatement != null && parsedStatement.getStatement() instanceof ExecStatement) {
                    int i = 0;
                    List<Expression> expressions = ((ExecStatement) parsedStatement.getStatement()).getArguments();
                    int j = 0;
                    while (j < expressions.size()) {
                        implParamDescriptors.getRecord(i + 1, true);
                        j++;
                        i++;
                    }
                }
            } catch (Exception e4) {
                sqlResult = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e4));
            }
        }

        // buildResponse may turn an error stored on the connection into this call's failure.
        SqlResult responseBuilderStatus = buildResponse(findStatement(), parsedStatement);
        if (responseBuilderStatus != null) {
            return responseBuilderStatus;
        }

        try {
            // queries on MSysConf are answered with an error and turn on Access linked mode
            if (parsedStatement != null && parsedStatement.getQueryBlock() != null && this.isSysConfQuery(parsedStatement.getQueryBlock())) {
                findStatement().getConfig().setAccessLinkedMode(true);

                // The cache setting is decided only while still unset: it turns on when the
                // linked-mode support property, true by default, allows it and either the
                // multiple-id select capability is missing or the property asking for the cache in
                // linked mode is true.
                if (findStatement().getConfig().getUseCache() == null) {
                    findStatement().getConfig().setUseCache(false);
                    boolean supportAccessLinkedMode = Strings.toBoolean(findStatement().getConnection().getProperty("SupportAccessLinkedMode"), true);
                    if (supportAccessLinkedMode &&
                            (!findStatement().getConnection().supports(Capability.SupportsAccessMultipleIdSelect, false) || Strings.toBoolean(findStatement().getConnection().getProperty("UseCacheInAccessLinkedMode"), false))) {
                        findStatement().getConfig().setUseCache(true);
                    }
                }
                String errorMessage = "The MSysConf table is not supported by this ODBC driver.";
                // The query is answered with a table-not-found error in the form for the ODBC
                // version.
                sqlResult = this.odbcVersion >= 3 ? SqlErrors.TABLE_NOT_FOUND.withMessage(errorMessage) : SqlErrors.TABLE_NOT_FOUND_ODBC2.withMessage(errorMessage);
            }
            // The linked mode flag is kept by the connection, so once it is enabled every statement
            // of the connection that runs afterwards turns off multiple-id select.
            if (findStatement().getConfig().isAccessLinkedMode()) {
                findStatement().getConfig().setMultipleIdSelect(false);
                findStatement().getConfig().setAccessLinkedMode(true);
            }
        } catch (Exception e1) {
            this.cachedResult = null;
            sqlResult = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e1));
            // For exceptions other than CollectorException, a null message is replaced by
            // GENERAL_ERROR's own message.
            if (!(e1 instanceof CollectorException)) {
                sqlResult = new SqlResult(SqlErrors.GENERAL_ERROR.getCode(), SqlErrors.GENERAL_ERROR.getSqlState(), Strings.getMessage(e1) == null ? SqlErrors.GENERAL_ERROR.getMessage() : Strings.getMessage(e1));
            }
        }
        return sqlResult;
    }

    private void normalizeSql(String sql) throws Exception {
        if (findStatement().getConnection().getBooleanProperty("QueryPassthrough", false)) {
            return;
        }

        if (parsedStatement.getStatementType() == StatementType.OTHER) {
            SqlTokenizer scanner = new SqlTokenizer(sql);
            Token input = scanner.nextTokens(1)[0];
            String finalSql = sql;
            // ODBC escape form: {[? =] call ...}
            if (input.text.equals("{")) {
                // For {? = call p(?)} the braces go, then the leading ? and =, leaving call p(?)
                // to be parsed again.
                finalSql = removeSuffix(removePrefix(finalSql.trim(), "{"), "}");
                Token[] inputs = scanner.nextTokens(2);
                if (inputs[0].matches("?") && inputs[1].matches("=")) {
                    finalSql = removePrefix(removePrefix(finalSql.trim(), "?").trim(), "=").trim();
                }
                parsedStatement = ParsedStatement.parse(finalSql, this.findStatement().getConnection().getProviderName());
            }
        }

        if (parsedStatement.getStatement() instanceof ExecStatement) {
            ExecStatement expr = (ExecStatement) parsedStatement.getStatement();
            List<String> references = new ArrayList<>();
            // When no argument is named, names come from the procedure's parameter list by
            // position; arguments beyond the listed parameters and parameters without an argument
            // are left out.
            if (expr.getNames().stream().allMatch(n -> n == null)) {
                MetadataList params = getProcedureParams(expr.getProcedure());
                for (int i = 0; i < params.size(); i++) {
                    String columName = null;
                    String columnReference = null;
                    List<Expression> exprList = expr.getArguments();
                    Expression colRef = i < exprList.size() ? exprList.get(i) : null;
                    if (colRef != null) {
                        columName = params.get(i).getName();
                        if (colRef instanceof ValueReference) {
                            // A parameter marker becomes a reference @name, so its bound value is
                            // later found by that name, while other arguments keep their text;
                            // EXEC p ?, 5 with parameters x and y becomes EXEC p @x = @x, @y = 5.
                            columnReference = "@" + columName;
                        } else {
                            columnReference = colRef.toString();
                        }
                    }
                    if (columName != null && columnReference != null) {
                        references.add("@" + columName + " = " + columnReference);
                    }
                }
            } else {
                List<Expression> expressions = expr.getArguments();
                for (int i = 0; i < expressions.size(); i++) {
                    String columName = null;
                    String columnReference = null;
                    Expression colRef = expressions.get(i);
                    // With names given, an argument whose name is null is left out.
                    if (colRef != null && expr.getNames().get(i) != null) {
                        columName = removePrefix(expr.getNames().get(i), "@");
                        if (colRef instanceof ValueReference) {
                            columnReference = "@" + columName;
                        } else {
                            columnReference = colRef.toString();
                        }
                    }
                    if (columName != null && columnReference != null) {
                        references.add("@" + columName + " = " + columnReference);
                    }
                }
            }
            String execStmt = "EXEC " + expr.getProcedure() + " " + String.join(", ", references);
            parsedStatement = ParsedStatement.parse(execStmt, this.findStatement().getConnection().getProviderName());
        }
    }

    /**
     * Asks the factory for a command of type 2 over EXEC plus the procedure and returns its
     * parameter list; a failure is logged and gives an empty list, which leaves positional
     * arguments out.
     */
    private MetadataList getProcedureParams(String descriptor) {
        try {
            Connection connection = findStatement().getConnection();
            return ((PreparedQuery) connection.getFactory().createCommand(connection, 2, "EXEC " + descriptor)).getParameterList();
        } catch (Exception e) {
            this.log(4, null, "Error: GetProcedureParameters, \'{0}\' ",
                    new Object[] { Strings.getMessage(e) });
            return new MetadataList();
        }
    }

    /**
     * When no catalog was given and the schema equals the fixed literal checked here, both names
     * are replaced by the connection's defaults.
     */
    private void applyDefaultNames(Holder<String> catalogName, Holder<String> schemaName) {
        if (catalogName.value == null && "CData".equals(schemaName.value)) {
            catalogName.value = findStatement().getDefaultCatalog();
            schemaName.value = findStatement().getDefaultSchema();
        }
    }


    private String removeAtPrefix(String propName) {
        return unwrap(propName, "@");
    }

    /**
     * A name as SQL writes it: as it is when it is a plain word, else in brackets.
     */
    private static String quoteName(String name) {
        // For example order_items is returned as it is, while a name containing a space goes
        // through escapeName.
        return name == null || name.matches("[A-Za-z_][A-Za-z0-9_]*") ? name : Strings.escapeName(name);
    }


    /**
     * The catalogs of sys_tables in the SQLTables layout; the JDBC face's getCatalogs too.
     */
    static RowReader getCatalogs(Connection connection, int catalogUsage) throws Exception {
        Vector<Vector<String>> myRowData = new Vector<>();
        // Without bit 1 in catalogUsage there are no rows, but the TABLES layout is kept; names go
        // in the first of its five columns.
        if ((catalogUsage & 1) > 0) {
            for (String item : distinctValues(connection, "CatalogName")) {
                Vector<String> tmp = new Vector<>();
                tmp.add(item);
                tmp.add(null);
                tmp.add(null);
                tmp.add(null);
                tmp.add(null);
                myRowData.add(tmp);
            }
        }
        return new QueryBuilder().withRows(QueryBuilder.TABLES, myRowData).build();
    }

    /**
     * The catalog argument is not used as a filter; schema names go in the second column of the
     * TABLES layout, and without bit 1 in schemaUsage there are no rows.
     */
    static RowReader getSchemas(Connection connection, int schemaUsage, String catalog) throws Exception {
        Vector<Vector<String>> myRowData = new Vector<Vector<String>>();

        if ((schemaUsage & 1) > 0) {
            for (String item : distinctValues(connection, "SchemaName")) {
                Vector<String> tmp = new Vector<String>();
                tmp.add(null);
                tmp.add(item);
                tmp.add(null);
                tmp.add(null);
                tmp.add(null);
                myRowData.add(tmp);
            }
        }
        return new QueryBuilder().withRows(QueryBuilder.TABLES, myRowData).build();
    }

    static RowReader getTableTypes(Connection connection) throws Exception {
        Vector<Vector<String>> myRowData = new Vector<Vector<String>>();
        // The types of the tables listed, and the types a session may have: its views.
        java.util.Set<String> titles = distinctValues(connection, "TableType");
        for (String item : titles) {
            Vector<String> tmp = new Vector<String>();
            tmp.add(null);
            tmp.add(null);
            tmp.add(null);
            tmp.add(item);
            tmp.add(null);
            myRowData.add(tmp);
        }
        // TABLE and VIEW are added after the listed types unless already present; listed types
        // TABLE and SYSTEM give TABLE, SYSTEM, VIEW.
        for (String item : new String[] {"TABLE", "VIEW"}) {
            if (titles.contains(item)) {
                continue;
            }
            Vector<String> tmp = new Vector<String>();
            tmp.add(null);
            tmp.add(null);
            tmp.add(null);
            tmp.add(item);
            tmp.add(null);
            myRowData.add(tmp);
        }
        return new QueryBuilder().withRows(QueryBuilder.TABLES, myRowData).build();
    }

    /**
     * The values of a column of sys_tables, each once, in their order there.
     */
    private static java.util.Set<String> distinctValues(Connection connection, String column) throws Exception {
        NodeList fields = new NodeList<>();
        fields.add(new TableReference(column));
        RowReader rows = createQuery(connection, new StatementNode("sys_tables"), fields, null).execute();
        java.util.Set<String> values = new java.util.LinkedHashSet<String>();
        while (rows.next()) {
            // Null values are skipped and the rest are compared as strings.
            if (rows.getValue(0) != null) {
                values.add(rows.getValue(0).toString());
            }
        }
        return values;
    }

    /**
     * The rows of sys_tables that match the names (LIKE patterns; with metadataId 1 taken
     * literally) and, when given, the types; the JDBC face's getTables too.
     */
    static RowReader getTables(Connection connection, int metadataId, String catalogName, String schemaName, String tableName,
                                String[] types) throws Exception {

        // with metadata ids on, the wildcard characters are taken literally as well
        char[] meta = (metadataId == 1) ? (new char[] { '%', '_', '^', '[', ']', '\\' }) : (new char[] { '^', '[', ']' });
        // Names are escaped with the characters chosen above; a name that is null or empty adds no
        // condition.
        catalogName = Strings.escape(catalogName, meta);
        schemaName = Strings.escape(schemaName, meta);
        tableName = Strings.escape(tableName, meta);
        NodeList fields = new NodeList<>();
        fields.add(new TableReference("CatalogName"));
        fields.add(new TableReference("SchemaName"));
        fields.add(new TableReference("TableName"));
        fields.add(new TableReference("TableType"));
        fields.add(new TableReference("Description"));

        List conditions = new ArrayList<>();
        if (!Strings.isNullOrEmpty(catalogName)) {
            conditions.add(ValueConverter2.compare("CatalogName", Operator.LIKE, catalogName));
        }
        if (!Strings.isNullOrEmpty(schemaName)) {
            conditions.add(ValueConverter2.compare("SchemaName", Operator.LIKE, schemaName));
        }
        if (!Strings.isNullOrEmpty(tableName)) {
            conditions.add(ValueConverter2.compare("TableName", Operator.LIKE, tableName));
        }
        // Types are compared for equality after unwrap with a single quote, and combined with OR,
        // so 'TABLE','VIEW' matches either type.
        if (types != null && types.length > 0) {
            List filters = new ArrayList<>();
            for (int i = 0; i < types.length; i++) {
                filters.add(ValueConverter2.compare("TableType", Operator.EQUAL, unwrap(types[i], "'")));
            }
            conditions.add(ValueConverter2.combine(filters, LogicalOperator.Or));
        }
        // The name and type conditions are combined with AND.
        FilterCondition filter = ValueConverter2.combine(conditions, LogicalOperator.And);
        return createQuery(connection, new StatementNode("sys_tables"), fields, filter).execute();
    }

    /**
     * Like getTables for sys_tablecolumns, with a fourth LIKE filter on the column name; its 14
     * fields fix the positions getColumns and specialColumns read.
     */
    private RowReader listColumns(String catalogName, String schemaName, String tableName,
                                 String columnName) throws Exception { 
        char[] filterChar = 1 == metadataId ? new char[] { '%', '_', '^', '[', ']', '\\' }
                : new char[] { '^', '[', ']' };

        catalogName = Strings.escape(catalogName, filterChar);
        schemaName = Strings.escape(schemaName, filterChar);
        tableName = Strings.escape(tableName, filterChar);
        columnName = Strings.escape(columnName, filterChar);
        NodeList fields = new NodeList<>();
        fields.add(new TableReference("CatalogName"));
        fields.add(new TableReference("SchemaName"));
        fields.add(new TableReference("TableName"));
        fields.add(new TableReference("ColumnName"));
        fields.add(new TableReference("IsKey"));
        fields.add(new TableReference("IsNullable"));
        fields.add(new TableReference("Ordinal"));
        fields.add(new TableReference("DataType"));
        fields.add(new TableReference("DataTypeName"));
        fields.add(new TableReference("Length"));
        fields.add(new TableReference("NumericPrecision"));
        fields.add(new TableReference("NumericScale"));
        fields.add(new TableReference("Description"));
        fields.add(new TableReference("IsPseudoColumn"));

        List conditions = new ArrayList<>();
        if (!Strings.isNullOrEmpty(catalogName)) {
            conditions.add(ValueConverter2.compare("CatalogName", Operator.LIKE, catalogName));
        }
        if (!Strings.isNullOrEmpty(schemaName)) {
            conditions.add(ValueConverter2.compare("SchemaName", Operator.LIKE, schemaName));
        }
        if (!Strings.isNullOrEmpty(tableName)) {
            conditions.add(ValueConverter2.compare("TableName", Operator.LIKE, tableName));
        }
        if (!Strings.isNullOrEmpty(columnName)) {
            conditions.add(ValueConverter2.compare("ColumnName", Operator.LIKE, columnName));
        }
        FilterCondition filter = ValueConverter2.combine(conditions, LogicalOperator.And);
        return createQuery(findStatement().getConnection(), new StatementNode("sys_tablecolumns"), fields, filter).execute();
    }

    /**
     * Names are compared with EQUAL and are not escaped, unlike the LIKE lookups.
     */
    static RowReader getPrimaryKeys(Connection connection, String catalogName, String schemaName, String tableName)
            throws Exception {

        NodeList fields = new NodeList<>();
        fields.add(new TableReference("CatalogName"));
        fields.add(new TableReference("SchemaName"));
        fields.add(new TableReference("TableName"));
        fields.add(new TableReference("ColumnName"));
        fields.add(new TableReference("KeySeq"));
        fields.add(new TableReference("KeyName"));

        List conditions = new ArrayList<>();
        if (!Strings.isNullOrEmpty(catalogName)) {
            conditions.add(ValueConverter2.compare("CatalogName", Operator.EQUAL, catalogName));
        }
        if (!Strings.isNullOrEmpty(schemaName)) {
            conditions.add(ValueConverter2.compare("SchemaName", Operator.EQUAL, schemaName));
        }
        if (!Strings.isNullOrEmpty(tableName)) {
            conditions.add(ValueConverter2.compare("TableName", Operator.EQUAL, tableName));
        }
        FilterCondition filter = ValueConverter2.combine(conditions, LogicalOperator.And);
        return createQuery(connection, new StatementNode("sys_primarykeys"), fields, filter).execute();
    }

    /**
     * The 11 fields are the same for both key types; only the filter changes between the
     * referenced side and the side holding the keys.
     */
    private RowReader getForeignKeys(String catalogName, String schemaName, String tableName, int keyType) throws Exception {

        NodeList fields = new NodeList<>();
        fields.add(new TableReference("CatalogName"));
        fields.add(new TableReference("SchemaName"));
        fields.add(new TableReference("TableName"));
        fields.add(new TableReference("ColumnName"));
        fields.add(new TableReference("PrimaryKeyName"));
        fields.add(new TableReference("ForeignKeyName"));
        fields.add(new TableReference("ReferencedCatalogName"));
        fields.add(new TableReference("ReferencedSchemaName"));
        fields.add(new TableReference("ReferencedTableName"));
        fields.add(new TableReference("ReferencedColumnName"));
        fields.add(new TableReference("KeySeq"));

        List conditions = new ArrayList<>();

        // 2 asks for the keys that reference the given table
        if (2 == keyType) {
            if (!Strings.isNullOrEmpty(catalogName)) {
                conditions.add(ValueConverter2.compare("ReferencedCatalogName", Operator.EQUAL, catalogName));
            }
            if (!Strings.isNullOrEmpty(schemaName)) {
                conditions.add(ValueConverter2.compare("ReferencedSchemaName", Operator.EQUAL, schemaName));
            }
            if (!Strings.isNullOrEmpty(tableName)) {
                conditions.add(ValueConverter2.compare("ReferencedTableName", Operator.EQUAL, tableName));
            }
            conditions.add(ValueConverter2.compare("ForeignKeyType", Operator.EQUAL, "FOREIGNKEY_TYPE_EXPORT"));
        } else {
            // Any other key type filters on the table that holds the keys, asking for imported
            // keys.
            if (!Strings.isNullOrEmpty(catalogName)) {
                conditions.add(ValueConverter2.compare("CatalogName", Operator.EQUAL, catalogName));
            }
            if (!Strings.isNullOrEmpty(schemaName)) {
                conditions.add(ValueConverter2.compare("SchemaName", Operator.EQUAL, schemaName));
            }
            if (!Strings.isNullOrEmpty(tableName)) {
                conditions.add(ValueConverter2.compare("TableName", Operator.EQUAL, tableName));
            }
            conditions.add(ValueConverter2.compare("ForeignKeyType", Operator.EQUAL, "FOREIGNKEY_TYPE_IMPORT"));
        }
        FilterCondition filter = ValueConverter2.combine(conditions, LogicalOperator.And);
        return createQuery(findStatement().getConnection(), new StatementNode("sys_foreignkeys"), fields, filter).execute();
    }



	/**
	 * Like getTables for sys_indexes; its ten fields fix the positions statisticsRows reads.
	 */
	static RowReader getIndexInfo(Connection connection, int metadataId, String tableCat, String tableSchema, String tableName) throws Exception
	{
		char[] escapeCharacters;
		if (1 == metadataId)
			escapeCharacters = new char[] {'%', '_', '^', '[', ']', '\\'};
		else
			escapeCharacters = new char[] {'^', '[', ']'};

		tableCat = Strings.escape(tableCat, escapeCharacters);
		tableSchema = Strings.escape(tableSchema, escapeCharacters);
		tableName = Strings.escape(tableName, escapeCharacters);

		FilterCondition whereClause;
		NodeList columns = new NodeList();
		columns.add(new TableReference("CatalogName"));
		columns.add(new TableReference("SchemaName"));
		columns.add(new TableReference("TableName"));
		columns.add(new TableReference("IndexName"));
		columns.add(new TableReference("ColumnName"));
		columns.add(new TableReference("IsUnique"));
		columns.add(new TableReference("IsPrimary"));
		columns.add(new TableReference("Type"));
		columns.add(new TableReference("SortOrder"));
		columns.add(new TableReference("Ordinal_Position"));

		ArrayList conditions = new ArrayList();
		if (!Strings.isNullOrEmpty(tableCat))
			conditions.add(ValueConverter2.compare("CatalogName", Operator.LIKE, tableCat));
		if (!Strings.isNullOrEmpty(tableSchema))
			conditions.add(ValueConverter2.compare("SchemaName", Operator.LIKE, tableSchema));
		if (!Strings.isNullOrEmpty(tableName))
			conditions.add(ValueConverter2.compare("TableName", Operator.LIKE, tableName));

		whereClause = ValueConverter2.combine(conditions, LogicalOperator.And);

		return createQuery(connection,
			new StatementNode("sys_indexes"),
			columns,
			whereClause
		).execute();
	}

	/**
	 * Its five fields are read by position in procedureRows.
	 */
	static RowReader getProcedures(Connection connection, int metadataId, String procCat, String procSchema, String procName) throws Exception
	{
		char[] escapeCharacters;
		if (1 == metadataId)
			escapeCharacters = new char[] {'%', '_', '^', '[', ']', '\\'};
		else
			escapeCharacters = new char[] {'^', '[', ']'};

		procCat = Strings.escape(procCat, escapeCharacters);
		procSchema = Strings.escape(procSchema, escapeCharacters);
		procName = Strings.escape(procName, escapeCharacters);

		FilterCondition whereClause;
		NodeList columns = new NodeList();
		columns.add(new TableReference("CatalogName"));
		columns.add(new TableReference("SchemaName"));
		columns.add(new TableReference("ProcedureName"));
		columns.add(new TableReference("ProcedureType"));
		columns.add(new TableReference("Description"));

		ArrayList conditions = new ArrayList();
		if (!Strings.isNullOrEmpty(procCat))
			conditions.add(ValueConverter2.compare("CatalogName", Operator.LIKE, procCat));
		if (!Strings.isNullOrEmpty(procSchema))
			conditions.add(ValueConverter2.compare("SchemaName", Operator.LIKE, procSchema));
		if (!Strings.isNullOrEmpty(procName))
			conditions.add(ValueConverter2.compare("ProcedureName", Operator.LIKE, procName));

		whereClause = ValueConverter2.combine(conditions, LogicalOperator.And);

		return createQuery(connection,
			new StatementNode("sys_procedures"),
			columns,
			whereClause
		).execute();
	}

	/**
	 * Its 13 fields are read by position in procedureColumnRows; the column name adds a fourth
	 * LIKE filter.
	 */
	static RowReader getProcedureColumns(Connection connection, int metadataId, String procCat, String procSchema, String procName, String columnName) throws Exception
	{
		char[] escapeCharacters;
		if (1 == metadataId)
			escapeCharacters = new char[] {'%', '_', '^', '[', ']', '\\'};
		else
			escapeCharacters = new char[] {'^', '[', ']'};

		procCat = Strings.escape(procCat, escapeCharacters);
		procSchema = Strings.escape(procSchema, escapeCharacters);
		procName = Strings.escape(procName, escapeCharacters);
		columnName = Strings.escape(columnName, escapeCharacters);

		FilterCondition whereClause;
		NodeList columns = new NodeList();
		columns.add(new TableReference("CatalogName"));
		columns.add(new TableReference("SchemaName"));
		columns.add(new TableReference("ProcedureName"));
		columns.add(new TableReference("ColumnName"));
		columns.add(new TableReference("Direction"));
		columns.add(new TableReference("DataType"));
		columns.add(new TableReference("DataTypeName"));
		columns.add(new TableReference("Length"));
		columns.add(new TableReference("NumericPrecision"));
		columns.add(new TableReference("NumericScale"));
		columns.add(new TableReference("IsNullable"));
		columns.add(new TableReference("Description"));
		columns.add(new TableReference("Ordinal"));

		ArrayList conditions = new ArrayList();
		if (!Strings.isNullOrEmpty(procCat))
			conditions.add(ValueConverter2.compare("CatalogName", Operator.LIKE, procCat));
		if (!Strings.isNullOrEmpty(procSchema))
			conditions.add(ValueConverter2.compare("SchemaName", Operator.LIKE, procSchema));
		if (!Strings.isNullOrEmpty(procName))
			conditions.add(ValueConverter2.compare("ProcedureName", Operator.LIKE, procName));
		if (!Strings.isNullOrEmpty(columnName))
			conditions.add(ValueConverter2.compare("ColumnName", Operator.LIKE, columnName));

		whereClause = ValueConverter2.combine(conditions, LogicalOperator.And);

		return createQuery(connection,
			new StatementNode("sys_procedureparameters"),
			columns,
			whereClause
		).execute();
	}

	/**
	 * Turns a value into text for character output under a locale: strings pass through, date-like
	 * values are formatted by the SQL type, and anything else returns false so the caller converts
	 * instead.
	 */
	private boolean formatValueAsString(Object value, int sqlType, Locale locale, Holder<String> strValue)
	{
		strValue.value = null;
		if (value instanceof String)
		{
			strValue.value = (String)value;
			return true;
		}
		if (value instanceof DateTimeValue)
		{
			value = ((DateTimeValue)value).toDate();
		}
		try
		{
			if (value instanceof Date)
			{
				Timestamp l_timestampValue = new Timestamp(((Date)value).getTime());
				// Types 91 and 9 give only the date, 92 and 10 only the time, and any other type
				// the full timestamp.
				if ((sqlType == 91 || sqlType == 9))
				{
					strValue.value = new SimpleDateFormat("yyyy-MM-dd", locale).format(l_timestampValue);
				}
				else
				if ((sqlType == 92 || sqlType == 10))
				{
					// Milliseconds appear only when the fraction is not zero; 12:30:05.250 keeps
					// .250, while a whole second prints as 12:30:05.
					if (l_timestampValue.getNanos() > 0)
						strValue.value = new SimpleDateFormat("HH:mm:ss.SSS", locale).format(l_timestampValue);
					else
						strValue.value = new SimpleDateFormat("HH:mm:ss", locale).format(l_timestampValue);
				}
				else
				{
					if (l_timestampValue.getNanos() > 0)
						strValue.value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", locale).format(l_timestampValue);
					else
						strValue.value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale).format(l_timestampValue);
				}
			}
			return null != strValue.value;
		}
		catch(Exception e)
		{
			strValue.value = null;
			return false;
		}
	}

	/**
	 * Reads one parameter value from application memory at rgbValueN plus batchRowIndex times the
	 * row stride, where a stride of 0 means the natural size of the C type; the indicator chooses
	 * null, a length or data at execution.
	 */
	private SqlResult readParameterValue(int columnNumber, int paramIndex, int batchRowIndex, long apTypeColumnN, long rgbValueN, ByteBuffer rgbValueBufPtr, long maxLength, long ardDataTypeN, StringBuffer l_debugLog, Holder<Object> value)
	{
		ColumnData descriptorRecord = paramDescriptors.getRecord(columnNumber, false);
		ColumnData bindingRecord = implParamDescriptors.getRecord(columnNumber, false);
		// A parameter without both an application and an implementation record reads as null
		// without error.
		if (null == descriptorRecord || null == bindingRecord)
		{
			value.value = null;
			return null;
		}
		else
		if (0 == ardDataTypeN)
		{
			// An indicator of 0 without a data buffer becomes -3, which is then used as the length
			// for the read.
			if (null == descriptorRecord.dataBuffer)
			{
				//The user pointer is null
				ardDataTypeN = -3;
			}
		}
		else
		if (-1 == ardDataTypeN)
		{
			// -1 reads as null and ends the read at once.
			value.value = null;
			if (null != l_debugLog)
				l_debugLog.append("ReadMemory: <NULL>, ");
			return null;
		}
		else
		if (ardDataTypeN < -100)
		{
			//Decode the length stored below -100
			ardDataTypeN = -ardDataTypeN + -100;
		}

		// For example an indicator of -105 gives a length of 5. A data-at-execution parameter is
		// read from the bytes SQLPutData collected, at offset 0, with no stride and no length
		// limit.
		if (descriptorRecord.isDataAtExecution(batchRowIndex))
		{
			if (null == bindingRecord.data)
				return SqlErrors.INVALID_PARAMETER;
			rgbValueBufPtr = ByteBuffer.wrap(bindingRecord.data.toByteArray());
			rgbValueN = 0;
			apTypeColumnN = 0;
			maxLength = 0;
		}

		SqlResult sqlResult = null;

		ByteReader l_byteReader = byteReader;
		switch(descriptorRecord.conciseType)
		{
		// Fixed-size types read 8, 4, 2 or 1 bytes at their slot; with a stride of 0, row 3 of a
		// 4-byte array is read at the offset plus 12.
		case -25:
		case -27:
			value.value = l_byteReader.readLong(
				rgbValueBufPtr,
				(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 8 : apTypeColumnN))
			);
			if (null != l_debugLog)
				l_debugLog.append(format2("ReadMemory: {0} (SQL_C_SBIGINT), ", new Object[] {(Long)value.value}));
			break;
		case -16:
		case -18:
		case 4:
			value.value = l_byteReader.readInt(
				rgbValueBufPtr,
				(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 4 : apTypeColumnN))
			);
			if (null != l_debugLog)
				l_debugLog.append(format2("ReadMemory: {0} (SQL_C_LONG), ", new Object[] {(Integer)value.value}));
			break;
		case -15:
		case -17:
		case 5:
			value.value = l_byteReader.readShort(
				rgbValueBufPtr,
				(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 2 : apTypeColumnN))
			);
			if (null != l_debugLog)
				l_debugLog.append(format2("ReadMemory: {0} (SQL_C_SHORT), ", new Object[] {(Short)value.value}));
			break;
		case -26:
		case -28:
		case -6:
			value.value = l_byteReader.readTinyInt(
				rgbValueBufPtr,
				(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 1 : apTypeColumnN))
			);
			if (null != l_debugLog)
				l_debugLog.append(format2("ReadMemory: {0} (SQL_C_TINYINT), ", new Object[] {(Byte)value.value}));
			break;
		case -7:
			value.value = l_byteReader.readBit(
				rgbValueBufPtr,
				(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 1 : apTypeColumnN))
			);
			// The driver-wide normalizeBitAsBool flag chooses between Boolean and the raw Byte for
			// SQL_C_BIT. Any nonzero byte counts as true.
			if (normalizeBitAsBool)
				value.value = !(0 == ((Byte)value.value).intValue());
			if (null != l_debugLog)
				l_debugLog.append(format2("ReadMemory: {0} (SQL_C_BIT), ", new Object[] {value.value}));
			break;
		// Character data uses the indicator as its length and maxLength as the natural row stride.
		case 1:
			try
			{
				//The buffer holds a pointer to a length-prefixed block
				if (-99 == ardDataTypeN)
				{
					// The 8-byte block address is read from the row's slot, and the text starts 8
					// bytes into the block, after its length.
					long slength = ByteWriter.readLongAt(
						rgbValueBufPtr,
						(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 8 : apTypeColumnN))
					);
					ByteBuffer buf = jni.NewDirectByteBuffer(slength);
					value.value = l_byteReader.readString(buf, 8, (int)ByteWriter.readLongAt(buf, 0));
				}
				else
					value.value = l_byteReader.readString(
						rgbValueBufPtr,
						(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? maxLength : apTypeColumnN)),
						(int)ardDataTypeN
					);
				if (null != l_debugLog)
					l_debugLog.append(format2("ReadMemory: {0} (SQL_C_CHAR), ", new Object[] {value.value}));
			}
			catch(Exception e)
			{
				sqlResult = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e));
			}
			break;
		// Same layout rules as character data, read as wide characters.
		case -8:
			try
			{
				//The buffer holds a pointer to a length-prefixed block
				if (-99 == ardDataTypeN)
				{
					long slength = ByteWriter.readLongAt(
						rgbValueBufPtr,
						(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 8 : apTypeColumnN))
					);
					ByteBuffer buf = jni.NewDirectByteBuffer(slength);
					value.value = l_byteReader.readWideString(buf, 8, (int)ByteWriter.readLongAt(buf, 0));
				}
				else
					value.value = l_byteReader.readWideString(
						rgbValueBufPtr,
						(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? maxLength : apTypeColumnN)),
						(int)ardDataTypeN
					);
				if (null != l_debugLog)
					l_debugLog.append(format2("ReadMemory: {0} (SQL_C_WCHAR), ", new Object[] {value.value}));
			}
			catch(Exception e)
			{
				sqlResult = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e));
			}
			break;
		case -2:
			try
			{
				//The buffer holds a pointer to a length-prefixed block
				if (-99 == ardDataTypeN)
				{
					long slength = ByteWriter.readLongAt(
						rgbValueBufPtr,
						(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 8 : apTypeColumnN))
					);
					ByteBuffer buf = jni.NewDirectByteBuffer(slength);
					value.value = l_byteReader.readBinary(buf, 8, (int)ByteWriter.readLongAt(buf, 0));
				}
				else
					value.value = l_byteReader.readBinary(
						rgbValueBufPtr,
						(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? maxLength : apTypeColumnN)),
						(int)ardDataTypeN
					);
				if (null != l_debugLog)
					l_debugLog.append(format2("ReadMemory: {0} (SQL_C_BINARY), ", new Object[] {StringUtils.toHex((byte[])value.value)}));
			}
			catch(Exception e)
			{
				sqlResult = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e));
			}
			break;
		case 2:
			try
			{
				NumericValue nv = l_byteReader.readNumeric(
					rgbValueBufPtr,
					(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 19 : apTypeColumnN))
				);
				// Zero bytes are counted from the high end of the value; with at least 8 of them
				// and the top bit of byte 7 clear, the value fits a long. Bytes 0x39 0x30 then
				// zeros with scale 2 give 12345 / 100 = 123.45.
				int numNullBytes = 0;
				for (int i = nv.val.length - 1; i > -1 && nv.val[i] == 0; i--)
					numNullBytes++;
				//A long value has up to 8 bytes
				if (numNullBytes >= 8 && 0x00 == (0x0080 & nv.val[7]))
				{
					long longValue = 0x0000000000000000;
					for (int i = 0; i < nv.val.length; i++)
						longValue += ((long)(0xff & nv.val[i])) << (8 * i);
					// This path gives a Double scaled by the implementation record's scale, and
					// adds no trace text.
					value.value = longValue / Math.pow(10, bindingRecord.scale) * ((1 == nv.sign) ? 1 : -1);
				}
				else
				{
					//Swap byte Endian
					for (int i = 0; i < 8; i++)
					{
						// The three XORs swap bytes i and 15-i, turning the little-endian value
						// into the big-endian order BigInteger reads.
						nv.val[i] ^= nv.val[15-i];
						nv.val[15-i] ^= nv.val[i];
						nv.val[i] ^= nv.val[15-i];
					}
					BigInteger bigInt = new BigInteger(nv.val);
					BigDecimal decimalValue = new BigDecimal(
						bigInt,
						bindingRecord.scale
					);
					// Sign 1 is positive; any other sign negates the value.
					value.value = (1 == nv.sign) ? decimalValue : decimalValue.negate();
					if (null != l_debugLog)
						l_debugLog.append(format2("ReadMemory: {0} (SQL_C_NUMERIC), ", new Object[] {value.value.toString()}));
				}
			}
			catch(Exception e)
			{
				sqlResult = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e));
			}
			break;
		case 7:
			value.value = l_byteReader.readFloat(
				rgbValueBufPtr,
				(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 4 : apTypeColumnN))
			);
			if (null != l_debugLog)
				l_debugLog.append(format2("ReadMemory: {0} (SQL_C_FLOAT), ", new Object[] {(Float)value.value}));
			break;
		case 8:
			value.value = l_byteReader.readDouble(
				rgbValueBufPtr,
				(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 8 : apTypeColumnN))
			);
			if (null != l_debugLog)
				l_debugLog.append(format2("ReadMemory: {0} (SQL_C_DOUBLE), ", new Object[] {(Double)value.value}));
			break;
		// Dates and times become DateTimeValue objects with kind 1 for this case, 2 for the time
		// cases and 0 for timestamps; times get the date 1-1-1.
		case 91:
		case 9:
			try
			{
				TimestampValue dateValue = l_byteReader.readDate(
					rgbValueBufPtr,
					(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 6 : apTypeColumnN))
				);
				DateTimeValue dtv = new DateTimeValue(
					dateValue.year,
					dateValue.month,
					dateValue.day
				);
				dtv.setKind(1);
				value.value = dtv;
				if (null != l_debugLog)
					l_debugLog.append(format2("ReadMemory: {0}-{1}-{2} (SQL_C_DATE), ", new Object[] {dateValue.year, dateValue.month, dateValue.day}));
			}
			catch(Exception e)
			{
				sqlResult = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e));
			}
			break;
		case 92:
		case 10:
			try
			{
				TimeValue timeValue = l_byteReader.readTime(
					rgbValueBufPtr,
					(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 6 : apTypeColumnN))
				);
				DateTimeValue dtv = new DateTimeValue(
					1,
					1,
					1,
					timeValue.hour,
					timeValue.minute,
					timeValue.second
				);
				dtv.setKind(2);
				value.value = dtv;
				if (null != l_debugLog)
					l_debugLog.append(format2("ReadMemory: {0}:{1}:{2} (SQL_C_TIME), ", new Object[] {timeValue.hour, timeValue.minute, timeValue.second}));
			}
			catch(Exception e)
			{
				sqlResult = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e));
			}
			break;
		case 93:
		case 11:
			try
			{
				TimestampValue timestampValue = l_byteReader.readTimestamp(
					rgbValueBufPtr,
					(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 16 : apTypeColumnN))
				);
				DateTimeValue dtv = new DateTimeValue(
					timestampValue.year,
					timestampValue.month,
					timestampValue.day,
					timestampValue.hour,
					timestampValue.minute,
					timestampValue.second
				);
				// The fraction, in nanoseconds, is added as whole milliseconds. For example, a
				// fraction of 500000000 gives 500 milliseconds.
				dtv.addMilliseconds(timestampValue.fraction / 1000000);
				dtv.setKind(0);
				value.value = dtv;
				if (null != l_debugLog)
					l_debugLog.append(format2("ReadMemory: {0}-{1}-{2} {3}:{4}:{5}.{6} (SQL_C_TIMESTAMP), ",
						timestampValue.year,
						timestampValue.month,
						timestampValue.day,
						timestampValue.hour,
						timestampValue.minute,
						timestampValue.second,
						timestampValue.fraction
					));
			}
			catch(Exception e)
			{
				sqlResult = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e));
			}
			break;
		case 16385:
			try
			{
				TimeValue timeExtValue = l_byteReader.readTimeExt(
					rgbValueBufPtr,
					(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 12 : apTypeColumnN))
				);
				DateTimeValue dtv = new DateTimeValue(
					1,
					1,
					1,
					timeExtValue.hour,
					timeExtValue.minute,
					timeExtValue.second
				);
				dtv.addMilliseconds(timeExtValue.fraction / 1000000);
				dtv.setKind(2);
				value.value = dtv;
				if (null != l_debugLog)
					l_debugLog.append(format2("ReadMemory: {0}:{1}:{2}.{3} (SQL_C_TIME_EXT), ",
						timeExtValue.hour,
						timeExtValue.minute,
						timeExtValue.second,
						timeExtValue.fraction
					));
			}
			catch(Exception e)
			{
				sqlResult = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e));
			}
			break;
		case -11:
			try
			{
				// The 16 bytes are printed in groups for data1, data2, data3, the first two bytes
				// of data4 and its last six, joined by hyphens.
				GuidValue timestampValue = l_byteReader.readGuid(
					rgbValueBufPtr,
					(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 16 : apTypeColumnN))
				);
				StringBuilder sb = new StringBuilder();
				sb.append(Strings.toHex(timestampValue.data1,4,true)).append("-");
				sb.append(Strings.toHex(timestampValue.data2,2,true)).append("-");
				sb.append(Strings.toHex(timestampValue.data3,2,true)).append("-");
				sb.append(Strings.toHex(timestampValue.data4[0],1,true));
				sb.append(Strings.toHex(timestampValue.data4[1],1,true)).append("-");
				sb.append(Strings.toHex(timestampValue.data4[2],1,true));
				sb.append(Strings.toHex(timestampValue.data4[3],1,true));
				sb.append(Strings.toHex(timestampValue.data4[4],1,true));
				sb.append(Strings.toHex(timestampValue.data4[5],1,true));
				sb.append(Strings.toHex(timestampValue.data4[6],1,true));
				sb.append(Strings.toHex(timestampValue.data4[7],1,true));
				value.value = sb.toString();
				if (null != l_debugLog)
					l_debugLog.append(format2("ReadMemory: {0} (SQL_C_GUID), ",
						new Object[] {value.value}
					));
			}
			catch(Exception e)
			{
				sqlResult = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e));
			}
			break;
		default:
			//Unsupported data type
			sqlResult = SqlErrors.INVALID_TYPE;
		}
		return sqlResult;
	}



    /**
     * Copies one column value into application memory at targetValuePtr + bindOffset + rowNumber
     * times the stride, in the requested C type, then writes its byte length, or -1 for NULL, to
     * the indicator; the writer kept on targetColumn carries long values across calls.
     */
    private SqlResult readColumnValue(RowReader dataSource, int col, int targetConciseType,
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
        // Valid column numbers run from 1 to the column count.
        if (col < 0 || col > colCount) {
            return SqlErrors.INVALID_DESCRIPTOR_INDEX;
        }
        if (0 == col) {
            return SqlErrors.INVALID_DESCRIPTOR_INDEX;
        }
        // A null target address is reported as an invalid buffer length.
        if (0 == targetValuePtr) {
            return SqlErrors.INVALID_BUFFER_LENGTH;
        }
        TargetBufferWriter writer = targetColumn.getWriter();
        int colIdx = col - 1;
        targetType = targetConciseType;
        // 99 picks the default C type for the column's concise type through convertType.
        if (targetType == 99) {
            targetType = (short) ParamBinder.convertType(2, targetColumn.conciseType, 0);
        }
        // -99: take type, precision and scale from the source column
        else if (targetConciseType == -99) {
            targetType = sourceColumn.conciseType;
            decPrecision = sourceColumn.getPrecision();
            decScale = sourceColumn.scale;
        }

        // true when an earlier call already wrote part of this value
        boolean isContinue;
        // A new writer is made on the first read of a column since the last reset; wide types use
        // the indicator side's encoding, all others the length side's.
        if (null == writer) {
            String encoding;
            if (ParamBinder.isWideCharType(targetType)) {
                encoding = this.indicatorBuffer.encodingName();
            } else if (ParamBinder.isCharType(targetType)) {
                encoding = this.lengthBuffer.encodingName();
            } else {
                encoding = this.lengthBuffer.encodingName();
            }
            writer = new TargetBufferWriter(jni, encoding);
            targetColumn.setWriter(writer);
            isContinue = false;
        } else {
            // A writer that has finished its value returns NO_DATA, which ends a sequence of
            // getData calls on that column.
            if (writer.isComplete()) {
                return SqlErrors.NO_DATA;
            }
            isContinue = writer.hasPendingData();
        }

        int targetSize = 0;
        SqlResult retVal = null;
        String strVal;
        Object objVal;
        long setOffset;
        // Each case converts the value to the Java type of its C type, falls back to options when
        // the source gives another type, and writes it at the row's slot; NULL sets targetSize to
        // -1 and writes no value.
        switch (targetType) {
        case -27:
        case -25:
            try {
                objVal = convertColumnValue(dataSource, colIdx, -5);
            } catch (Exception ex) {
                retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(format2("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
            }
            if (null == objVal) {
                targetSize = -1;
                break;
            }
            // When the source returns a different type, it is converted through the statement
            // options options. The trace marks this so mismatches between the source and the
            // declared type show up in logs.
            if (!(objVal instanceof Long)) {
                if (null != traceText) {
                    traceText.append("Internal error: data source doesn't return Long value, ");
                }
                try {
                    objVal = options.asLong(objVal, 0L);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                    break;
                }
            }
            long longValue = (Long) objVal;
            setOffset = targetValuePtr + bindOffset;
            // A stride of 0 means the natural size, so row 2 of a bound 8-byte array lands at base
            // + 16.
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
                retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(format2("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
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
                    objVal = (int) options.asLong(objVal, 0);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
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
                retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(format2("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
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
                    objVal = (short) options.asLong(objVal, 0);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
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
                retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(format2("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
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
                    objVal = (byte) options.asLong(objVal, 0);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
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
                retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(format2("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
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
                    objVal = options.asBoolean(objVal, false);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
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
                retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(format2("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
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
                    objVal = options.asDouble(objVal, 0.0);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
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
                retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(format2("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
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
                    objVal = (float) options.asDouble(objVal, 0.0f);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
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
                retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(format2("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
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
                    objVal = new BigDecimal(options.asString(objVal, null).trim());
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                    break;
                }
            }
            BigDecimal decimalValue = (BigDecimal) objVal;
            BigDecimal newDecimalValue = decimalValue;
            // When a precision or scale is known, taken from the source column for type -99, and
            // the value exceeds it, the value is rebuilt to fit; a smaller resulting scale, such
            // as 4 down to 2, is reported as fractional truncation.
            if ((null != decPrecision && decPrecision < decimalValue.precision())
                    || (null != decScale && decScale < decimalValue.scale())) {
                newDecimalValue = new UnscaledDecimal(
                        decimalValue.abs().unscaledValue().toString(),
                        decimalValue.scale(),
                        decimalValue.signum() >= 0)
                        .toBigDecimal(decPrecision.shortValue(), decScale.shortValue());
                if (newDecimalValue.scale() < decimalValue.scale()) {
                    retVal = SqlErrors.FRACTIONAL_TRUNCATION;
                }
            }
            decimalValue = newDecimalValue;
            setOffset = targetValuePtr + bindOffset;
            setOffset += rowNumber * ((0 == rowSize) ? 19 : rowSize);
            writer.write(decimalValue, setOffset);
            // Each numeric value takes 19 bytes per row.
            targetSize = 19;
            break;

        case 9:
        case 91:
            try {
                objVal = convertColumnValue(dataSource, colIdx, 91);
            } catch (Exception ex) {
                retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(format2("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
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
                    objVal = options.asDateTime(objVal, (DateTimeValue) null);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                    break;
                }
            }
            short year, month, day;
            if (objVal instanceof java.sql.Date) {
                java.sql.Date sqlNativeDate = (java.sql.Date) objVal;
                // The Date getters give a year counted from 1900 and a 0-based month, hence the
                // corrections.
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
                retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(format2("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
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
                    objVal = options.asDateTime(objVal, (DateTimeValue) null);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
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
                retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(format2("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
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
                    objVal = options.asDateTime(objVal, (DateTimeValue) null);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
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
                // For times before 1970 the year is shifted to 1970 first so the remainder is
                // taken on a non-negative tick count; 2500000 leftover ticks give 250000000
                // nanoseconds.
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
                    dateTimeVal = new DateTimeValue(dateTimeVal.getTicks());
                    dateTimeVal.addYears(1970 - dateTimeVal.getYear());
                }
                nanos = (int) ((dateTimeVal.getTicks() % 10000000L) * 100);
            }
            setOffset = targetValuePtr + bindOffset;
            setOffset += rowNumber * ((0 == rowSize) ? 16 : rowSize);
            writer.writeTimestamp(year, month, day, hour, minute, second, nanos, setOffset);
            targetSize = 16;
            break;

        case 16385:
            try {
                objVal = convertColumnValue(dataSource, colIdx, 92);
            } catch (Exception ex) {
                retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(format2("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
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
                    objVal = options.asDateTime(objVal, (DateTimeValue) null);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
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
            targetSize = 10;
            break;

        case -8:
        case 1:
            // A continuation call writes the next piece of the pending value and reports
            // truncation while more remains.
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

            boolean isRaw = false;
            if (isRaw) {
                UnsafeDataSource.RawValue unsafeValue = new UnsafeDataSource.RawValue();
                UnsafeDataSource unsafeSource = (UnsafeDataSource) dataSource;
                try {
                    retVal = unsafeSource.readRaw(colIdx, unsafeValue) ? null : SqlErrors.INVALID_DESCRIPTOR_INDEX.withMessage("Unknown error in unsafe value reading.");
                } catch (Exception ex) {
                    retVal = SqlErrors.INVALID_DESCRIPTOR_INDEX.withMessage(Strings.getMessage(ex));
                    break;
                }
                if (retVal != null) {
                    break;
                }
                if (null != traceText) {
                    if (null == unsafeValue) {
                        traceText.append("targetValue: <NULL>, ");
                    } else {
                        traceText.append(format2("targetValue: {0}, "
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
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                    break;
                }
                break;
            }

            try {
                // With a locale set, date-like values are formatted with it by
                // formatValueAsString; other values are converted normally.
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
                retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                break;
            }
            if (null != traceText) {
                traceText.append(format2("targetValue: {0}, ", new Object[]{null == objVal ? "<NULL>" : objVal.toString()}));
            }
            if (null == objVal) {
                targetSize = -1;
                break;
            }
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
                // write returns the length stored as targetSize; when the text does not fit
                // bufferLength the writer keeps the rest and the call reports DATA_TRUNCATED, so
                // later getData calls return the remainder.
                targetSize = writer.write(strVal, setOffset, (int) bufferLength);
                if (writer.hasPendingData()) {
                    retVal = SqlErrors.DATA_TRUNCATED;
                } else {
                    retVal = null;
                }
            } catch (Exception ex) {
                targetSize = 0;
                retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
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
                // Binary output takes raw bytes as they are and encodes text, including formatted
                // dates, with the length side's encoding.
                if (formatValueAsBytes(dataSource.getValue(colIdx), targetColumn.conciseType, locale, binRefVal)) {
                    objVal = binRefVal.value;
                } else {
                    objVal = convertColumnValue(dataSource, colIdx, -2);
                }
            } catch (Exception ex) {
                retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                break;
            }
            if (null != traceText) {
                if (objVal == null) {
                    traceText.append("targetValue: <NULL>");
                } else if (objVal instanceof byte[]) {
                    traceText.append(format2("targetValue: {0}, "
                            , new Object[]{OdbcHandle.formatBuffer(ByteBuffer.wrap((byte[]) objVal)
                                    , 0, ((byte[]) objVal).length)}));
                } else {
                    traceText.append(format2("targetValue: {0}, "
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
                retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                break;
            }
            break;

        case -11:
            try {
                objVal = convertColumnValue(dataSource, colIdx, 66647);
            } catch (Exception ex) {
                retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                break;
            }
            if (null != traceText) {
                String traceVal;
                if (objVal instanceof byte[]) {
                    traceVal = StringUtils.toHex((byte[]) objVal);
                } else {
                    traceVal = null == objVal ? "<NULL>" : objVal.toString();
                }
                traceText.append(format2("targetValue: {0}, ", new Object[]{traceVal}));
            }
            if (null == objVal) {
                targetSize = -1;
                break;
            }
            // A GUID is accepted as a UUID, as exactly 16 bytes or as a 36-character string; other
            // lengths fail with a cast error before anything is written.
            if (!(objVal instanceof UUID)
                    && !(objVal instanceof byte[])
                    && !(objVal instanceof String)) {
                if (null != traceText) {
                    traceText.append("Internal error: data source doesn't return GUID value, ");
                }
                try {
                    objVal = options.asString(objVal, null);
                } catch (Exception ex) {
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                    break;
                }
            }
            if (objVal instanceof UUID) {
                setOffset = targetValuePtr + bindOffset;
                setOffset += rowNumber * ((0 == rowSize) ? 16 : rowSize);
                writer.writeGuid((UUID) objVal, setOffset);
            } else if (objVal instanceof byte[]) {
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
                    retVal = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(ex));
                    break;
                }
            }
            targetSize = 16;
            break;

        default:
            targetSize = 0;
            retVal = SqlErrors.RESTRICTED_DATA_TYPE;
            break;
        }

        // Errors with code -1 return before the indicator is written; warnings such as truncation
        // still write it.
        if (null != retVal && -1 == retVal.getCode()) {
            return retVal;
        }

        // a NULL value needs an indicator buffer
        if (-1 == targetSize && 0 == statusPtrOffset) {
            return SqlErrors.INDICATOR_REQUIRED;
        }

        // the indicator is as wide as a native pointer
        if (0 != statusPtrOffset) {
            if (Config.instance.pointerSize == 8) {
                // With 8-byte pointers and a stride of 0, row 2's indicator goes to the indicator
                // address plus the offset plus 16.
                writer.write((long) targetSize, statusPtrOffset + bindOffset + rowNumber * ((0 == rowSize) ? 8 : rowSize));
            } else {
                writer.write(targetSize, statusPtrOffset + bindOffset + rowNumber * ((0 == rowSize) ? 4 : rowSize));
            }
        }
        return retVal;
    }


    // Boolean columns read as a numeric JDBC type come back as 1 or 0 of that type.
    private Object convertColumnValue(RowReader row, int column, int targetType) throws Exception {
        // getSize() holds the java.sql.Types code of the column, so only BOOLEAN columns take this
        // path; true read as type 4 gives Integer 1.
        if (Types.BOOLEAN == row.getColumns()[column].getSize()) {
            Object value = row.getConverted(column, Types.BOOLEAN);
            if (null == value) {
                return null;
            }

            if (value instanceof Boolean) {
                switch (targetType) {
                    case -6:
                        return ((Boolean) value) ? (byte) 1 : 0;
                    case -5:
                        return ((Boolean) value) ? 1L : 0L;
                    // Target types not listed fall through to the general conversion below.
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

        return row.getConverted(column, targetType);
    }

    private boolean formatValueAsBytes(Object value, int type, Locale locale, Holder<byte[]> result) {
        if (value instanceof byte[]) {
            result.value = ((byte[]) value);
            return true;
        } else {
            try {
                // date and time values are formatted as text before being encoded
                if (value instanceof Timestamp || value instanceof Date || value instanceof DateTimeValue) {
                    Holder formatted = new Holder();
                    if (this.formatValueAsString(value, type, locale, formatted)) {
                        value = formatted.value;
                    }
                }

                if (value instanceof String) {
                    result.value = this.lengthBuffer.getBytes((String) value);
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
    public static String rewriteSql(OdbcConnection parseContext, String selectStr, String csvContext) throws Exception {
        if (Strings.isBlank(selectStr)) {
            return selectStr;
        } else if (selectStr.trim().startsWith("{")) {
            return selectStr;
        } else {
            ParsedStatement rootNode = ParsedStatement.parse(selectStr, csvContext).getRoot();
            if (null != rootNode) {
                // The driver's own engine runs the statement as written, so a statement that parses
                // is its own native form.
                return rootNode.getSql();
            }

            return selectStr;
        }
    }

    /**
     * Only matters when the connection holds a last error: the statement is then prepared on a new
     * command, and a failure there is returned in place of the stored error.
     */
    private static SqlResult buildResponse(OdbcConnection parseContext, ParsedStatement statement) {
        if (null == parseContext.getLastError()) {
            return null;
        } else {
            ResultSetInfo info = null;
            if (null != statement) {
                try {
                    info = parseContext.getConnection().getFactory().createCommand(parseContext.getConnection(), 1, statement.getSql());
                    info.prepare();
                } catch (Exception e) {
                    return SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e));
                }
            }

            // The stored error is suppressed only when analysis succeeded and bit 4 of the command
            // type is clear.
            return null != info && 0 == (info.getCommandType() & 4) ? null : SqlErrors.GENERAL_ERROR.withMessage(parseContext.getLastError().getMessage());
        }
    }

    /**
     * Builds SELECT fields FROM table WHERE condition and opens it as a QueryResultSet in mode 1
     * on the connection; the parameter named intoTableName is the WHERE condition, and the caller
     * executes the result.
     */
    private static QueryResultSet createQuery(Connection connection, StatementNode sqlNode, NodeList<ValueVisitor> sqlColumns, FilterCondition intoTableName) throws Exception {
        SelectStatement select = new SelectStatement(null);
        select.setTarget(sqlNode);
        select.setColumns(sqlColumns);
        select.setWhere(intoTableName);

        QueryResultSet currentResultSet = new QueryResultSet(false);
        currentResultSet.setConnection(connection);
        currentResultSet.setStatement(select);
        currentResultSet.setMode(1);
        currentResultSet.open();

        return currentResultSet;
    }


    /**
     * Builds a client-side result set of type descriptions; defaults are used when there is no
     * cursorBuffer or type source, and an unknown type yields an empty result rather than an error.
     */
    public int getTypeInfo(short dataType, int columnSize) {
        log(9999, "SQLGetTypeInfo", "dataType: {0}, codepage:{1}", new Object[]{Short.valueOf(dataType), Integer.valueOf(columnSize)});
        clearRecords();
        closeHandles();
        TypeInfo[] typeInfos = null;
        // Without a native cursor or its type source, the driver's default type list is used;
        // otherwise types come from that source, adjusted for the ODBC version and config.
        if (this.nativeCursor == null || this.nativeCursor.getTypeSource() == null) {
            typeInfos = ParamBinder.getDefaultTypeInfos(dataType);
        } else {
            typeInfos = ParamBinder.getTypeInfos(this.nativeCursor.getTypeSource(), dataType, this.odbcVersion, findStatement().getConfig());
        }
        if (null == typeInfos) {
            log(5, null, "Unsupported data type '{0}'", new Object[]{Short.valueOf(dataType)});
            typeInfos = new TypeInfo[0];
        }
        try {
            this.resultSet = typeInfoRows(typeInfos, findStatement().getConfig());
            bindColumns(this.resultSet.getColumns());
        } catch (Exception e) {
            log(4, "Error", Strings.getMessage(e), new Object[0]);
            return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
        }
        return postResult((SqlResult) null);
    }

    /**
     * The rows of SQLGetTypeInfo of the types; the JDBC face's getTypeInfo too.
     */
    static RowReader typeInfoRows(TypeInfo[] typeInfos, ConnectionConfig config) throws Exception {
        Vector vec = new Vector();
        for (TypeInfo info : typeInfos) {
            // Column size is derived from each type's data type and precision and narrowed to int.
            long columnSizeL = ParamBinder.getColumnSize(info.getDataType(), info.getPrecision(), false, config);
            int m = (int) columnSizeL;
            short s = info.getSearchable();
            Vector vector = new Vector();
            vector.add(info.getTypeName());
            vector.add(Short.valueOf(info.getDataType()));
            vector.add(Integer.valueOf(m));
            vector.add(info.getLiteralPrefix());
            vector.add(info.getLiteralSuffix());
            vector.add(info.getCreateParams());
            vector.add(Short.valueOf(info.getNullable()));
            vector.add(Short.valueOf(info.getCaseSensitive()));
            vector.add(Short.valueOf(s));
            vector.add(info.getUnsignedAttribute());
            vector.add(Short.valueOf(info.getFixedPrecScale()));
            vector.add(info.getAutoUniqueValue());
            vector.add(info.getLocalTypeName());
            vector.add(info.getMinimumScale());
            vector.add(info.getMaximumScale());
            vector.add(Short.valueOf(info.getSqlDataType()));
            vector.add(info.getSqlDatetimeSub());
            vector.add(info.getNumPrecRadix());
            vector.add(info.getIntervalPrecision());
            vec.add(vector);
        }
        return new QueryBuilder().withRows(QueryBuilder.TYPE_INFO, vec).build();
    }

    /**
     * Answers 100 directly without postResult, after logging it as no data.
     */
    public int moreResults() {
        log(9999, "SQLMoreResults", "", new Object[0]);
        clearRecords();
        log(5, null, "SQL_NO_DATA", new Object[0]);
        return 100;
    }

    public int numResultCols(ByteBuffer columnCount) {
        log(9999, "SQLNumResultCols", "columnCount: {0}", new Object[]{columnCount});
        clearRecords();
        SqlResult sr = null;
        int colCount = 0;
        // Counts columns of the open result set, else of prepared metadata, else of the parsed
        // SELECT list, else 0, so a prepared query reports its count before it runs.
        if (this.resultSet == null) {
            Column[] meta = null;
            try {
                meta = this.cachedResult != null ? this.cachedResult.getColumns() : null;
            } catch (Exception e) {
                return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
            }
            if (this.cachedResult != null && meta != null) {
                colCount = meta.length;
            } else if (this.parsedStatement != null && this.parsedStatement.getQueryBlock() != null) {
                colCount = this.parsedStatement.getQueryBlock().getColumns().size();
            }
        } else {
            try {
                Column[] info = this.resultSet.getColumns();
                colCount = (info == null) ? 0 : info.length;
            } catch (Exception e) {
                return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
            }
        }
        log(5, null, "columnCount: {0}", new Object[]{Integer.valueOf(colCount)});
        if (columnCount != null) {
            ByteWriter.writeShort((short) colCount, columnCount, 0);
        }
        return postResult(sr);
    }

    public int numParams(ByteBuffer pcpar) {
        log(9999, "SQLNumParams", "pcpar: {0}", new Object[]{pcpar});
        clearRecords();
        int pars = 0;
        // A statement without a parsed statement is reported as a sequence error.
        if (this.parsedStatement != null) {
            // The count comes from the parser and is narrowed to short.
            short cParamCount = (short) this.parsedStatement.getParameterCount();
            log(5, null, "pcpar: {0}", new Object[]{Short.valueOf(cParamCount)});
            if (pcpar != null) {
                ByteWriter.writeShort(cParamCount, pcpar, 0);
            }
            return postResult((SqlResult) null);
        } else {
            return postResult(SqlErrors.FUNCTION_SEQUENCE_ERROR);
        }
    }


    /**
     * Drives data at execution: a negative currentParam runs the statement; otherwise the pending
     * parameter's buffer address is returned in value with NEED_DATA until SQLPutData has supplied
     * data, and then the statement runs.
     */
    public int paramData(ByteBuffer value) {
        log(9999, "SQLParamData", "value: {0}", new Object[]{value});
        clearRecords();
        if (currentParam < 0) {
            currentParam = -1;
            SqlResult result = executeInitial();
            // A result with code 99 goes on to report the parameter findMatchingRow recorded; any
            // other result ends the call.
            if (result == null || result.getCode() != 99) {
                return postResult(result);
            }
        }
        SqlResult result = null;
        int index = currentParam;
        ColumnData paramDesc = this.paramDescriptors.getRecord(index, true);
        ColumnData paramBinding = this.implParamDescriptors.getRecord(index, true);
        if (paramDesc.isDataAtExecution(this.columnIndex2) && paramBinding.data == null) {
            if (paramDesc.dataBuffer != null) {
                // The address of the parameter's data buffer is what the application receives to
                // identify which parameter needs data.
                ByteWriter.writeLong(ByteWriter.addressOf(paramDesc.dataBuffer, this.jni), value, 0);
            }
            if (result == null) {
                result = SqlErrors.NEED_DATA;
            }
            return postResult(result);
        }
        return postResult(executeInitial());
    }

    /**
     * SQLPrepare: reads the text, prepares it and, on success, learns the result columns through
     * executePrepared for describeCol, numResultCols and describeParam; errorHandling is the
     * codepage for reading and the mode for prepare.
     */
    public int prepare(ByteBuffer statementText, int textLength, int errorHandling) {
        log(9999, "SQLPrepare", "statementText: {0}, textLength: {1}, codepage: {2}", new Object[]{statementText, Integer.valueOf(textLength), Integer.valueOf(errorHandling)});
        clearRecords();
        closeHandles();
        Holder<String> sql = new Holder<String>();
        SqlResult result = null;
        if ((result = this.dataWriter.readString(statementText, textLength, 2, sql, errorHandling)) != null) {
            return postResult(result);
        }
        log(5, "SQLPrepare", "statementText: {0}", new Object[]{sql.value});
        result = prepare(sql.value, errorHandling);
        if (result == null) {
            try {
                cachedResult = executePrepared(parsedStatement);
            } catch (Exception e) {
                cachedResult = null;
                result = SqlErrors.PREPARE_FAILED.withMessage(Strings.getMessage(e));
                // As in prepare(String, int), a null message from other exceptions is replaced by
                // the standard one.
                if (!(e instanceof CollectorException)) {
                    result = new SqlResult(SqlErrors.PREPARE_FAILED.getCode(), SqlErrors.PREPARE_FAILED.getSqlState(), Strings.getMessage(e) == null ? SqlErrors.PREPARE_FAILED.getMessage() : Strings.getMessage(e));
                }
            }
        }
        return postResult(result);
    }

    public int primaryKeys(ByteBuffer catalogName, short catalogNameLength, ByteBuffer schemaName, short schemaNameLength, ByteBuffer tableName, short tableNameLength, int errorHandling) {
        log(9999, "SQLPrimaryKeys", "szCatalogName: {0}, cbCatalogName: {1}, szSchemaName: {2}, cbSchemaName: {3}, szTableName: {4}, cbTableName: {5}, codepage: {6}", new Object[]{catalogName, Short.valueOf(catalogNameLength), schemaName, Short.valueOf(schemaNameLength), tableName, Short.valueOf(tableNameLength), Integer.valueOf(errorHandling)});
        clearRecords();
        closeHandles();
        SqlResult sr = null;
        Holder<String> catalogNameH = new Holder<String>();
        if (catalogName != null && (sr = this.dataWriter.readString(catalogName, catalogNameLength, 2, catalogNameH, errorHandling)) != null) {
            return postResult(sr);
        }
        Holder<String> schemaNameH = new Holder<String>();
        if (schemaName != null && (sr = this.dataWriter.readString(schemaName, schemaNameLength, 2, schemaNameH, errorHandling)) != null) {
            return postResult(sr);
        }
        Holder<String> tableNameH = new Holder<String>();
        if (tableName != null && (sr = this.dataWriter.readString(tableName, tableNameLength, 2, tableNameH, errorHandling)) != null) {
            return postResult(sr);
        }
        if (!findStatement().isConnected()) {
            return postResult(SqlErrors.CONNECTION_NOT_OPEN);
        }
        log(5, null, "szCatalogName: {0}", new Object[]{catalogName, Short.valueOf(catalogNameLength), Integer.valueOf(errorHandling)});
        log(5, null, "szSchemaName: {0}", new Object[]{schemaName, Short.valueOf(schemaNameLength), Integer.valueOf(errorHandling)});
        log(5, null, "szTableName: {0}", new Object[]{tableName, Short.valueOf(tableNameLength), Integer.valueOf(errorHandling)});
        log(5, null, "CatalogName: {0}, SchemaName: {1}, TableName: {2}", new Object[]{catalogNameH.value, schemaNameH.value, tableNameH.value});
        // When a usage bit is clear, that name is neither used as a filter nor shown in the rows.
        boolean displayCat = (findStatement().getCatalogUsage() & 1) > 0;
        boolean displaySchema = (findStatement().getSchemaUsage() & 1) > 0;
        String cat = displayCat ? catalogNameH.value : null;
        String schema = displaySchema ? schemaNameH.value : null;
        RowReader procedureMetaData = null;
        try {
            procedureMetaData = getPrimaryKeys(findStatement().getConnection(), cat, schema, tableNameH.value);
        } catch (Exception e) {
            return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
        }
        try {
            Vector results = new Vector();
            while (procedureMetaData.next()) {
                String ccat = (String) procedureMetaData.getConverted(0, 12);
                String cschema = (String) procedureMetaData.getConverted(1, 12);
                String ctable = (String) procedureMetaData.getConverted(2, 12);
                String columnName = (String) procedureMetaData.getConverted(3, 12);
                // KeySeq must convert to a Short.
                Short keySeq = (Short) procedureMetaData.getConverted(4, 5);
                String pkeyName = (String) procedureMetaData.getConverted(5, 12);
                Vector v = new Vector();
                v.add(displayCat ? ccat : null);
                v.add(displaySchema ? cschema : null);
                v.add(ctable);
                v.add(columnName);
                v.add(keySeq);
                v.add(pkeyName);
                results.add(v);
            }
            this.resultSet = new QueryBuilder().withRows(QueryBuilder.PRIMARY_KEYS, results).build();
            bindColumns(this.resultSet.getColumns());
        } catch (Exception e) {
            return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
        }
        return postResult(sr);
    }

    public int procedures(ByteBuffer catalogName, short catalogNameLength, ByteBuffer schemaName, short schemaNameLength, ByteBuffer procName, short procNameLength, int errorHandling) {
        log(9999, "SQLProcedures", "szCatalogName: {0}, cbCatalogName: {1}, szSchemaName: {2}, cbSchemaName: {3}, szProcName: {4}, cbProcName: {5}, codepage: {6}", new Object[]{catalogName, Short.valueOf(catalogNameLength), schemaName, Short.valueOf(schemaNameLength), procName, Short.valueOf(procNameLength), Integer.valueOf(errorHandling)});
        clearRecords();
        closeHandles();
        SqlResult sr = null;
        Holder<String> catalogNameH = new Holder<String>();
        if (catalogName != null && (sr = this.dataWriter.readString(catalogName, catalogNameLength, 2, catalogNameH, errorHandling)) != null) {
            return postResult(sr);
        }
        Holder<String> schemaNameH = new Holder<String>();
        if (schemaName != null && (sr = this.dataWriter.readString(schemaName, schemaNameLength, 2, schemaNameH, errorHandling)) != null) {
            return postResult(sr);
        }
        Holder<String> procNameH = new Holder<String>();
        if (procName != null && (sr = this.dataWriter.readString(procName, procNameLength, 2, procNameH, errorHandling)) != null) {
            return postResult(sr);
        }
        if (!findStatement().isConnected()) {
            return postResult(SqlErrors.CONNECTION_NOT_OPEN);
        }
        RowReader procedureMetaData = null;
        try {
            // The names reach getProcedures without the usage bits applied; the bits only hide
            // catalog and schema in the rows.
            procedureMetaData = getProcedures(findStatement().getConnection(), this.metadataId, catalogNameH.value, schemaNameH.value, procNameH.value);
        } catch (Exception e) {
            return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
        }
        boolean displayCat = (findStatement().getCatalogUsage() & 1) > 0;
        boolean displaySchema = (findStatement().getSchemaUsage() & 1) > 0;
        try {
            this.resultSet = procedureRows(procedureMetaData, displayCat, displaySchema);
            bindColumns(this.resultSet.getColumns());
        } catch (Exception e) {
            return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
        }
        return postResult(sr);
    }

    /**
     * The rows of SQLProcedures from rows of sys_procedures; the JDBC face's getProcedures too.
     */
    static RowReader procedureRows(RowReader procedureMetaData, boolean displayCat, boolean displaySchema) throws Exception {
        Vector results = new Vector();
        while (procedureMetaData.next()) {
            Vector v = new Vector();
            String ccat = (String) procedureMetaData.getValue(0);
            String cschema = (String) procedureMetaData.getValue(1);
            String cprocName = (String) procedureMetaData.getValue(2);
            // Position 3 is ProcedureType in getProcedures's list: PROCEDURE maps to 1, FUNCTION
            // to 2 and anything else to 0; position 4, Description, fills the remarks column.
            String num_input_paramObj = (String) procedureMetaData.getValue(3);
            String type = (String) procedureMetaData.getValue(4);
            int procedureType = 0;
            if (StringUtils.equals("PROCEDURE", num_input_paramObj)) {
                procedureType = 1;
            } else if (StringUtils.equals("FUNCTION", num_input_paramObj)) {
                procedureType = 2;
            }
            v.add(displayCat ? ccat : null);
            v.add(displaySchema ? cschema : null);
            v.add(cprocName);
            v.add(null);
            v.add(null);
            v.add(null);
            v.add(type);
            v.add(Short.valueOf((short) procedureType));
            results.add(v);
        }
        return new QueryBuilder().withRows(QueryBuilder.PROCEDURES, results).build();
    }

    public int procedureColumns(ByteBuffer catalogName, short catalogNameLength, ByteBuffer schemaName, short schemaNameLength, ByteBuffer procName, short procNameLength, ByteBuffer columnName, short columnNameLength, int errorHandling) {
        log(9999, "SQLProcedureColumns", "szCatalogName: {0}, cbCatalogName: {1}, szSchemaName: {2}, cbSchemaName: {3}, szProcName: {4}, cbProcName: {5}, szColumnName: {6}, cbColumnName: {7}, codepage: {8}", new Object[]{catalogName, Short.valueOf(catalogNameLength), schemaName, Short.valueOf(schemaNameLength), procName, Short.valueOf(procNameLength), columnName, Short.valueOf(columnNameLength), Integer.valueOf(errorHandling)});
        clearRecords();
        closeHandles();
        SqlResult sr = null;
        Holder<String> catalogNameH = new Holder<String>();
        if (catalogName != null && (sr = this.dataWriter.readString(catalogName, catalogNameLength, 2, catalogNameH, errorHandling)) != null) {
            return postResult(sr);
        }
        Holder<String> schemaNameH = new Holder<String>();
        if (schemaName != null && (sr = this.dataWriter.readString(schemaName, schemaNameLength, 2, schemaNameH, errorHandling)) != null) {
            return postResult(sr);
        }
        Holder<String> procNameH = new Holder<String>();
        if (procName != null && (sr = this.dataWriter.readString(procName, procNameLength, 2, procNameH, errorHandling)) != null) {
            return postResult(sr);
        }
        Holder<String> columnNameH = new Holder<String>();
        if (columnName != null && (sr = this.dataWriter.readString(columnName, columnNameLength, 2, columnNameH, errorHandling)) != null) {
            return postResult(sr);
        }
        if (!findStatement().isConnected()) {
            return postResult(SqlErrors.CONNECTION_NOT_OPEN);
        }
        RowReader procedureColumnsMetaData = null;
        try {
            procedureColumnsMetaData = getProcedureColumns(findStatement().getConnection(), this.metadataId, catalogNameH.value, schemaNameH.value, procNameH.value, columnNameH.value);
        } catch (Exception e) {
            return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
        }
        boolean displayCat = (findStatement().getCatalogUsage() & 1) > 0;
        boolean displaySchema = (findStatement().getSchemaUsage() & 1) > 0;
        boolean isBind = findStatement().getConfig().getBoolean("SupportNativeDataType", false);
        try {
            this.resultSet = procedureColumnRows(procedureColumnsMetaData, displayCat, displaySchema, isBind, this.getHandleType(), this.lengthBuffer, this.indicatorBuffer, findStatement().getConfig());
            bindColumns(this.resultSet.getColumns());
        } catch (Exception e) {
            return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
        }
        return postResult((SqlResult) null);
    }

    /**
     * The rows of SQLProcedureColumns from rows of sys_procedureparameters, sized as ParamBinder
     * describes their types; the JDBC face's getProcedureColumns too.
     */
    static RowReader procedureColumnRows(RowReader procedureColumnsMetaData, boolean displayCat, boolean displaySchema, boolean isBind, int odbcVersion, ByteWriter ansi, ByteWriter unicode, ConnectionConfig config) throws Exception {
        Vector results = new Vector();
        while (procedureColumnsMetaData.next()) {
            Vector v = new Vector();
            String ccat = (String) procedureColumnsMetaData.getValue(0);
            String cschema = (String) procedureColumnsMetaData.getValue(1);
            String cprocName = (String) procedureColumnsMetaData.getValue(2);
            String ccolumnName = (String) procedureColumnsMetaData.getValue(3);
            // Positions follow getProcedureColumns's list: 4 Direction, 5 DataType, 6
            // DataTypeName, 7 Length, 8 NumericPrecision, 9 NumericScale, 10 IsNullable, 11
            // Description, 12 Ordinal.
            int columnType = (Integer) procedureColumnsMetaData.getValue(4);
            int dataType = (Integer) procedureColumnsMetaData.getValue(5);
            String typeName = (String) procedureColumnsMetaData.getValue(6);
            int precision = (Integer) procedureColumnsMetaData.getValue(7);
            Integer length = (Integer) procedureColumnsMetaData.getValue(8);
            Integer scale = (Integer) procedureColumnsMetaData.getValue(9);
            boolean isNullable = (Boolean) procedureColumnsMetaData.getValue(10);
            String remarks = (String) procedureColumnsMetaData.getValue(11);
            int position = (Integer) procedureColumnsMetaData.getValue(12);
            Holder<Integer> sqlDataTypeH = new Holder<Integer>(dataType);
            Holder<Long> precisionH = new Holder<Long>((long) precision);
            Holder<Integer> lengthH = new Holder<Integer>(length);
            Holder<Short> scaleH = new Holder<Short>(scale == null ? null : Short.valueOf((short) (int) scale));
            Holder<TypeInfo> typeInfoH = new Holder<TypeInfo>();
            Holder<Long> charOctetLengthH = new Holder<Long>();
            Holder<Long> columnSizeH = new Holder<Long>();
            ParamBinder.describeType(sqlDataTypeH, precisionH, lengthH, scaleH, null, charOctetLengthH, columnSizeH, typeInfoH, false, odbcVersion, ansi, unicode, config);
            short tmp = 0;
            // Directions 0, 1, 2 and 4 pass through; any other value is reported as 0.
            switch (columnType) {
                case 0: {
                    tmp = 0;
                    break;
                }
                case 1: {
                    tmp = 1;
                    break;
                }
                case 2: {
                    tmp = 2;
                    break;
                }
                case 4: {
                    tmp = 4;
                    break;
                }
            }
            v.add(displayCat ? ccat : null);
            v.add(displaySchema ? cschema : null);
            // The procedure name is bracketed through quoteName unless it is a plain identifier.
            v.add(quoteName(cprocName));
            v.add(ccolumnName);
            v.add(Short.valueOf(tmp));
            v.add(Short.valueOf((short) (long) sqlDataTypeH.value));
            v.add(isBind ? typeName : typeInfoH.value.getTypeName());
            v.add(Integer.valueOf((int) (0x7FFFFFFFL & precisionH.value)));
            v.add(Integer.valueOf((int) (0x7FFFFFFFL & charOctetLengthH.value)));
            v.add(scaleH.value);
            v.add(typeInfoH.value.getNumPrecRadix());
            v.add(Short.valueOf((short) (isNullable ? 1 : 0)));
            v.add(remarks);
            v.add(null);
            v.add(Short.valueOf(typeInfoH.value.getSqlDataType()));
            v.add(typeInfoH.value.getSqlDatetimeSub());
            v.add(columnSizeH.value);
            // Ordinal is 0-based in the source and reported 1-based.
            v.add(Integer.valueOf(position + 1));
            v.add(isNullable ? "YES" : "NO");
            results.add(v);
        }
        return new QueryBuilder().withRows(QueryBuilder.PROCEDURE_COLUMNS, results).build();
    }

    public int putData(ByteBuffer data, long strLen_or_Ind) {
        log(9999, "SQLPutData", "data: {0}, strLen_or_Ind: {1}", new Object[]{data, Long.valueOf(strLen_or_Ind)});
        clearRecords();
        // Valid only while a parameter awaits data; -1 means none does.
        if (currentParam == -1) {
            return postResult(SqlErrors.FUNCTION_SEQUENCE_ERROR);
        }
        // On cancellation the statement is reset before reporting, and the cancel state returned
        // depends on whether odbcVersion is 3.
        if (this.cancelled) {
            reset();
            return postResult(odbcVersion == 3 ? SqlErrors.OPERATION_CANCELLED : SqlErrors.OPERATION_CANCELLED_V2);
        }
        // A currentParam of -n-100 still names parameter n, so a further piece appends to it; -103
        // gives parameter 3.
        int index = currentParam > 0 ? currentParam : -currentParam - 100;
        ColumnData paramBinding = implParamDescriptors.getRecord(index, true);
        ColumnData paramDesc = paramDescriptors.getRecord(index, true);
        try {
            // Each call appends its piece to the data collected on the implementation record.
            paramBinding.append(data, (int) strLen_or_Ind);
        } catch (Exception e) {
            return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
        }
        if (paramBinding.data != null) {
            if (paramDesc.lengthBuffer != null) {
                long total = paramDesc.getIndicator(this.columnIndex2);
                // the indicator holds -100 - length for data supplied at execution time, or
                // SQL_DATA_AT_EXEC (-2), which declares no length
                long indValueLong = total <= -100L ? -(total - (-100L)) : 0L;
                // Without a declared length the parameter stays open for more pieces; with one it
                // closes once the collected size reaches it, so indicator -110 closes after 10
                // bytes.
                if (indValueLong == 0L) {
                    currentParam = -index - 100;
                } else if (paramBinding.data.size() >= indValueLong) {
                    currentParam = -1;
                }
            } else if (paramBinding.data.size() >= paramBinding.octetLength) {
                // Without a length buffer, the binding's octet length decides when the data is
                // complete.
                currentParam = -1;
            }
        }
        return postResult((SqlResult) null);
    }

    public int rowCount(ByteBuffer rowCount) {
        log(9999, "SQLRowCount", "rowCount: {0}", new Object[]{rowCount});
        clearRecords();
        int rowCountI = -1;
        // Only INSERT, UPDATE and DELETE report a count, taken from the result set and clamped to
        // at least 0; any other statement reports -1.
        if (this.parsedStatement == null || (this.parsedStatement.getStatementType() != StatementType.INSERT && this.parsedStatement.getStatementType() != StatementType.UPDATE && this.parsedStatement.getStatementType() != StatementType.DELETE)) {
            rowCountI = -1;
        } else {
            try {
                rowCountI = resultSet == null ? 0 : resultSet.getRowCount();
            } catch (Exception error) {
                rowCountI = 0;
            }
            rowCountI = rowCountI > -1 ? rowCountI : 0;
        }
        log(5, null, "rowCount: {0}", new Object[]{Integer.valueOf(rowCountI)});
        if (rowCount != null) {
            ByteWriter.writeInt(rowCountI, rowCount, 0);
        }
        return postResult((SqlResult) null);
    }

    public int setCursorName(ByteBuffer cursorName, short nameLength, int errorHandling) {
        log(9999, "SQLSetCursorName", "cursorName: {0}, nameLength: {1}, codepage: {2}", new Object[]{cursorName, Short.valueOf(nameLength), Integer.valueOf(errorHandling)});
        clearRecords();
        Holder<String> cursorNameH = new Holder<String>();
        SqlResult sr = null;
        if ((sr = this.dataWriter.readString(cursorName, nameLength, 2, cursorNameH, errorHandling)) != null) {
            return postResult(sr);
        }
        // The name is stored as given, replacing any generated name.
        this.cursorName = cursorNameH.value;
        return postResult(sr);
    }

    public int setPos(long irow, int fOption, int fLock) {
        log(9999, "SQLSetPos", "irow: {0}, fOption: {1}, fLock: {2}", new Object[]{Long.valueOf(irow), Integer.valueOf(fOption), Integer.valueOf(fLock)});
        clearRecords();
        if (resultSet == null || cursorBuffer == null) {
            return postResult(SqlErrors.INVALID_CURSOR_STATE);
        }
        // Positioning is only supported for cursorBuffer type 0.
        if (cursorType != 0) {
            return postResult(SqlErrors.NOT_SUPPORTED);
        }
        // Option 0 accepts only row 1, option 2 moves to the row through seekRow, and options 1, 3
        // and any other value are refused.
        switch ((short) fOption) {
            case 1:
            case 3: {
                return postResult(SqlErrors.NOT_SUPPORTED);
            }
            case 0: {
                if (irow == 1L) {
                    return postResult((SqlResult) null);
                }
                return postResult(SqlErrors.NOT_SUPPORTED);
            }
            case 2: {
                return postResult(seekRow(irow, fOption));
            }
            default: {
                return postResult(SqlErrors.NOT_SUPPORTED);
            }
        }
    }

    private SqlResult seekRow(long row, int fetchType) {
        SqlResult result = null;
        // Only single-row binding and a nonzero row are supported.
        if (1 != this.appColumnBindings.getArraySize() || row == 0L) {
            result = SqlErrors.NOT_SUPPORTED;
        } else {
            int currentRecNo = this.cursorBuffer.getPosition();
            if (currentRecNo < 0) {
                result = SqlErrors.FETCH_FAILED;
            } else {
                int diff = (int) row - 1;
                // The cursorBuffer can only be moved backward, so a row beyond the current position is
                // out of range; for example row 5 with current position 3 gives a diff of 4, which
                // exceeds 3.
                if (diff > currentRecNo) {
                    result = SqlErrors.ROW_OUT_OF_RANGE;
                } else {
                    // step the result set back until it stands on the requested row
                    long target = row - 1L;
                    // Moving from position 3 to row 2 calls previous() twice.
                    while (currentRecNo != (int) target) {
                        try {
                            if (this.resultSet.previous()) {
                                --currentRecNo;
                                continue;
                            }
                            result = SqlErrors.FETCH_FAILED;
                        } catch (Exception er) {
                            result = SqlErrors.FETCH_FAILED;
                        }
                        break;
                    }
                    // The cursor buffer keeps whatever position the walk reached, even after a
                    // failure.
                    this.cursorBuffer.setPosition(currentRecNo);
                }
            }
        }
        // The bound columns are refreshed only after the cursorBuffer has been positioned successfully.
        if (result == null) {
            result = fetchRowset();
        }
        return result;
    }

    private SqlResult fetchRowset() {
        SqlResult result = null;
        StringBuffer sb = null;
        if (!quiet) {
            sb = new StringBuffer();
        }
        Long indAddr = null;
        // For each bound column, readParameterValue is called with its number, buffer, octet
        // length and row-0 indicator, and the value goes into the cursor buffer at the 0-based
        // column.
        ColumnData[] colData = this.appColumnBindings.getRecords();
        for (ColumnData cb : colData) {
            if (cb == null) {
                continue;
            }
            if (indAddr == null) {
                indAddr = Long.valueOf(0L);
                if (this.appColumnBindings.getBindOffsetPtr() != null) {
                    indAddr = Long.valueOf(ByteWriter.readLongAt(this.appColumnBindings.getBindOffsetPtr(), 0));
                }
            }
            Holder<Object> lengthIndH = new Holder<Object>();
            result = this.readParameterValue(cb.getNumber(), cb.conciseType, 0, 0L, indAddr.longValue(), cb.dataBuffer, cb.octetLength, cb.getIndicator(0), null, lengthIndH);
            if (null != result) {
                return result;
            }
            try {
                this.cursorBuffer.setLength(cb.getNumber() - 1, lengthIndH.value);
                continue;
            } catch (Exception e) {
                return SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e));
            }
        }
        if (sb != null) {
            log(5, null, sb.toString(), new Object[0]);
        }
        try {
            if (this.statement != null) {
                // The row status is 5 when the command was cancelled and 0 otherwise, and is set
                // only when a command exists.
                this.cursorBuffer.setStatus(this.statement.isCancelled() ? 5 : 0);
            }
        } catch (Exception e) {
            return SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e));
        }
        return result;
    }

}
