package ZalnoRo;
import java.nio.ByteBuffer;
import java.util.Vector;

public class CsvStatement extends BaseStatement {
    private int cursorType2;
    private String cursorName;
    private volatile boolean cancelled;
    private ColumnSet appParamBindings;
    private ColumnSet appColumnBindings;
    private ColumnSource2 columnSource;
    private ParsedStatement parsedStatement;
    private ColumnSet paramDescriptors;
    private CsvConnection connection;
    private CursorBuffer cursor;
    private Cursor cursor2;
    private ResultSetInfo bufferWriter;
    private int serverVersion;
    private RowReader resultSet;

    /**
     * Builds a client-side result set of type descriptions; defaults are used when there is no
     * cursor or type source, and an unknown type yields an empty result rather than an error.
     */
    public int getTypeInfo(short dataType, int columnSize) {
        log(9999, "SQLGetTypeInfo", "dataType: {0}, codepage:{1}", new Object[]{Short.valueOf(dataType), Integer.valueOf(columnSize)});
        clearRecords();
        closeHandles();
        TypeInfo[] typeInfos = null;
        if (this.cursor2 == null || this.cursor2.getTypeSource() == null) {
            typeInfos = ParamBinder.getDefaultTypeInfos(dataType);
        } else {
            typeInfos = ParamBinder.getTypeInfos(this.cursor2.getTypeSource(), dataType, this.serverVersion, getConnection().getTypeContext());
        }
        if (null == typeInfos) {
            log(5, null, "Unsupported data type '{0}'", new Object[]{Short.valueOf(dataType)});
            typeInfos = new TypeInfo[0];
        }
        try {
            Vector vec = new Vector();
            for (TypeInfo info : typeInfos) {
                long columnSizeL = ParamBinder.getColumnSize(info.getDataType(), info.getPrecision(), false, getConnection().getTypeContext());
                // The column size is narrowed to int for the result row, so values above
                // Integer.MAX_VALUE wrap around.
                int m = (int) columnSizeL;
                short s = info.getSearchable();
                // The order of the values must match the TYPE_INFO column layout used by
                // QueryBuilder.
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
            this.resultSet = new QueryBuilder(getConnection().getProperties()).setRows(QueryBuilder.TYPE_INFO, vec).build();
            bindColumns(this.resultSet.getColumns());
        } catch (Exception e) {
            log(4, "Error", Strings.getMessage(e), new Object[0]);
            return finish(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
        }
        return finish((SqlResult) null);
    }

    public int moreResults() {
        log(9999, "SQLMoreResults", "", new Object[0]);
        clearRecords();
        log(5, null, "SQL_NO_DATA", new Object[0]);
        // Only one result set is ever produced, so this always reports no more data with code 100.
        return 100;
    }

    public int numResultCols(ByteBuffer columnCount) {
        log(9999, "SQLNumResultCols", "columnCount: {0}", new Object[]{columnCount});
        clearRecords();
        SqlResult sr = null;
        int colCount = 0;
        // Before a result set exists, the count comes from prepared column metadata, or else from
        // the parsed SELECT list; otherwise it stays 0.
        if (this.resultSet == null) {
            ColumnMeta[] meta = null;
            try {
                meta = this.columnSource != null ? this.columnSource.getColumnMetadata() : null;
            } catch (Exception e) {
                return finish(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
            }
            if (this.columnSource != null && meta != null) {
                colCount = meta.length;
            } else if (this.parsedStatement != null && this.parsedStatement.getSelect() != null) {
                colCount = this.parsedStatement.getSelect().getItems().size();
            }
        } else {
            try {
                ColumnInfo[] info = this.resultSet.getColumns();
                colCount = (info == null) ? 0 : info.length;
            } catch (Exception e) {
                return finish(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
            }
        }
        log(5, null, "columnCount: {0}", new Object[]{Integer.valueOf(colCount)});
        if (columnCount != null) {
            // The count is written as a short, so more than 32767 columns would wrap around.
            ByteWriter.putShort((short) colCount, columnCount, 0);
        }
        return finish(sr);
    }

    public int numParams(ByteBuffer pcpar) {
        log(9999, "SQLNumParams", "pcpar: {0}", new Object[]{pcpar});
        clearRecords();
        int pars = 0;
        // parsedStatement must be set, since a null here throws; a statement without a parsed
        // query is reported as a sequence error.
        if (this.parsedStatement.getQuery() != null) {
            short cParamCount = (short) this.parsedStatement.getQuery().getParameters().size();
            log(5, null, "pcpar: {0}", new Object[]{Short.valueOf(cParamCount)});
            if (pcpar != null) {
                ByteWriter.putShort(cParamCount, pcpar, 0);
            }
            return finish((SqlResult) null);
        } else {
            return finish(SqlErrors.FUNCTION_SEQUENCE_ERROR);
        }
    }

    private int currentParam;
    private int columnIndex2;

    public int paramData(ByteBuffer value) {
        log(9999, "SQLParamData", "value: {0}", new Object[]{value});
        clearRecords();
        // A negative currentParam means execution has not yet reached a data-at-execution
        // parameter; any result other than code 99 ends the exchange and is returned as is.
        if (currentParam < 0) {
            currentParam = -1;
            SqlResult result = executeInitial();
            if (result == null || result.getCode() != 99) {
                return finish(result);
            }
        }
        SqlResult result = null;
        int index = currentParam;
        ColumnData paramDesc = this.paramDescriptors.getRecord(index, true);
        ColumnData paramBinding = this.appParamBindings.getRecord(index, true);
        // While the parameter still needs data and nothing has been appended, its bound data
        // pointer is written into the caller's buffer so the caller can tell which parameter to
        // supply, and NEED_DATA is returned.
        if (paramDesc.needsData(this.columnIndex2) && paramBinding.data == null) {
            if (paramDesc.dataPointer != null) {
                ByteWriter.putPointer(ByteWriter.addressOf(paramDesc.dataPointer, this.pointerSize), value, 0);
            }
            if (result == null) {
                result = SqlErrors.NEED_DATA;
            }
            return finish(result);
        }
        // Once every parameter has data, the statement is executed again.
        return finish(executeInitial());
    }

    public int prepare(ByteBuffer statementText, int textLength, int errorHandling) {
        log(9999, "SQLPrepare", "statementText: {0}, textLength: {1}, codepage: {2}", new Object[]{statementText, Integer.valueOf(textLength), Integer.valueOf(errorHandling)});
        clearRecords();
        closeHandles();
        Holder<String> sql = new Holder<String>();
        SqlResult result = null;
        if ((result = bufferUtil.readString(statementText, textLength, 2, sql, errorHandling)) != null) {
            return finish(result);
        }
        log(5, "SQLPrepare", "statementText: {0}", new Object[]{sql.value});
        // The SQL is parsed first, and column metadata is prepared only when parsing succeeded.
        result = execute(sql.value, errorHandling);
        if (result == null) {
            try {
                columnSource = executePrepared(parsedStatement);
            } catch (Exception e) {
                columnSource = null;
                result = SqlErrors.PREPARE_FAILED.withMessage(Strings.getMessage(e));
                // Errors other than CollectorException are rebuilt with the prepare-failed code
                // and state, falling back to the default message when the exception has none.
                if (!(e instanceof CollectorException)) {
                    result = new SqlResult(SqlErrors.PREPARE_FAILED.getCode(), SqlErrors.PREPARE_FAILED.getState(), Strings.getMessage(e) == null ? SqlErrors.PREPARE_FAILED.getMessage() : Strings.getMessage(e));
                }
            }
        }
        return finish(result);
    }

    public int primaryKeys(ByteBuffer catalogName, short catalogNameLength, ByteBuffer schemaName, short schemaNameLength, ByteBuffer tableName, short tableNameLength, int errorHandling) {
        log(9999, "SQLPrimaryKeys", "szCatalogName: {0}, cbCatalogName: {1}, szSchemaName: {2}, cbSchemaName: {3}, szTableName: {4}, cbTableName: {5}, codepage: {6}", new Object[]{catalogName, Short.valueOf(catalogNameLength), schemaName, Short.valueOf(schemaNameLength), tableName, Short.valueOf(tableNameLength), Integer.valueOf(errorHandling)});
        clearRecords();
        closeHandles();
        SqlResult sr = null;
        Holder<String> catalogNameH = new Holder<String>();
        if (catalogName != null && (sr = bufferUtil.readString(catalogName, catalogNameLength, 2, catalogNameH, errorHandling)) != null) {
            return finish(sr);
        }
        Holder<String> schemaNameH = new Holder<String>();
        if (schemaName != null && (sr = bufferUtil.readString(schemaName, schemaNameLength, 2, schemaNameH, errorHandling)) != null) {
            return finish(sr);
        }
        Holder<String> tableNameH = new Holder<String>();
        if (tableName != null && (sr = bufferUtil.readString(tableName, tableNameLength, 2, tableNameH, errorHandling)) != null) {
            return finish(sr);
        }
        // The name arguments are decoded and checked before the connection is, so a decoding error
        // is reported first.
        if (!getConnection().isConnected()) {
            return finish(SqlErrors.NOT_CONNECTED);
        }
        log(5, null, "szCatalogName: {0}", new Object[]{catalogName, Short.valueOf(catalogNameLength), Integer.valueOf(errorHandling)});
        log(5, null, "szSchemaName: {0}", new Object[]{schemaName, Short.valueOf(schemaNameLength), Integer.valueOf(errorHandling)});
        log(5, null, "szTableName: {0}", new Object[]{tableName, Short.valueOf(tableNameLength), Integer.valueOf(errorHandling)});
        log(5, null, "CatalogName: {0}, SchemaName: {1}, TableName: {2}", new Object[]{catalogNameH.value, schemaNameH.value, tableNameH.value});
        // Bit 1 of the catalog and schema usage flags decides whether those names are passed to
        // the lookup and shown in the rows; when the bit is clear they are reported as null.
        boolean displayCat = (getConnection().getCatalogUsage() & 1) > 0;
        boolean displaySchema = (getConnection().getSchemaUsage() & 1) > 0;
        String cat = displayCat ? catalogNameH.value : null;
        String schema = displaySchema ? schemaNameH.value : null;
        RowReader procedureMetaData = null;
        try {
            procedureMetaData = getPrimaryKeys(cat, schema, tableNameH.value);
        } catch (Exception e) {
            return finish(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
        }
        try {
            Vector results = new Vector();
            // Each row is converted into the PRIMARY_KEYS column order: catalog, schema, table,
            // column, key sequence and key name.
            while (procedureMetaData.next()) {
                String ccat = (String) procedureMetaData.getConverted(0, 12);
                String cschema = (String) procedureMetaData.getConverted(1, 12);
                String ctable = (String) procedureMetaData.getConverted(2, 12);
                String columnName = (String) procedureMetaData.getConverted(3, 12);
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
            this.resultSet = new QueryBuilder(this.getConnection().getProperties()).setRows(QueryBuilder.PRIMARY_KEYS, results).build();
            bindColumns(this.resultSet.getColumns());
        } catch (Exception e) {
            return finish(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
        }
        return finish(sr);
    }

    public int procedures(ByteBuffer catalogName, short catalogNameLength, ByteBuffer schemaName, short schemaNameLength, ByteBuffer procName, short procNameLength, int errorHandling) {
        log(9999, "SQLProcedures", "szCatalogName: {0}, cbCatalogName: {1}, szSchemaName: {2}, cbSchemaName: {3}, szProcName: {4}, cbProcName: {5}, codepage: {6}", new Object[]{catalogName, Short.valueOf(catalogNameLength), schemaName, Short.valueOf(schemaNameLength), procName, Short.valueOf(procNameLength), Integer.valueOf(errorHandling)});
        clearRecords();
        closeHandles();
        SqlResult sr = null;
        Holder<String> catalogNameH = new Holder<String>();
        if (catalogName != null && (sr = bufferUtil.readString(catalogName, catalogNameLength, 2, catalogNameH, errorHandling)) != null) {
            return finish(sr);
        }
        Holder<String> schemaNameH = new Holder<String>();
        if (schemaName != null && (sr = bufferUtil.readString(schemaName, schemaNameLength, 2, schemaNameH, errorHandling)) != null) {
            return finish(sr);
        }
        Holder<String> procNameH = new Holder<String>();
        if (procName != null && (sr = bufferUtil.readString(procName, procNameLength, 2, procNameH, errorHandling)) != null) {
            return finish(sr);
        }
        if (!getConnection().isConnected()) {
            return finish(SqlErrors.NOT_CONNECTED);
        }
        RowReader procedureMetaData = null;
        try {
            procedureMetaData = getProcedures(catalogNameH.value, schemaNameH.value, procNameH.value);
        } catch (Exception e) {
            return finish(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
        }
        boolean displayCat = (getConnection().getCatalogUsage() & 1) > 0;
        boolean displaySchema = (getConnection().getSchemaUsage() & 1) > 0;
        try {
            Vector results = new Vector();
            while (procedureMetaData.next()) {
                Vector v = new Vector();
                String ccat = (String) procedureMetaData.getValue(0);
                String cschema = (String) procedureMetaData.getValue(1);
                String cprocName = (String) procedureMetaData.getValue(2);
                String num_input_paramObj = (String) procedureMetaData.getValue(3);
                String type = (String) procedureMetaData.getValue(4);
                int procedureType = 0;
                // The procedure type is 1 for PROCEDURE and 2 for FUNCTION, taken from the fourth
                // source column, and 0 for anything else.
                if (Strings.isEqual("PROCEDURE", num_input_paramObj)) {
                    procedureType = 1;
                } else if (Strings.isEqual("FUNCTION", num_input_paramObj)) {
                    procedureType = 2;
                }
                v.add(displayCat ? ccat : null);
                v.add(displaySchema ? cschema : null);
                v.add(cprocName);
                // The three input, output and result-set count columns are always reported as
                // null.
                v.add(null);
                v.add(null);
                v.add(null);
                v.add(type);
                v.add(Short.valueOf((short) procedureType));
                results.add(v);
            }
            this.resultSet = new QueryBuilder(this.getConnection().getProperties()).setRows(QueryBuilder.PROCEDURES, results).build();
            bindColumns(this.resultSet.getColumns());
        } catch (Exception e) {
            return finish(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
        }
        return finish(sr);
    }

    public int procedureColumns(ByteBuffer catalogName, short catalogNameLength, ByteBuffer schemaName, short schemaNameLength, ByteBuffer procName, short procNameLength, ByteBuffer columnName, short columnNameLength, int errorHandling) {
        log(9999, "SQLProcedureColumns", "szCatalogName: {0}, cbCatalogName: {1}, szSchemaName: {2}, cbSchemaName: {3}, szProcName: {4}, cbProcName: {5}, szColumnName: {6}, cbColumnName: {7}, codepage: {8}", new Object[]{catalogName, Short.valueOf(catalogNameLength), schemaName, Short.valueOf(schemaNameLength), procName, Short.valueOf(procNameLength), columnName, Short.valueOf(columnNameLength), Integer.valueOf(errorHandling)});
        clearRecords();
        closeHandles();
        SqlResult sr = null;
        Holder<String> catalogNameH = new Holder<String>();
        if (catalogName != null && (sr = bufferUtil.readString(catalogName, catalogNameLength, 2, catalogNameH, errorHandling)) != null) {
            return finish(sr);
        }
        Holder<String> schemaNameH = new Holder<String>();
        if (schemaName != null && (sr = bufferUtil.readString(schemaName, schemaNameLength, 2, schemaNameH, errorHandling)) != null) {
            return finish(sr);
        }
        Holder<String> procNameH = new Holder<String>();
        if (procName != null && (sr = bufferUtil.readString(procName, procNameLength, 2, procNameH, errorHandling)) != null) {
            return finish(sr);
        }
        Holder<String> columnNameH = new Holder<String>();
        if (columnName != null && (sr = bufferUtil.readString(columnName, columnNameLength, 2, columnNameH, errorHandling)) != null) {
            return finish(sr);
        }
        if (!getConnection().isConnected()) {
            return finish(SqlErrors.NOT_CONNECTED);
        }
        RowReader procedureColumnsMetaData = null;
        try {
            procedureColumnsMetaData = getProcedureColumns(catalogNameH.value, schemaNameH.value, procNameH.value, columnNameH.value);
        } catch (Exception e) {
            return finish(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
        }
        boolean displayCat = (getConnection().getCatalogUsage() & 1) > 0;
        boolean displaySchema = (getConnection().getSchemaUsage() & 1) > 0;
        // With SupportNativeDataType enabled, the source's own type name is shown instead of the
        // name from the resolved TypeInfo.
        boolean isBind = getConnection().getProperties().getBoolean("SupportNativeDataType", false);
        try {
            Vector results = new Vector();
            while (procedureColumnsMetaData.next()) {
                Vector v = new Vector();
                String ccat = (String) procedureColumnsMetaData.getValue(0);
                String cschema = (String) procedureColumnsMetaData.getValue(1);
                String cprocName = (String) procedureColumnsMetaData.getValue(2);
                String ccolumnName = (String) procedureColumnsMetaData.getValue(3);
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
                // Resolves the SQL type, precision, octet length and column size through
                // ParamBinder; the holders are updated in place.
                ParamBinder.resolveType(sqlDataTypeH, precisionH, lengthH, scaleH, null, charOctetLengthH, columnSizeH, typeInfoH, false, this.getHandleType(), this.lengthBuffer, this.indicatorBuffer, getConnection().getTypeContext());
                short tmp = 0;
                // Column types other than 0, 1, 2 and 4 fall back to 0.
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
                v.add(quoteName(cprocName));
                v.add(ccolumnName);
                v.add(Short.valueOf(tmp));
                v.add(Short.valueOf((short) (long) sqlDataTypeH.value));
                v.add(isBind ? typeName : ((TypeInfo) typeInfoH.value).getTypeName());
                // Masking with 0x7FFFFFFF keeps the low 31 bits, so the int value is never
                // negative.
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
                // The source position is zero-based, while the reported ordinal starts at 1.
                v.add(Integer.valueOf(position + 1));
                v.add(isNullable ? "YES" : "NO");
                results.add(v);
            }
            this.resultSet = new QueryBuilder(this.getConnection().getProperties()).setRows(QueryBuilder.PROCEDURE_COLUMNS, results).build();
            bindColumns(this.resultSet.getColumns());
        } catch (Exception e) {
            return finish(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
        }
        return finish((SqlResult) null);
    }

    public int putData(ByteBuffer data, long strLen_or_Ind) {
        log(9999, "SQLPutData", "data: {0}, strLen_or_Ind: {1}", new Object[]{data, Long.valueOf(strLen_or_Ind)});
        clearRecords();
        // A currentParam of -1 means no parameter is waiting for data, so putData is out of
        // sequence.
        if (currentParam == -1) {
            return finish(SqlErrors.FUNCTION_SEQUENCE_ERROR);
        }
        // On cancellation the statement is reset before reporting, and the cancel state returned
        // depends on whether serverVersion is 3.
        if (this.cancelled) {
            reset();
            return finish(serverVersion == 3 ? SqlErrors.OPERATION_CANCELLED : SqlErrors.OPERATION_CANCELLED_V2);
        }
        // A positive currentParam is used directly as the record index, while a value of -index -
        // 100 encodes a parameter still awaiting data; for example -103 maps back to index 3.
        int index = currentParam > 0 ? currentParam : -currentParam - 100;
        ColumnData paramBinding = appParamBindings.getRecord(index, true);
        ColumnData paramDesc = paramDescriptors.getRecord(index, true);
        try {
            paramBinding.append(data, (int) strLen_or_Ind);
        } catch (Exception e) {
            return finish(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
        }
        if (paramBinding.data != null) {
            if (paramDesc.getIndicatorPointer() != null) {
                long total = paramDesc.getIndicator(currentParam);
                // the indicator holds -100 - length for data supplied at execution time
                long indValueLong = -(total - (-100L));
                // With no declared length the parameter is left pending in the encoded -index -
                // 100 form, so further putData calls keep appending to the same parameter.
                if (indValueLong == 0L) {
                    currentParam = -index - 100;
                } else if (paramBinding.data.size() >= indValueLong) {
                    currentParam = -1;
                }
            } else if (paramBinding.data.size() >= paramBinding.octetLength) {
                currentParam = -1;
            }
        }
        return finish((SqlResult) null);
    }

    public int rowCount(ByteBuffer rowCount) {
        log(9999, "SQLRowCount", "rowCount: {0}", new Object[]{rowCount});
        clearRecords();
        int rowCountI = -1;
        // Only INSERT, UPDATE and DELETE report a row count; anything else reports -1.
        if (this.parsedStatement == null || (this.parsedStatement.getInsert() == null && this.parsedStatement.getUpdate() == null && this.parsedStatement.getDelete() == null)) {
            rowCountI = -1;
        } else {
            try {
                rowCountI = resultSet == null ? 0 : resultSet.getRowCount();
            } catch (Exception error) {
                rowCountI = 0;
            }
            // Failures and negative counts from an update are reported as 0.
            rowCountI = rowCountI > -1 ? rowCountI : 0;
        }
        log(5, null, "rowCount: {0}", new Object[]{Integer.valueOf(rowCountI)});
        if (rowCount != null) {
            ByteWriter.putInt(rowCountI, rowCount, 0);
        }
        return finish((SqlResult) null);
    }

    public int setCursorName(ByteBuffer cursorName, short nameLength, int errorHandling) {
        log(9999, "SQLSetCursorName", "cursorName: {0}, nameLength: {1}, codepage: {2}", new Object[]{cursorName, Short.valueOf(nameLength), Integer.valueOf(errorHandling)});
        clearRecords();
        Holder<String> cursorNameH = new Holder<String>();
        SqlResult sr = null;
        if ((sr = bufferUtil.readString(cursorName, nameLength, 2, cursorNameH, errorHandling)) != null) {
            return finish(sr);
        }
        // The name is kept only when decoding succeeded.
        this.cursorName = cursorNameH.value;
        return finish(sr);
    }

    public int setPos(long irow, int fOption, int fLock) {
        log(9999, "SQLSetPos", "irow: {0}, fOption: {1}, fLock: {2}", new Object[]{Long.valueOf(irow), Integer.valueOf(fOption), Integer.valueOf(fLock)});
        clearRecords();
        if (resultSet == null || cursor == null) {
            return finish(SqlErrors.INVALID_CURSOR_STATE);
        }
        // Positioning is only supported for cursor type 0.
        if (cursorType2 != 0) {
            return finish(SqlErrors.OPTION_NOT_IMPLEMENTED);
        }
        // Option 0 succeeds only for row 1, option 2 repositions and refetches, and options 1 and
        // 3 are reported as not supported.
        switch ((short) fOption) {
            case 1:
            case 3: {
                return finish(SqlErrors.NOT_CAPABLE);
            }
            case 0: {
                if (irow == 1L) {
                    return finish((SqlResult) null);
                }
                return finish(SqlErrors.NOT_CAPABLE);
            }
            case 2: {
                return finish(seekRow(irow, fOption));
            }
            default: {
                return finish(SqlErrors.OPTION_NOT_IMPLEMENTED);
            }
        }
    }

    private SqlResult seekRow(long row, int fetchType) {
        SqlResult result = null;
        // Only a single-row binding array with a row number of at least 1 is handled; row 0 would
        // mean the whole rowset.
        if (1 != this.appColumnBindings.getArraySize() || row == 0L) {
            result = SqlErrors.NOT_CAPABLE;
        } else {
            int currentRecNo = this.cursor.getPosition();
            if (currentRecNo < 0) {
                result = SqlErrors.FETCH_FAILED;
            } else {
                int diff = (int) row - 1;
                // The cursor can only be moved backward, so a row beyond the current position is
                // out of range; for example row 5 with current position 3 gives a diff of 4, which
                // exceeds 3.
                if (diff > currentRecNo) {
                    result = SqlErrors.ROW_OUT_OF_RANGE;
                } else {
                    // step the result set back until it stands on the requested row
                    long target = row - 1L;
                    // The loop steps back one row per previous() call until the zero-based
                    // position equals row - 1; if previous() fails or throws, it stops with
                    // FETCH_FAILED, and the position reached so far is still saved.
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
                    this.cursor.setPosition(currentRecNo);
                }
            }
        }
        // The bound columns are refreshed only after the cursor has been positioned successfully.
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
        ColumnData[] colData = this.appColumnBindings.getRecords();
        for (ColumnData cb : colData) {
            if (cb == null) {
                continue;
            }
            // The bind offset is read once, on the first non-null binding, and applied to every
            // column; it stays 0 when no offset is set.
            if (indAddr == null) {
                indAddr = Long.valueOf(0L);
                if (this.appColumnBindings.getBindOffset() != null) {
                    indAddr = Long.valueOf(ByteWriter.getLong(this.appColumnBindings.getBindOffset(), 0));
                }
            }
            Holder<Long> lengthIndH = new Holder<Long>();
            // Any error from copying a column aborts the rowset, so columns after it are left
            // unwritten.
            result = this.addRecord(cb.getColumnNumber(), cb.targetType, 0, 0L, indAddr.longValue(), cb.dataPointer, cb.bufferLength, cb.getIndicator(0), null, lengthIndH);
            if (null != result) {
                return result;
            }
            try {
                // Cursor lengths are zero-based while column numbers start at 1.
                this.cursor.setLength(cb.getColumnNumber() - 1, lengthIndH.value);
                continue;
            } catch (Exception e) {
                return SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e));
            }
        }
        if (sb != null) {
            log(5, null, sb.toString(), new Object[0]);
        }
        try {
            if (this.bufferWriter != null) {
                this.cursor.setStatus(this.bufferWriter.getStatus());
            }
        } catch (Exception e) {
            return SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e));
        }
        return result;
    }
}
