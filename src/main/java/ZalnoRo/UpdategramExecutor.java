/*
 * Runs an updategram. It parses the request source into sync blocks, runs each block, and returns
 * a result whose row count is the total rows affected. A block with one record runs as a single
 * query through QueryExecutor. A block with several records runs statement by statement through a
 * ParamInfo taken from the context for the first statement's table; that ParamInfo's counts and
 * errors are gathered after the block. Errors from every block are collected under their block
 * number and thrown together at the end, so later blocks still run after one fails.
 */
package ZalnoRo;

import java.util.List;

class UpdategramExecutor extends ResultSetInfo {
    @Override // ZalnoRo.ResultSetInfo
    protected void prepare() throws Exception {
    }

    @Override // ZalnoRo.ResultSetInfo
    protected RowReader postProcess(RowReader reader) throws Exception {
        return reader;
    }

    @Override // ZalnoRo.ResultSetInfo
    protected RowReader execute() throws Exception {
        ParamInfo paramsInfo = null;
        ExecutionRequest request = Engine.current();
        String source = request.getSource();
        UpdategramParser parser = new UpdategramParser(source);
        StringBuilder errors = new StringBuilder();
        int syncCounter = 1;
        RecordList[] syncs = parser.blocks();
        // Multiple blocks are refused only when enablemultiplesyncs is set to a non-empty value
        // that parses as false. Unset or empty allows them.
        if (syncs.length > 1 && !isMultipleSyncsEnabled()) {
            throw SqlErrors.create("ExecutionException", "Multiple sync blocks were detected but EnableMultipleSyncs was set to false.", new Object[0]);
        }
        int rowsAffected = 0;
        ValueConverter converter = this.context.getConverter();
        for (RecordList syncList : syncs) {
            try {
                if (syncList.size() == 1) {
                    Record syncParms = syncList.get(0);
                    String sql = syncParms.getQuery(Identifiers.unwrap(getContext().getSourceName()));
                    List<FieldEntry> fields = syncParms.fields;
                    // params is shared by every record, so it is cleared before each record's
                    // fields are converted by type code and added.
                    this.params.clear();
                    for (FieldEntry field : fields) {
                        int type = TypeCodes.toTypeCode(field.type);
                        Object value = converter.convert(field.value, type, 0);
                        this.params.add(new ParamValue(field.name, value));
                    }
                    RowReader reader = null;
                    try {
                        reader = runSync(sql, this.params);
                        // Only positive row counts are added, so a negative count from the reader
                        // never lowers the total.
                        if (reader.getRowCount() > 0) {
                            rowsAffected += reader.getRowCount();
                        }
                    } finally {
                        if (reader != null) {
                            // The reader is reset in the finally block, even when the count step
                            // throws. If runSync itself throws, reader is still null and nothing
                            // is reset.
                            reader.reset();
                        }
                    }
                } else {
                    int i = 0;
                    while (true) {
                        if (i >= syncList.size()) {
                            break;
                        }
                        ParsedStatement stmt = ParsedStatement.parse(syncList.get(i).getSql());
                        // paramsInfo is built once per block, from its first statement's table, and
                        // holds that block's per-row counts.
                        if (paramsInfo == null) {
                            paramsInfo = this.context.getParamInfo(stmt.getTableName());
                        }
                        List<FieldEntry> fields2 = syncList.get(i).fields;
                        this.params.clear();
                        for (FieldEntry field2 : fields2) {
                            int type2 = TypeCodes.toTypeCode(field2.type);
                            Object value2 = converter.convert(field2.value, type2, 0);
                            this.params.add(new ParamValue(field2.name, value2));
                        }
                        // Counts are not added here. They are read from paramsInfo after the block
                        // ends.
                        paramsInfo.execute(stmt, this.params);
                        i++;
                    }
                }
            } catch (Exception e) {
                // Messages are separated by the line.separator property, with "\r\n" passed as the
                // fallback.
                if (errors.length() > 0) {
                    errors.append(StringUtils.getProperty("line.separator", "\r\n"));
                }
                errors.append("Sync[" + syncCounter + "]: " + StringUtils.describe(e));
            }
            // This step also runs after an exception in a multi-record block, so statements that
            // finished before it are still counted. Example: counts [2, 1, 3] with an error only
            // at index 1 add 5 and one message. Single-record blocks leave paramsInfo null.
            if (paramsInfo != null) {
                int[] rowCount = paramsInfo.getCounts();
                if (rowCount != null) {
                    for (int i2 = 0; i2 < rowCount.length; i2++) {
                        Exception error = paramsInfo.getError(i2);
                        if (error == null) {
                            rowsAffected += rowCount[i2];
                        } else {
                            if (errors.length() > 0) {
                                errors.append(StringUtils.getProperty("line.separator", "\r\n"));
                            }
                            errors.append("Sync[" + syncCounter + "]: " + StringUtils.describe(error));
                        }
                    }
                }
            }
            // Resetting here gives the next block its own ParamInfo.
            paramsInfo = null;
            syncCounter++;
        }
        if (errors.length() > 0) {
            throw SqlErrors.create("ExecutionException", "Updategrams error: {0}", new Object[]{errors.toString()});
        }
        // The returned result carries only the total row count.
        return new ResultBuilder(this.context, null).setRowCount(rowsAffected).build();
    }

    private RowReader runSync(String sql, ParamList params) throws Exception {
        return new QueryExecutor().prepare(this.context, 1, sql).run(params);
    }

    private Boolean isMultipleSyncsEnabled() throws CollectorException {
        String enableMultipleSyncs = this.context.getSetting("enablemultiplesyncs");
        boolean enabled = true;
        // Only a non-empty setting is parsed, with false as the fallback argument. Otherwise the
        // default is true.
        if (enableMultipleSyncs != null && enableMultipleSyncs.length() > 0) {
            enabled = StringUtils.parseBoolean(enableMultipleSyncs, false);
        }
        return enabled;
    }
}
