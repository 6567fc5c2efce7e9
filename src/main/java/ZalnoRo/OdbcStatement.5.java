package ZalnoRo;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OdbcStatement extends OdbcHandle {

    private CsvConnection connection;

    private ResultSetInfo execPreparedSSql;
    private ResultSetInfo execPreparedSSqlNonCursor;
    private RowReader multiUpdateSResultSet;
    private ColumnSource2 ssqlColumnSource2;
    private Cursor cursor2;
    private ParsedStatement parsedStatement;
    private int mode;
    private volatile boolean cancelled;
    private int paramProcessed;
    private int columnNumber;
    private ColumnSet appRowDescriptors;
    private int connectionMode;
    private ColumnSet appParamDescriptors;
    private ColumnSet implRowDescriptors;
    private int metadataId;
    private int version;
    private boolean active;

    /**
     * Copies the description of one result column into colData. A null columnInfo leaves colData
     * untouched.
     */
    private void fillColumnInfo(ColumnData colData, ColumnInfo columnInfo) throws Exception {
        if (columnInfo == null) {
            return;
        }
        Holder<Integer> precision = new Holder<Integer>(columnInfo.getSize());
        Holder<Long> lintBuffLen = new Holder<Long>(columnInfo.getBufferLength());
        Holder<Integer> numPrecRadix = new Holder<Integer>(columnInfo.getNumPrecRadix());
        Holder<Short> nullable = new Holder<Short>((short) columnInfo.getNullableFlag());
        Holder<Long> cntSNLen = new Holder<Long>();
        Holder<Long> cntCbColumn = new Holder<Long>();
        Holder<Integer> sqlType = new Holder<Integer>();
        Holder<TypeInfo> typeInfo = new Holder<TypeInfo>();
        
        // Precision, buffer length, radix and nullability go in seeded from the column info and
        // may be changed in place; the two lengths, the SQL type and the type info come back
        // filled by this call. Everything after this line reads the holder values rather than the
        // column info for those fields.
        ParamBinder.describeColumn(precision, lintBuffLen, numPrecRadix, nullable, cntSNLen, cntCbColumn, sqlType, typeInfo,
                columnInfo.isUnique(), this.getHandleType(),
                this.lengthBuffer, this.indicatorBuffer, this.findStatement().getSettings());

        String fieldName = columnInfo.getColumnName();
        String label = columnInfo.getReference();
        // The reference, when present, takes precedence over the field name as the label; an empty
        // reference falls back to the column name, so a column only ends up unnamed when both are
        // empty.
        if (Strings.isNullOrEmpty(label)) {
            label = fieldName;
        }
        String tableName = columnInfo.getTable();
        String qualifierName = columnInfo.getQualifier();
        // A missing qualifier is filled from the table name, so the qualifier field is empty only
        // when the table name is empty too.
        if (Strings.isNullOrEmpty(qualifierName)) {
            qualifierName = tableName;
        }
        String typeName = typeInfo.value.getTypeName();
        String localTypeName = typeInfo.value.getLocalTypeName();
        // A type name reported by the cursor overrides both the type name and the local type name
        // from the type info; a null from the cursor leaves the type info values in place.
        if (cursor2 != null) {
            String tp = cursor2.getTypeName(columnInfo);
            if (tp != null) {
                typeName = tp;
                localTypeName = tp;
            }
        }
        Short isUnsigned = null;
        // The unsigned flag is set only for types that carry an unsigned attribute and only when
        // the column has an IsUnsigned attribute. A value of "false" in any case gives 0, any
        // other text gives 1, and a missing attribute leaves the flag null.
        if (typeInfo.value.getUnsignedAttribute() != null) {
            String s = columnInfo.getAttribute("IsUnsigned");
            if (s != null) {
                isUnsigned = (short) (Strings.equalsIgnoreCase("false", s) ? 0 : 1);
            }
        }

        // Narrowed to short, so a precision above 32767 wraps to a negative value.
        colData.precision = (short) precision.value.intValue();
        colData.catalogName = columnInfo.getCatalog();
        colData.setDataType(typeInfo.value.getDataType());
        colData.length = cntSNLen.value;
        colData.caseSensitive = typeInfo.value.getCaseSensitive();
        colData.label = label;
        colData.bufferLength = lintBuffLen.value;
        colData.literalPrefix = typeInfo.value.getLiteralPrefix();
        colData.literalSuffix = typeInfo.value.getLiteralSuffix();
        colData.localTypeName = localTypeName;
        colData.name = label;
        colData.columnName = fieldName;
        // Written as 1 or 0 from isRequired(), so a column the source marks as not required is
        // stored as 0.
        colData.required = (short) (columnInfo.isRequired() ? 1 : 0);
        colData.dateTimeSubcode = typeInfo.value.getDateTimeSubcode() == null ? null : Integer.valueOf(typeInfo.value.getDateTimeSubcode().shortValue());
        colData.octetLength = cntCbColumn.value;
        colData.dataPointer = null;
        colData.setNumPrecRadix(numPrecRadix.value.shortValue());
        colData.nullable = nullable.value;
        colData.flags = (short) 0;
        colData.schemaName = columnInfo.getSchema();
        colData.fixedPrecScale = typeInfo.value.getFixedPrecScale();
        colData.qualifierName = qualifierName;
        colData.tableName = tableName;
        colData.searchable = typeInfo.value.getSearchable();
        colData.typeName = typeName;
        colData.visible = (short) (columnInfo.isHidden() ? 0 : 1);
        // Evaluated after name has been set to the label above, so this reflects the label and not
        // the raw field name.
        colData.unnamed  = (short)(Strings.isNullOrEmpty(colData.name) ? 1 : 0);
        colData.unsignedFlag = isUnsigned;
    }

    /**
     * Walks the implementation row records, skipping null records and records without a buffer.
     * With setNull the buffers are detached; otherwise each buffer is reset in place and kept.
     */
    private void releaseRows(boolean setNull) {
        for (ColumnData colData : this.implRowDescriptors.getRecords()) {
            if (colData == null || colData.getBuffer() == null) {
                continue;
            }
            if (setNull) {
                colData.setBuffer((DataBuffer) null);
            } else {
                colData.getBuffer().reset();
            }
        }
    }

    private void reset() {
        resetState(true);
    }

    /**
     * The local result set is closed only when cleanLocalBufferResult is set; an exception from
     * close is swallowed so the rest of the reset still runs. The column source, mode and
     * implementation row records are cleared on every call.
     */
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
        if (this.ssqlColumnSource2 != null) {
        }
        ssqlColumnSource2 = null;
        mode = 0;
        // Records are cleared before releaseRows walks them, so that walk only sees what
        // clearRecords leaves behind.
        implRowDescriptors.clearRecords();
        releaseRows(true);
        this.active = false;
    }

    /**
     * Resets the statement state first, then closes both prepared commands. Each field is nulled
     * in a finally block, so a failing close still drops the reference.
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
     * Copies the parameter records into a list before scanning, because getRecord is called on the
     * same descriptor sets during the loop.
     */
    private SqlResult findMatchingRow(int col) {
        List<ColumnData> ardList = new ArrayList<ColumnData>();
        for (ColumnData ardRec : this.appParamDescriptors.getRecords()) {
            ardList.add(ardRec);
        }
        for (ColumnData apdRec : ardList) {
            if (apdRec == null) {
                continue;
            }
            ColumnData ardRec = this.appRowDescriptors.getRecord(apdRec.getRecordNumber(), false);
            ColumnData apdRec2 = this.appParamDescriptors.getRecord(apdRec.getRecordNumber(), false);

            // A parameter record with no matching row record is reported as needing data straight
            // away, without recording which parameter it was.
            if (apdRec2 != null && ardRec == null) {
                return SqlErrors.NEED_DATA;
            } else if (ardRec != null && ardRec.matchesColumn(col) && apdRec2 != null && apdRec2.dataBuffer == null) {
                paramProcessed = apdRec.getRecordNumber();
                columnNumber = col;
                return SqlErrors.NEED_DATA;
            }
        }
        return null;
    }

    /**
     * Returns the result columns of a prepared statement without running it for real. A prepared
     * command's schema is tried first, then an execute-for-schema of an EXEC, then a query built
     * over the target table and columns. Null is returned when no describable query can be built.
     */
    private ColumnSource2 executePrepared(ParsedStatement preparedStmt) throws Exception {
        if (preparedStmt == null) {
            return null;
        }

        Connection connection = this.findStatement().getConnection();
        ConnectionFactory connectionFactory = connection.getFactory();
        Dialect sqlType = this.findStatement().getConnection().getDialect();

        // Both the connection property and the capability must be on. When the prepared command
        // returns no schema, the field is cleared and the later fallbacks are tried.
        if (connection.getBooleanProperty("AllowPreparedStatement", false) && connection.supports(Capability.SupportPreparedQuerySchema, true)) {
            String prepareSql = preparedStmt.getSql();
            execPreparedSSqlNonCursor = connectionFactory.createCommand(connection, 1, prepareSql);
            execPreparedSSqlNonCursor.prepare();
            if (execPreparedSSqlNonCursor.getSchema() != null) {
                return execPreparedSSqlNonCursor.getSchema();
            }
            execPreparedSSqlNonCursor = null;
        }

        if (parsedStatement.getType() == StatementType.EXEC && findStatement().getSettings().isExecuteForSchema()) {
            // The status starts at 1. The result set is always closed after its columns are read,
            // and a failing close is swallowed.
            Holder<Integer> status = new Holder<>(1);
            Holder<RowReader> resultSet = new Holder<>();
            executeSingleQuery(parsedStatement, 0, 2, true, resultSet, status);
            try {
                return new ColumnSource2(NameValueListUtil.toColumnList(((RowReader) resultSet.value).getColumns()), null);
            } finally {
                try {
                    ((RowReader) resultSet.value).close();
                } catch (Exception e2) {
                }
            }
        }

        // otherwise describe the result through a query over the same table and columns
        String sql = null;
        if (preparedStmt.getSelect() != null) {
            sql = parsedStatement.getSql();
        } else if (preparedStmt.getInsert() != null) {
            NodeList insertFields = new NodeList<>();
            insertFields.addAll(parsedStatement.getStatement().getColumns());
            TableRef target = new TableRef(sqlType);
            target.setTable(parsedStatement.getStatement().getTable());
            target.setColumns((NodeList) insertFields.clone());
            if (target.getColumns().size() > 0) {
                sql = SqlWriter.forDialect(sqlType).write(target);
            }
        } else if (preparedStmt.getUpdate() != null) {
            // An UPDATE is described by its SET columns followed by the columns used in its WHERE
            // clause.
            List fieldNames = new ArrayList<>();
            ValueConverter2.collectColumns((Expression) parsedStatement.getStatement().getWhere(), fieldNames);
            NodeList replaceFields = new NodeList<>();
            replaceFields.addAll(parsedStatement.getStatement().getColumns());
            replaceFields.addAll(fieldNames);
            TableRef target = new TableRef(sqlType);
            target.setTable(parsedStatement.getStatement().getTable());
            target.setColumns((NodeList) replaceFields.clone());
            if (target.getColumns().size() > 0) {
                sql = SqlWriter.forDialect(sqlType).write(target);
            }
        } else if (preparedStmt.getDelete() != null) {
            // A DELETE is described only by the columns used in its WHERE clause. Without a WHERE
            // column there is no SQL.
            List fieldNames = new ArrayList<>();
            ValueConverter2.collectColumns((Expression) parsedStatement.getStatement().getWhere(), fieldNames);
            NodeList replaceFields = new NodeList<>();
            replaceFields.addAll(fieldNames);
            TableRef target = new TableRef(sqlType);
            target.setTable(parsedStatement.getStatement().getTable());
            target.setColumns((NodeList) replaceFields.clone());
            if (target.getColumns().size() > 0) {
                sql = SqlWriter.forDialect(sqlType).write(target);
            }
        } else if (preparedStmt.getStatement() != null) {
            sql = null;
        } else if (findStatement().getConnection().hasCapability(Capability.SupportSchemaOnlyQuery)) {
            sql = preparedStmt.getSql();
        }

        if (Strings.isNullOrEmpty(sql)) {
            log(5, "SQLPrepare", "Unable to prepare for the statement: {0}", new Object[]{parsedStatement.getSql()});
            return null;
        }
        ResultSetInfo command = connectionFactory.createCommand(connection, 1, sql);
        // The command type is set before the query runs so that only the result shape is fetched;
        // the rows are closed as soon as the columns are read.
        command.setCommandType(2);
        RowReader resultSet = command.executeQuery(command.getCommandText());
        try {
            return new ColumnSource2(NameValueListUtil.toColumnList(resultSet.getColumns()), null);
        } finally {
            try {
                resultSet.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Parses sql and records the mode. A normalize failure is kept as a general error, but the
     * response builder still runs, and a non-null status from it wins. An MSysConf query then
     * replaces the result with a table-not-found error.
     */
    private SqlResult execute(String sql, int mode) {
        SqlResult sqlResult = null;

        parsedStatement = ParsedStatement.parse(sql, this.findStatement().getConnection().getDialect());

        boolean ugly = findStatement().getConnection().isPassthrough();
        this.mode = mode;

        if (!ugly) {
            try {
                normalizeSql(sql);
                // In connection mode 1 a parameter record is created for each argument, numbered
                // from 1. For example, 3 arguments create records 1, 2 and 3.
                if (this.connectionMode == 1 && parsedStatement != null) {
                    int i = 0;
                    NodeList expressions = parsedStatement.getStatement().getArguments();
                    int j = 0;
                    while (j < expressions.size()) {
                        appParamDescriptors.getRecord(i + 1, true);
                        j++;
                        i++;
                    }
                }
            } catch (Exception e4) {
                sqlResult = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e4));
            }
        }

        SqlResult responseBuilderStatus = buildResponse(findStatement(), parsedStatement);
        if (responseBuilderStatus != null) {
            return responseBuilderStatus;
        }

        try {
            // queries on MSysConf are answered with an error and turn on Access linked mode
            if (parsedStatement != null && parsedStatement.getSelect() != null && this.isSysConfQuery(parsedStatement.getSelect())) {
                AccessLinkedMode.enabled = true;

                // The cache setting is decided only when it has not been set before. It becomes
                // true only when Access linked mode support is on and the multiple-id select
                // capability is missing or cache use in linked mode is asked for.
                if (findStatement().getSettings().getUseCache() == null) {
                    findStatement().getSettings().setUseCache(false);
                    boolean supportAccessLinkedMode = Strings.toBoolean(findStatement().getConnection().getProperty("SupportAccessLinkedMode"), true);
                    if (supportAccessLinkedMode &&
                            (!Capabilities.current.isSupported(Capability.SupportsAccessMultipleIdSelect) || Strings.toBoolean(findStatement().getConnection().getProperty("UseCacheInAccessLinkedMode"), false))) {
                        findStatement().getSettings().setUseCache(true);
                    }
                }
                String errorMessage = "The MSysConf table is not supported by this ODBC driver.";
                // Version 3 and above get the ODBC 3 table-not-found state; older versions get the
                // ODBC 2 form.
                sqlResult = this.version >= 3 ? SqlErrors.TABLE_NOT_FOUND.withMessage(errorMessage) : SqlErrors.TABLE_NOT_FOUND_ODBC2.withMessage(errorMessage);
            }
            // The linked mode flag is global, so once it is enabled every statement that runs
            // afterwards turns off multiple-id select.
            if (AccessLinkedMode.enabled != null && AccessLinkedMode.enabled.booleanValue()) {
                findStatement().getSettings().setMultipleIdSelect(false);
                findStatement().getSettings().setAccessLinkedMode(true);
            }
        } catch (Exception e1) {
            this.ssqlColumnSource2 = null;
            sqlResult = SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e1));
            // Any exception other than a CollectorException is rebuilt with the general error
            // state and code. Its own message is used, or the default one when that message is
            // null.
            if (!(e1 instanceof CollectorException)) {
                sqlResult = new SqlResult(SqlErrors.GENERAL_ERROR.getState(), SqlErrors.GENERAL_ERROR.getNativeCode(), Strings.getMessage(e1) == null ? SqlErrors.GENERAL_ERROR.getMessage() : Strings.getMessage(e1));
            }
        }
        return sqlResult;
    }

    private void normalizeSql(String sql) throws Exception {
        if (findStatement().getConnection().isPassthrough()) {
            return;
        }

        if (parsedStatement.getType() == StatementType.UNKNOWN) {
            SqlScanner scanner = new SqlScanner(sql);
            Token input = scanner.nextToken();
            String finalSql = sql;
            // ODBC escape form: {[? =] call ...}
            if (input.text.equals("{")) {
                // The braces are stripped, along with a leading "? =" return marker, and the inner
                // call is parsed again.
                finalSql = removeSuffix(removePrefix(finalSql.trim(), "{"), "}");
                Token[] inputs = scanner.nextTokens(2);
                if (inputs[0].matches("?") && inputs[1].matches("=")) {
                    finalSql = removePrefix(removePrefix(finalSql.trim(), "?").trim(), "=").trim();
                }
                parsedStatement = ParsedStatement.parse(finalSql, this.findStatement().getConnection().getDialect());
            }
        }

        StatementType type = parsedStatement.getType();
        // EXEC and CALL are rewritten into a single exec form that names each argument.
        // Procedure-style statements take their names from the parameter metadata in order;
        // arguments beyond the known parameters, or parameters beyond the given arguments, are
        // dropped.
        if (type == StatementType.EXEC || type == StatementType.CALL) {
            SqlStatement expr = parsedStatement.getStatement();
            NodeList references = new NodeList<>();
            if (expr instanceof ExpressionVisitorImpl) {
                MetadataList params = new MetadataList(getProcedureParams(expr.getTable()));
                for (int i = 0; i < params.count(); i++) {
                    String columName = null;
                    ColumnReference columnReference = null;
                    NodeList exprList = expr.getArguments();
                    ColumnReference colRef = i < exprList.size() ? (ColumnReference) exprList.get(i) : null;
                    if (colRef != null) {
                        columName = ((Column) params.itemAt(i)).getName();
                        // A parameter marker becomes a named "@" reference; any other argument
                        // keeps its value.
                        if (colRef.isParameter()) {
                            columnReference = new ColumnReference("@" + columName, null);
                        } else {
                            columnReference = new ColumnReference(colRef.getValue());
                        }
                    }
                    if (columName != null && columnReference != null) {
                        TableReference tableReference = new TableReference(columName, columnReference);
                        references.add(tableReference);
                    }
                }
            } else if (expr instanceof ValueVisitorImpl) {
                NodeList expressions = expr.getColumns();
                for (int i = 0; i < expressions.size(); i++) {
                    String columName = null;
                    ColumnReference columnReference = null;
                    ColumnReference colRef = (ColumnReference)((Reference)expressions.get(i)).getValue();
                    if (colRef != null) {
                        columName = removePrefix(((Reference)expressions.get(i)).getName(), "@");
                        if (colRef.isParameter()) {
                            columnReference = new ColumnReference("@" + columName, null);
                        } else {
                            columnReference = new ColumnReference(colRef.getValue());
                        }
                    }
                    if (columName != null && columnReference != null) {
                        TableReference tableReference = new TableReference(columName, columnReference);
                        references.add(tableReference);
                    }
                }
            } else {
                throw parsedStatement.getError();
            }
            ValueVisitorImpl execStmt = new ValueVisitorImpl(expr.getTable(), references, this.findStatement().getConnection().getDialect());
            parsedStatement = ParsedStatement.parse(SqlWriter.standard().write(execStmt), this.findStatement().getConnection().getDialect());
        }
        if (parsedStatement.getError() != null) {
            throw parsedStatement.getError();
        }
    }

    /**
     * A failed metadata lookup is logged and yields no parameters, so the rewrite then drops every
     * argument.
     */
    private Column[] getProcedureParams(StatementNode descriptor) {
        try {
            return findStatement().getConnection().getProcedureParameters(descriptor.getCatalog(), descriptor.getSchema(), descriptor.getName());
        } catch (Exception e) {
            this.log(4, null, "Error: GetProcedureParameters, \'{0}\' ",
                    new Object[] { Strings.getMessage(e) });
            return new Column[0];
        }
    }

    private void applyDefaultNames(Holder<String> catalogName, Holder<String> schemaName) {
        // Applies only when no catalog is given and the schema is exactly "CData"; both are then
        // replaced by the statement defaults.
        if (catalogName.value == null && "CData".equals(schemaName.value)) {
            catalogName.value = findStatement().getDefaultCatalog();
            schemaName.value = findStatement().getDefaultSchema();
        }
    }


    private String removeAtPrefix(String propName) {
        return unwrap(propName, "@");
    }


    private RowReader getCatalogs() throws Exception {
        Vector<Vector<String>> myRowData = new Vector<>();
        // Bit 1 of the flags controls whether catalogs are listed. With it clear, an empty result
        // with the same shape is returned.
        if ((findStatement().getCatalogFlags() & 1) > 0) {
            for (Catalog item : findStatement().getConnection().getCatalogs()) {
                // Each row has five cells matching the tables schema, with the catalog name in the
                // first.
                Vector<String> tmp = new Vector<>();
                tmp.add(item.getName());
                tmp.add(null);
                tmp.add(null);
                tmp.add(null);
                tmp.add(null);
                myRowData.add(tmp);
            }
        }
        return new QueryBuilder(findStatement().getConnection()).withRows(QueryBuilder.TABLES_SCHEMA, myRowData).build();
    }

    private RowReader getSchemas(String catalog) throws Exception {
        Vector<Vector<String>> myRowData = new Vector<Vector<String>>();

        if ((findStatement().getSchemaFlags() & 1) > 0) {
            for (Schema item : findStatement().getConnection().getSchemas(catalog)) {
                Vector<String> tmp = new Vector<String>();
                tmp.add(null);
                // The schema name goes in the second of the five cells.
                tmp.add(item.getName());
                tmp.add(null);
                tmp.add(null);
                tmp.add(null);
                myRowData.add(tmp);
            }
        }
        return new QueryBuilder(findStatement().getConnection()).withRows(QueryBuilder.TABLES_SCHEMA, myRowData).build();
    }

    private RowReader getTableTypes() throws Exception {
        Vector<Vector<String>> myRowData = new Vector<Vector<String>>();
        FieldNameSource titles = findStatement().getConnection().getTableTypes();
        for (String item : titles.getPrimaryTypes()) {
            Vector<String> tmp = new Vector<String>();
            tmp.add(null);
            tmp.add(null);
            tmp.add(null);
            // The type goes in the fourth cell. Primary types are listed before extra types.
            tmp.add(item);
            tmp.add(null);
            myRowData.add(tmp);
        }
        for (String item : titles.getExtraTypes()) {
            Vector<String> tmp = new Vector<String>();
            tmp.add(null);
            tmp.add(null);
            tmp.add(null);
            tmp.add(item);
            tmp.add(null);
            myRowData.add(tmp);
        }
        return new QueryBuilder(findStatement().getConnection()).withRows(QueryBuilder.TABLES_SCHEMA, myRowData).build();
    }

    private RowReader getTables(String catalogName, String schemaName, String tableName,
                                String[] types) throws Exception {

        // with metadata ids on, the wildcard characters are taken literally as well
        char[] meta = (this.metadataId == 1) ? ((char[]) (new char[] { '%', '_', '^', '[', ']', '\\' })) : ((char[]) (new char[] { '^', '[', ']' }));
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
        // An empty or null name adds no condition, so it matches everything.
        if (!Strings.isNullOrEmpty(catalogName)) {
            conditions.add(ValueConverter2.compare("CatalogName", Operator.LIKE, catalogName));
        }
        if (!Strings.isNullOrEmpty(schemaName)) {
            conditions.add(ValueConverter2.compare("SchemaName", Operator.LIKE, schemaName));
        }
        if (!Strings.isNullOrEmpty(tableName)) {
            conditions.add(ValueConverter2.compare("TableName", Operator.LIKE, tableName));
        }
        // The requested types are OR-ed together after any single quotes around them are removed,
        // and then AND-ed with the name filters.
        if (types != null && types.length > 0) {
            List filters = new ArrayList<>();
            for (int i = 0; i < types.length; i++) {
                filters.add(ValueConverter2.compare("TableType", Operator.EQUAL, unwrap(types[i], "'")));
            }
            conditions.add(ValueConverter2.combine(filters, LogicalOperator.Or));
        }
        FilterCondition filter = ValueConverter2.combine(conditions, LogicalOperator.And);
        return createQuery(findStatement().getConnection(), new StatementNode("sys_tables"), fields, filter).execute(FetchMode.DEFAULT);
    }

    private RowReader getColumns(String catalogName, String schemaName, String tableName,
                                 String columnName) throws Exception { 
        // The same escaping rule as in getTables applies here.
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
        return createQuery(findStatement().getConnection(), new StatementNode("sys_tablecolumns"), fields, filter).execute(FetchMode.DEFAULT);
    }

    private RowReader getPrimaryKeys(String catalogName, String schemaName, String tableName)
            throws Exception {

        NodeList fields = new NodeList<>();
        fields.add(new TableReference("CatalogName"));
        fields.add(new TableReference("SchemaName"));
        fields.add(new TableReference("TableName"));
        fields.add(new TableReference("ColumnName"));
        fields.add(new TableReference("KeySeq"));
        fields.add(new TableReference("KeyName"));

        List conditions = new ArrayList<>();
        // Key lookups compare names exactly rather than as patterns, so no escaping is done.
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
        return createQuery(findStatement().getConnection(), new StatementNode("sys_primarykeys"), fields, filter).execute(FetchMode.DEFAULT);
    }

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
        return createQuery(findStatement().getConnection(), new StatementNode("sys_foreignkeys"), fields, filter).execute(FetchMode.DEFAULT);
    }

}
