package ZalnoRo;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.Vector;

/**
 * ODBC statement handle over a CSV connection. Each public entry point logs its call, clears
 * earlier diagnostic records, then reports its outcome through postResult, so every call leaves
 * fresh diagnostics.
 */
public class OdbcStatement extends OdbcHandle {
    private CsvConnection connection;
    private BufferWriter bufferWriter;
    private BufferWriter secondaryWriter;
    private RowReader resultSet;
    private CachedResult cachedResult;
    private RowCursor rowCursor;
    private ParsedQuery parsedQuery;
    private int mode;
    private volatile boolean cancelled;
    private int cursorType;
    private int concurrency;
    private String sqlText;
    private ColumnSet paramDescriptors;
    private ColumnSet implicitParamDescriptors;
    private ColumnSet appColumnBindings;
    private ColumnSet implicitColumnBindings;
    private int maxRows;
    private int queryTimeout;
    private int maxLength;
    private int rowArraySize;
    private int rowBindType;
    private int keysetSize;
    private ByteBuffer rowStatusBuffer;
    private ColumnSet appParamBindings;
    private ColumnSet implicitParamBindings;
    private ColumnSet appRowDescriptors;
    private ColumnSet implicitRowDescriptors;
    private int noScan;
    private int retrieveData;
    private int useBookmarks;
    private int asyncEnable;
    private int cursorScrollable;
    private int cursorSensitivity;
    private int simulateCursor;
    private int paramsetSize;
    private int paramBindType;
    private int metadataId;
    private int rowNumber;
    private int serverVersion;
    private Locale locale;
    private ValueFormatter valueFormatter;
    private QueryParser queryParser;
    private RowFetcher rowFetcher;
    private String cursorName;
    private boolean prepared;
    private boolean executed;

    /**
     * Binds or unbinds an application buffer for one result column. A null data buffer removes the
     * binding for that column instead of creating one.
     */
    public int bindCol(int i, short s, ByteBuffer byteBuffer, long j, ByteBuffer byteBuffer2) {
        log(9999, "SQLBindCol", "columnNumber: {0}, targetType: {1}, targetValue: {2}, bufferLength: {3}, strLen_or_Ind: {4}", new Object[]{Integer.valueOf(i), Short.valueOf(s), byteBuffer, Long.valueOf(j), byteBuffer2});
        clearRecords();
        // Column 0 is accepted here, unlike parameters, which must be 1 or higher. Only negative
        // numbers are refused.
        if (i < 0) {
            return postResult(SqlErrors.INVALID_DESCRIPTOR_INDEX);
        }
        if (byteBuffer == null) {
            this.appColumnBindings.removeRecord(i);
            return postResult(null);
        }
        // The C type must both convert and have type information. Either lookup returning nothing
        // leaves the existing binding untouched and reports an invalid type.
        int cType = ParamBinder.convertType(3, s, 0);
        if (cType == 0) {
            return postResult(SqlErrors.INVALID_TYPE);
        }
        if (ParamBinder.getTypeInfos(cType) == null) {
            return postResult(SqlErrors.INVALID_TYPE);
        }
        // The record is created if absent, so rebinding the same column overwrites the previous
        // buffer, type and lengths.
        ColumnData columnRecord = this.appColumnBindings.getRecord(i, true);
        columnRecord.parameterType = 4;
        columnRecord.descType = s;
        columnRecord.conciseType = s;
        columnRecord.dataBuffer = byteBuffer;
        // The native address is cached beside the buffer so later row transfers can write through
        // it. Both must stay in step if the buffer is replaced.
        columnRecord.dataAddress = r.DirectByteBufferAddress(byteBuffer);
        // A buffer length above Integer.MAX_VALUE does not fit this narrowing cast and wraps.
        columnRecord.octetLength = (int) j;
        columnRecord.setLengthBuffer(byteBuffer2, r.DirectByteBufferAddress(byteBuffer2));
        columnRecord.lengthBuffer = byteBuffer2;
        return postResult(null);
    }

    public OdbcStatement(CsvConnection csvConnection) {
        super(csvConnection);
        reset(csvConnection);
    }

    /**
     * Decodes, prepares and runs the text in one call. Handles from any earlier result are closed
     * first so the new result replaces them.
     */
    public int execDirect(ByteBuffer byteBuffer, int i, int i2) {
        log(9999, "SQLExecDirect", "statementText: {0}, textLength: {1}, codepage: {2}", new Object[]{byteBuffer, Integer.valueOf(i), Integer.valueOf(i2)});
        log(5, null, "Memory Dump(statementText): {0}", new Object[]{byteBuffer, Integer.valueOf(i), Integer.valueOf(i2)});
        clearRecords();
        closeHandles();
        Holder statementText = new Holder();
        SqlResult sqlResult;
        if ((sqlResult = StringCodec.decode(byteBuffer, i, 2, statementText, i2)) != null) {
            return postResult(sqlResult);
        }
        log(5, "SQLExecDirect", "statementText: {0}", new Object[]{statementText.value});
        // Text after an embedded NUL is dropped before preparing, so only the part up to the first
        // NUL is parsed.
        statementText.value = truncateAtNul((String) statementText.value);
        int prepareResult = postResult(prepare((String) statementText.value, i2));
        // Codes 0 and 1 (success, and success with info) let execution go on. Any other prepare
        // code is returned without running the statement.
        if (prepareResult != 0 && prepareResult != 1) {
            return prepareResult;
        }
        return postResult(runStatement());
    }

    public int execute() {
        log(9999, "SQLExecute", "", new Object[0]);
        clearRecords();
        return postResult(runStatement());
    }

    /**
     * Only operation 4 builds an insert from the bound row. Codes 5 to 7 are refused, and any
     * other code falls through and reports success with nothing done.
     */
    public int bulkOperations(short s) {
        log(9999, "SQLBulkOperations", "operation: {0}", new Object[]{Short.valueOf(s)});
        clearRecords();
        SqlResult insertQuery = null;
        // Bulk operations need an open result set, because the insert targets its rows.
        if (this.resultSet == null) {
            return postResult(SqlErrors.NO_RESULT_SET);
        }
        // A separate statement carries the bound row values as parameters of the insert
        OdbcStatement odbcStatement = new OdbcStatement(findStatement());
        // Column bindings become the helper's parameter descriptors and row descriptors become its
        // parameter bindings. Without this copy the insert would have no values.
        ColumnSet.copy(this.appColumnBindings, odbcStatement.paramDescriptors);
        ColumnSet.copy(this.appRowDescriptors, odbcStatement.appParamBindings);
        switch (s) {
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
        resetCursor();
        return postResult(null);
    }

    /**
     * Binds one statement parameter. Application-side data goes in paramDescriptors and the
     * SQL-side description goes in appParamBindings, both keyed by the 1-based parameter number.
     */
    public int bindParameter(int i, short s, short s2, short s3, long j, short s4, ByteBuffer byteBuffer, long j2, ByteBuffer byteBuffer2) {
        log(9999, "SQLBindParameter", "parameter: {0}, type: {1}, cType: {2}, sqlType: {3}, precision: {4}, scale: {5}, ptr: {6}, bufferLength: {7}, length: {8}", new Object[]{Integer.valueOf(i), Short.valueOf(s), Short.valueOf(s2), Short.valueOf(s3), Long.valueOf(j), Short.valueOf(s4), byteBuffer, Long.valueOf(j2), byteBuffer2});
        clearRecords();
        if (i <= 0) {
            return postResult(SqlErrors.INVALID_DESCRIPTOR_INDEX);
        }
        // An SQL type of 0 is treated as type 1 rather than rejected.
        if (s3 == 0) {
            s3 = 1;
        }
        // C type 99 asks for the default C type of the SQL type
        if (s2 == 99) {
            // The default C type depends on the server version and connection type options, so the
            // same SQL type may resolve differently per connection.
            s2 = (short) ParamBinder.convertType(2, ParamBinder.resolveType(s3, this.serverVersion, 0, findStatement().getTypeOptions()), 0);
            if (s2 == 0) {
                return postResult(SqlErrors.NO_DEFAULT_TYPE);
            }
        }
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
        if ((sqlResult = paramRecord.setType(s2)) != null) {
            return postResult(sqlResult);
        }
        paramRecord.dataBuffer = byteBuffer;
        paramRecord.dataAddress = r.DirectByteBufferAddress(byteBuffer);
        paramRecord.octetLength = (int) j2;
        paramRecord.lengthBuffer = byteBuffer2;
        paramRecord.setLengthBuffer(byteBuffer2, r.DirectByteBufferAddress(byteBuffer2));
        // Numeric C types take their scale and precision from the type table instead of from the
        // caller.
        if (cTypeInfos[0].getSqlDataType() == 2) {
            if (cTypeInfos[0].getScale() != null) {
                paramRecord.scale = cTypeInfos[0].getScale();
            }
            if (cTypeInfos[0].getPrecision() != null) {
                paramRecord.setPrecision(cTypeInfos[0].getPrecision());
            }
        }
        ColumnData implRecord = this.appParamBindings.getRecord(i, true);
        implRecord.parameterType = s;
        SqlResult typeResult;
        if ((typeResult = implRecord.setType(s3)) != null) {
            return postResult(typeResult);
        }
        // The column size argument means a length for character and binary types and a precision
        // for numeric and float types. Other types ignore it. For example, 50 on a VARCHAR sets
        // length 50.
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
                // Sizes above 32767 wrap when narrowed to short.
                implRecord.setPrecision(Short.valueOf((short) ((int) j)));
                break;
            default:
                break;
        }
        // Decimal digits mean scale for exact numerics but precision for the datetime and interval
        // concise types listed.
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

    /**
     * Sets the flag first, so work polling it stops even when there is no writer. The call returns
     * -1 only if the writer's cancel throws.
     */
    public int cancel() {
        log(9999, "SQLCancel", "", new Object[0]);
        clearRecords();
        this.cancelled = true;
        if (this.bufferWriter != null) {
            try {
                this.bufferWriter.cancel();
                return 0;
            } catch (Exception e) {
                log(5, "SQLCancel", "Cancel statement failed: {0}", new Object[]{Strings.describe(e)});
                return -1;
            }
        }
        return 0;
    }

    public int getColumnAttributes(int i, int i2, ByteBuffer byteBuffer, short s, ByteBuffer byteBuffer2, ByteBuffer byteBuffer3, int i3) {
        log(9999, "SQLColAttributes", "icol: {0}, fDescType: {1}, rgbDesc: {2}, cbDescMax: {3}, pcbDesc: {4}, pfDesc: {5}, codepage: {6}", new Object[]{Integer.valueOf(i), Integer.valueOf(i2), byteBuffer, Short.valueOf(s), byteBuffer2, byteBuffer3, Integer.valueOf(i3)});
        return getColumnAttribute(i, i2, byteBuffer, s, byteBuffer2, byteBuffer3, i3);
    }

    /**
     * Column metadata comes from the live result set or, failing that, the cached result. With
     * neither, nothing is written and success is returned.
     */
    public int getColumnAttribute(int i, int i2, ByteBuffer byteBuffer, short s, ByteBuffer byteBuffer2, ByteBuffer byteBuffer3, int i3) {
        log(9999, "SQLColAttribute", "columnNumber: {0}, fieldIdentifier: {1}, characterAttribute: {2}, bufferLength: {3}, stringLength: {4}, numericAttribute: {5}, codepage: {6}", new Object[]{Integer.valueOf(i), Integer.valueOf(i2), byteBuffer, Short.valueOf(s), byteBuffer2, byteBuffer3, Integer.valueOf(i3)});
        clearRecords();
        SqlResult sqlResult = null;
        ColumnInfo[] columnInfoArr = null;
        if (this.resultSet != null) {
            try {
                columnInfoArr = this.resultSet.getColumnInfo();
            } catch (Exception e) {
                return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.describe(e)));
            }
        } else if (this.cachedResult != null) {
            try {
                columnInfoArr = this.cachedResult.getColumnInfo();
            } catch (Exception e2) {
                return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.describe(e2)));
            }
        }
        if (columnInfoArr != null) {
            // Column numbers are 1-based. The error code returned for an out-of-range number
            // depends on the server version.
            if (i <= 0 || i > columnInfoArr.length) {
                return postResult(this.serverVersion == 3 ? SqlErrors.INVALID_DESCRIPTOR_INDEX : SqlErrors.INVALID_COLUMN_NUMBER);
            }
            // Built fresh from the result column each call, so values reflect the result and not
            // any application binding.
            ColumnData columnData = new ColumnData(null, i - 1);
            try {
                fillColumnInfo(columnData, columnInfoArr[i - 1]);
            } catch (Exception e3) {
                return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.describe(e3)));
            }
            Long l = null;
            String text = null;
            if (columnData != null) {
                switch (i2) {
                    case 0:
                    case 1001:
                        // The count is taken from the row descriptors, not from the result's
                        // column array.
                        l = Long.valueOf(this.appRowDescriptors.getCount());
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
                    default:
                        return postResult(SqlErrors.INVALID_FIELD_IDENTIFIER);
                }
            }
            // A numeric attribute writes a full long and reports the long size as its length. Both
            // go only into buffers the caller supplied.
            if (l != null) {
                if (byteBuffer3 != null) {
                    log(5, null, "Value: {0}", new Object[]{l});
                    NativeBuffers.putLong(l.longValue(), byteBuffer3, 0);
                    if (sqlResult == null && byteBuffer2 != null) {
                        NativeBuffers.putShort((short) NativeType.LONG.size, byteBuffer2, 0);
                    }
                }
            } else {
                log(5, null, "Value: {0}", new Object[]{text == null ? "<NULL>" : text});
                // A missing string attribute reports length 0 and leaves the character buffer
                // unchanged.
                if (text == null) {
                    NativeBuffers.putShort((short) 0, byteBuffer2, 0);
                } else {
                    sqlResult = StringCodec.encode(text, byteBuffer, s, byteBuffer2, "short", 1, i3);
                    // Truncation is reported from a fresh copy of the shared error, so the posted
                    // record is not the shared instance.
                    if (sqlResult == SqlErrors.STRING_TRUNCATED) {
                        return postResult(SqlErrors.copyOf(SqlErrors.STRING_TRUNCATED));
                    }
                }
            }
        }
        return postResult(sqlResult);
    }

    public int getColumnPrivileges(ByteBuffer byteBuffer, short s, ByteBuffer byteBuffer2, short s2, ByteBuffer byteBuffer3, short s3, ByteBuffer byteBuffer4, short s4, int i) {
        log(9999, "SQLColumnPrivileges", "szCatalogName: {0}, cbCatalogName: {1}, szSchemaName: {2}, cbSchemaName: {3}, szTableName: {4}, cbTableName: {5}, szColumnName: {6}, cbColumnName: {7}, codepage: {8}", new Object[]{byteBuffer, Short.valueOf(s), byteBuffer2, Short.valueOf(s2), byteBuffer3, Short.valueOf(s3), byteBuffer4, Short.valueOf(s4), Integer.valueOf(i)});
        clearRecords();
        closeHandles();
        return postResult(SqlErrors.NOT_SUPPORTED);
    }

    /**
     * Builds a catalog result for SQLColumns. Every name is optional, decoded and cut at the first
     * NUL, and any decode failure ends the call before lookup.
     */
    public int getColumns(ByteBuffer byteBuffer, short s, ByteBuffer byteBuffer2, short s2, ByteBuffer byteBuffer3, short s3, ByteBuffer byteBuffer4, short s4, int i) {
        log(9999, "SQLColumns", "catalogName: {0}, nameLength1: {1}, schemaName: {2}, nameLength2: {3}, tableName: {4}, nameLength3: {5}, columnName: {6}, nameLength4: {7}, codepage: {8}", new Object[]{byteBuffer, Short.valueOf(s), byteBuffer2, Short.valueOf(s2), byteBuffer3, Short.valueOf(s3), byteBuffer4, Short.valueOf(s4), Integer.valueOf(i)});
        clearRecords();
        SqlResult sqlResult = null;
        closeHandles();
        Holder catalogName = new Holder();
        if (byteBuffer != null && (sqlResult = StringCodec.decode(byteBuffer, s, 2, catalogName, i)) != null) {
            return postResult(sqlResult);
        }
        catalogName.value = truncateAtNul((String) catalogName.value);
        Holder schemaName = new Holder();
        if (byteBuffer2 != null && (sqlResult = StringCodec.decode(byteBuffer2, s2, 2, schemaName, i)) != null) {
            return postResult(sqlResult);
        }
        schemaName.value = truncateAtNul((String) schemaName.value);
        Holder tableName = new Holder();
        if (byteBuffer3 != null && (sqlResult = StringCodec.decode(byteBuffer3, s3, 2, tableName, i)) != null) {
            return postResult(sqlResult);
        }
        tableName.value = truncateAtNul((String) tableName.value);
        Holder columnName = new Holder();
        if (byteBuffer4 != null && (sqlResult = StringCodec.decode(byteBuffer4, s4, 2, columnName, i)) != null) {
            return postResult(sqlResult);
        }
        columnName.value = truncateAtNul((String) columnName.value);
        log(5, null, "Memory Dump(catalogName): {0}", new Object[]{byteBuffer, Short.valueOf(s), Integer.valueOf(i)});
        log(5, null, "Memory Dump(schemaName): {0}", new Object[]{byteBuffer2, Short.valueOf(s2), Integer.valueOf(i)});
        log(5, null, "Memory Dump(tableName): {0}", new Object[]{byteBuffer3, Short.valueOf(s3), Integer.valueOf(i)});
        log(5, null, "Memory Dump(columnName): {0}", new Object[]{byteBuffer4, Short.valueOf(s4), Integer.valueOf(i)});
        log(5, null, "CatalogName: {0} , SchemaName: {1} , TableName: {2} , ColumnName: {3}", new Object[]{catalogName.value, schemaName.value, tableName.value, columnName.value});
        boolean useCatalog = (findStatement().getCatalogUsage() & 1) > 0;
        boolean useSchema = (findStatement().getSchemaUsage() & 1) > 0;
        boolean nativeTypes = findStatement().getSettings().getBoolean("SupportNativeDataType", false);
        int q = findStatement().getMaxColumnNameLength();
        applyDefaultNames(catalogName, schemaName);
        // Catalog and schema filters are dropped unless the connection reports using them. Output
        // columns 1 and 2 are nulled the same way.
        catalogName.value = useCatalog ? (String) catalogName.value : null;
        schemaName.value = useSchema ? (String) schemaName.value : null;
        if (findStatement() != null) {
            try {
                Vector vector = new Vector();
                Vector tableNames = new Vector();
                // A null or empty table name lists every table in scope and then collects columns
                // per table. Otherwise only the named table is searched.
                if (Strings.isNullOrEmpty((String) tableName.value)) {
                    RowReader tables = getTables((String) catalogName.value, (String) schemaName.value, "", null);
                    while (tables.next()) {
                        tableNames.add((String) tables.getValue(2));
                    }
                } else {
                    tableNames.add((String) tableName.value);
                }
                for (int i2 = 0; i2 < tableNames.size(); i2++) {
                    RowReader columns = listColumns((String) catalogName.value, (String) schemaName.value, (String) tableNames.get(i2), (String) columnName.value);
                    while (columns.next()) {
                        String catalog = (String) columns.getValue(0);
                        String schema = (String) columns.getValue(1);
                        String table = (String) columns.getValue(2);
                        String column = (String) columns.getValue(3);
                        boolean typeFlag = ((Boolean) columns.getValue(4)).booleanValue();
                        boolean nullable = ((Boolean) columns.getValue(5)).booleanValue();
                        int ordinal = ((Integer) columns.getValue(6)).intValue();
                        int sqlType = ((Integer) columns.getValue(7)).intValue();
                        String nativeTypeName = (String) columns.getValue(8);
                        int size = ((Integer) columns.getValue(9)).intValue();
                        Integer precisionValue = (Integer) columns.getValue(10);
                        Integer scaleValue = (Integer) columns.getValue(11);
                        String remarks = (String) columns.getValue(12);
                        // Columns whose names exceed the configured maximum are left out of the
                        // result and logged rather than reported as an error.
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
                        // Normalises type, size, precision and digits into ODBC terms. The holders
                        // are rewritten in place and read back into the row below.
                        ParamBinder.describeColumn(dataType, columnSize, precision, decimalDigits, null, bufferLength, charOctetLength, typeInfo, typeFlag, getHandleType(), this.columnTypeOptions, columnTypeMode, findStatement().getTypeOptions());
                        Vector row = new Vector();
                        row.add(useCatalog ? catalog : null);
                        row.add(useSchema ? schema : null);
                        row.add(table);
                        row.add(column);
                        row.add(Short.valueOf((short) ((Integer) dataType.value).intValue()));
                        row.add(nativeTypes ? nativeTypeName : ((TypeInfo) typeInfo.value).getTypeName());
                        // Masking keeps the low 31 bits, so a size above Integer.MAX_VALUE never
                        // turns negative. For example, 0x1_0000_0005 becomes 5.
                        row.add(Integer.valueOf((int) (0x7fffffffL & ((Long) columnSize.value).longValue())));
                        row.add(Integer.valueOf((int) (0x7fffffffL & ((Long) bufferLength.value).longValue())));
                        row.add(decimalDigits.value);
                        row.add(((TypeInfo) typeInfo.value).getNumPrecRadix());
                        row.add(Short.valueOf((short) (nullable ? 1 : 0)));
                        row.add(remarks);
                        row.add(null);
                        row.add(Short.valueOf(((TypeInfo) typeInfo.value).getSqlDataType()));
                        row.add(((TypeInfo) typeInfo.value).getDatetimeSub());
                        row.add(charOctetLength.value);
                        // The reader's ordinal is 0-based, while ODBC ordinal positions start at
                        // 1.
                        row.add(Integer.valueOf(ordinal + 1));
                        row.add(nullable ? "YES" : "NO");
                        vector.add(row);
                    }
                }
                // The row order above must match the COLUMNS_SCHEMA column order, since values are
                // placed by position.
                this.resultSet = new QueryBuilder(findStatement().getSettings()).withRows(QueryBuilder.COLUMNS_SCHEMA, vector).build();
                bindColumns(this.resultSet.getColumnInfo());
            } catch (Exception e) {
                // Any failure while listing tables or columns becomes a general error. The result
                // set keeps whatever it held before.
                log(4, null, "GetColumns is failed. Error:{0}.", new Object[]{Strings.describe(e)});
                sqlResult = SqlErrors.GENERAL_ERROR.withMessage(Strings.describe(e));
            }
        } else {
            sqlResult = SqlErrors.NO_CONNECTION;
        }
        return postResult(sqlResult);
    }
}
