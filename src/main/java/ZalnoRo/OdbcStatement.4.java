package ZalnoRo;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OdbcStatement extends OdbcHandle {
	private CsvConnection connection;

	private ResultSetInfo statement;

	private ResultSetInfo pendingStatement;

	private DataSource resultSet;

	private Cursor nativeCursor;

	private ParsedStatement parsedStatement;

	private int state;

	private volatile boolean cancelled;

	private int lastGetDataColumn;

	private int getDataOffset;

	private String cursorName;

	private ColumnSet paramDescriptor;

	private ColumnSet implicitParamDescriptor;

	private ColumnSet rowDescriptor;

	private ColumnSet implicitRowDescriptor;

	private int queryTimeout;

	private int maxLength;

	private int concurrency;

	private int cursorType;

	private int cursorSensitivity;

	private ByteBuffer bookmarkPointer;

	private ColumnSet implParamDescriptor;

	private ColumnSet implicitImplParamDescriptor;

	private ColumnSet implRowDescriptor;

	private ColumnSet implicitImplRowDescriptor;

	private int keysetSize;

	private int asyncEnable;

	private int maxRows;

	private int noScan;

	private int simulateCursor;

	private int useBookmarks;

	private int retrieveData;

	private int rowNumber;

	private int metadataId;

	private int enableAutoIpd;

	private int odbcVersion;

	private Locale locale;

	private CursorBuffer cursorBuffer;

	private StatementOptions options;

	private TypeConverter typeConverter;

	private String datetimeFormat;

	private boolean fetchFailed;

	private boolean normalizeBitAsBool;

	/**
	 * Returns -1 when there is no result or its count cannot be read.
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
	 * Once an explicit descriptor is released, the statement reverts to the matching implicit
	 * descriptor.
	 */
	public void releaseColumnCache(ColumnSet prepared) {
		if (prepared == paramDescriptor) {
			paramDescriptor = implicitParamDescriptor;
		} else if (prepared == rowDescriptor) {
			rowDescriptor = implicitRowDescriptor;
		} else if (prepared == implParamDescriptor) {
			implParamDescriptor = implicitImplParamDescriptor;
		} else if (prepared == implRowDescriptor) {
			implRowDescriptor = implicitImplRowDescriptor;
		}
	}

	@Override
	public int free() {
		closeResults();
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
	 * Builds an INSERT from the result's columns, using the first column's table name, and runs
	 * it. An empty column list gives null and nothing runs.
	 */
	private SqlResult buildInsertStatement(DataSource rsi,
			int stmtType) {
		Column[] cols = null;
		try {
			cols = rsi.getColumns();
		} catch (Exception e1) {
			return SqlErrors.GENERAL_ERROR.withMessage(StringUtils
					.getMessage(e1));
		}

		if (cols.length > 0) {
			String tableName = cols[0].getTableName();
			StringBuilder buf = new StringBuilder();
			buf.append("INSERT INTO ").append(tableName).append(" (");
			StringBuilder temp = new StringBuilder();

			for (int i = 0; i < cols.length; i++) {
				ColumnData desc = paramDescriptor.getRecord(i + 1, true);
				String colName = cols[i].getName();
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

			buf.append(") VALUES (").append(temp).append(")");
			SqlResult result = execute(buf.toString(),
					stmtType);
			// A null or warning (1) result from preparing goes on to execution; any other result
			// is returned unexecuted.
			if (result == null || result.getCode() == 1) {
				return executeQuery(false);
			}

			return result;
		}

		return null;
	}

	/**
	 * Only identifier or parameter tokens whose text starts with "@" (after quoting) produce a
	 * name; everything else gives null.
	 */
	private String bindParameterName(Token token) {
		if (token != null && (token.type == TokenType.Identifier || token
				.type == TokenType.Parameter) && !StringUtils
				.isEmpty(token.text)) {
			String paramName = token.text;
			if (token.quoted) {
				paramName = quote(paramName, "\"");
			}

			if (paramName.startsWith("@")) {
				return normalizeSql(paramName, "@");
			}
		}

		return null;
	}

	/**
	 * Data-at-execution values are dropped after each run so the next execution asks for them
	 * again.
	 */
	private void clearCachedValues() {
		for (ColumnData desc : paramDescriptor.getRecords()) {
			if (desc != null) {
				ColumnData param = implParamDescriptor.getRecord(
						desc.getNumber(), false);
				if (param != null && desc.isDataAtExecution(desc.getNumber())) {
					if (param.value != null) {
						param.value = null;
					}
				}
			}
		}

	}

	/**
	 * Turns each implementation parameter whose number is at least paramsetSize into a named
	 * binding in batch. A null return means all parameters were read; a non-null return stops at
	 * the first failing value.
	 */
	private SqlResult fetchRowsIntoBatch(ParsedStatement stmt,
			int paramset, int paramsetSize, boolean resetStmt, BatchList batch) {
		SqlResult result = null;
		List<Token> paramNames = null;
		if ((result = checkParameters(paramset)) != null) {
			return result;
		} else {
			Long colLengthPtr = null;
			StringBuffer dbg = legacyMode ? null
					: new StringBuffer();

			for (ColumnData param : implParamDescriptor.getRecords()) {
				if (paramNames == null) {
					ExpressionVisitor select = stmt
							.getSelect();
					paramNames = new ArrayList<>();
					if (select != null) {
						for (ColumnReference value : select.getColumns()) {
							paramNames.add(new Token(value.getName(), false, null, null,
									TokenType.Identifier));
						}
					}
				}

				// nameIndex maps the parameter number onto the select's column list after
				// subtracting paramsetSize, so callers must pass the same offset they used to
				// number the parameters.
				if (param != null && param.getNumber() >= paramsetSize) {
					int nameIndex = param.getNumber() - paramsetSize;
					String name = null;
					// With resetStmt the declared name is used without its leading "@"; otherwise
					// the name comes from the select column at nameIndex.
					if (resetStmt && param.unnamed == 0) {
						name = param.name;
						if (name != null && name.startsWith("@")) {
							name = name.substring(1);
						}
					} else {
						// When no column lines up, the parameter is skipped unless
						// QueryPassthrough is on, in which case its number is used as the name.
						if (nameIndex <= -1 || nameIndex >= paramNames.size()) {
							if (!getConnection().getConfig().getBoolean("QueryPassthrough", false)) {
								continue;
							}

							name = StringUtils.format("{0}",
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

					ColumnData p1 = paramDescriptor.getRecord(param.getNumber(),
							false);
					// The bind offset is read once and reused for every parameter in this
					// paramset.
					if (colLengthPtr == null) {
						colLengthPtr = 0L;
						if (paramDescriptor.getBindOffsetPointer() != null) {
							colLengthPtr = ByteWriter.getLong(paramDescriptor
									.getBindOffsetPointer(), 0);
						}
					}

					Holder<Object> value1 = new Holder<>();
					// Output-only parameters (type 4) have no input value to read, so value1 stays
					// null for them.
					if (param.parameterType != 4) {
						result = readParameterValue(
								p1.getNumber(), p1.type, paramset,
								paramDescriptor.getBindType(),
								colLengthPtr.longValue(),
								p1.dataPointer, p1.indicatorPointer,
								p1.getIndicator(paramset), dbg,
								value1);
						if (result != null) {
							return result;
						}
					}

					// Byte-array values are wrapped in a stream before binding.
					if (value1.value instanceof byte[]) {
						value1.value = new ByteArrayInputStream((byte[]) value1.value);
					}

					ParamBinding attr;
					boolean bound = !ParamBinder
							.isBinaryType(p1.type);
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

					// VARCHAR (12) is the fallback when no type mapping applies.
					int sqlType = 12;
					if (p1 != null) {
						sqlType = ParamBinder.mapType(1,
								ParamBinder.mapType(3, p1.type, 12),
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
	 * For call statements, copies the first result row into the bound output parameters (type 4)
	 * by matching each parameter's name to a result column. Unnamed parameters take the select
	 * column at position number - 1.
	 */
	private void bindOutputParameters(ParsedStatement stmt,
			Holder<DataSource> rsinfo) throws Exception {
		if (stmt.isCall() && stmt.getSelect() != null && rsinfo.value != null) {
			Column[] outputCols = rsinfo.value
					.getColumns();
			NodeList<ColumnReference> resultCols = stmt.getSelect().getColumns();
			List<Integer> colRefs = new ArrayList<>();
			ColumnMap outputColsMap = new ColumnMap(
					outputCols);
			Long colLengthPtr = null;

			for (ColumnData param : implParamDescriptor.getRecords()) {
				int placemarkCol = -1;
				if (param != null && param.parameterType == 4) {
					String name;
					if (param.unnamed == 0) {
						name = param.name;
					} else {
						int i = param.getNumber() - 1;
						if (i >= 0 && i < resultCols.size()) {
							name = resultCols.get(i).getName();
						} else {
							name = null;
						}
					}

					if (name != null) {
						if (name.startsWith("@")) {
							name = name.substring(1);
						}

						if (outputColsMap.contains(name)) {
							placemarkCol = outputColsMap.indexOf(name, null);
						}
					}
				}

				// colRefs holds one entry per implementation record, with -1 where there is no
				// match; the second loop looks entries up by parameter number, so record order and
				// numbering must match.
				colRefs.add(Integer.valueOf(placemarkCol));
			}

			// The result is wrapped so it can be rewound to position -1 after the first row is
			// consumed, leaving the rows readable from the start afterwards.
			rsinfo.value = new ResultWrapper(rsinfo.value);
			if (rsinfo.value.next()) {
				for (ColumnData param : implParamDescriptor.getRecords()) {
					int placemarkCol = colRefs.get(
							param == null ? 0 : param.getNumber());
					if (placemarkCol != -1) {
						if (colLengthPtr == null) {
							colLengthPtr = 0L;
							if (paramDescriptor.getBindOffsetPointer() != null) {
								colLengthPtr = ByteWriter.getLong(paramDescriptor
										.getBindOffsetPointer(), 0);
							}
						}

						ColumnData p = paramDescriptor.getRecord(param.getNumber(),
								false);
						if (p == null) {
							continue;
						}
						SqlResult result = this.readColumnValue(
								rsinfo.value,
								placemarkCol + 1, p.type, 0, paramDescriptor.getBindType(),
								colLengthPtr.longValue(), p.bufferLength, p.indicatorPointer,
								p.getLengthPointer(), p, param, null);
						if (result != null) {
							// A failure on one output value is posted as a diagnostic and does not
							// stop the remaining parameters.
							this.addDiagnostic(result);
						}
					}
				}

				rsinfo.value.setPosition(-1);
			}
		}

	}

	/**
	 * Runs the statement once for paramset 0. A statement prepared ahead of time is used once and
	 * cleared; otherwise a new one is created from the SQL.
	 */
	private SqlResult executeSingleQuery(ParsedStatement stmt,
			int paramset, int paramCount, boolean resetStmt,
			Holder<DataSource> ds, Holder<Integer> outRows) {
		ds.value = null;
		int expected_rows = outRows.value.intValue();
		BatchList params = new BatchList();
		SqlResult result;
		if ((result = this.fetchRowsIntoBatch(stmt, paramset, expected_rows,
				resetStmt, params)) != null) {
			return result;
		} else {
			this.clearCachedValues();
			if (this.pendingStatement == null) {
				DriverFactory drvRes = this.getConnection().getConfig().getDriverFactory();

				try {
					this.statement = drvRes.createStatement(this.getConnection()
							.getConfig(), 1, stmt.getSql());
				} catch (Exception e) {
					return SqlErrors.STATEMENT_ERROR.withMessage(StringUtils
							.getMessage(e));
				}
			} else {
				this.statement = this.pendingStatement;
				this.pendingStatement = null;
			}

			stmt.getSelect();
			this.statement.setParameterCount(paramCount >= 0 ? paramCount : 0);
			this.statement.setParameters(params);
			this.getConnection().getConfig().getBoolean("offline", false);
			boolean offline = this.getConnection().getProperties()
					.getOfflineMode() != null && this.getConnection().getProperties()
					.getOfflineMode().booleanValue();

			try {
				ds.value = this.statement.execute(this.statement.getCommandText());
			} catch (Exception e) {
				result = new SqlResult(-1, "HY000", StringUtils
						.getMessage(e));
			}

			// A cancel observed after execution resets the statement and replaces any execution
			// error with the cancelled state for the active ODBC version.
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
	 * Adds every paramset to a batch, flushing and reopening it every BatchSize rows when that
	 * setting is positive; e.g. BatchSize 100 with 250 rows flushes at 100 and 200, then once more
	 * at the end.
	 */
	private SqlResult executeBatchQuery(ParsedStatement stmt,
			int paramset, int paramsetCount, boolean continueAfterError,
			Holder<DataSource> ds, Holder<Integer> outRows) {
		ds.value = null;
		SqlResult result = null;
		Holder<Integer> rows = new Holder<>(Integer.valueOf(0));
		Holder<ParamInfo> batch = new Holder<>(null);
		int bsz = this.getConnection().getConfig()
				.getInt("BatchSize", 0);
		if ((result = this.openBatchSource(batch)) != null) {
			return result;
		} else {
			try {
				int res = this.paramDescriptor.getArraySize();

				for (; paramset < res; ++paramset) {
					if (bsz > 0 && paramset != 0 && paramset % bsz == 0) {
						SqlResult rowres = this.flushBatchCounts(
								batch.value, rows);
						// Only the first flush/close/open error is kept, so later errors never
						// overwrite it.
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
					// A row that fails to bind returns at once; the finally block still closes the
					// batch.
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

			// The outcome is a row-count-only result carrying the total from all flushes.
			SqlResult cursorResult = this.openCursor(ds,
					rows.value.intValue());
			if (cursorResult != null && result == null) {
				result = cursorResult;
			}

			return result;
		}
	}

	private SqlResult openBatchSource(
			Holder<ParamInfo> batch) {
		SqlResult result = null;

		try {
			batch.value = this.getConnection().getConfig()
					.createBatch(this.parsedStatement.getSelect());
			if (batch.value instanceof BatchSource) {
				((BatchSource) batch.value)
						.prepare(this.parsedStatement);
			}
		} catch (Exception e) {
			result = new SqlResult(-1, "HY000", StringUtils
					.getMessage(e));
		}

		return result;
	}

	private SqlResult addBatchRow(
			ParamInfo batch, int paramset, int paramsetSize,
			boolean resetStmt) {
		BatchList params = new BatchList();
		SqlResult result = this.fetchRowsIntoBatch(this.parsedStatement, paramset,
				paramsetSize, resetStmt, params);
		if (result != null) {
			return result;
		} else {
			try {
				batch.addBatch(this.parsedStatement, params);
			} catch (Exception e) {
				result = new SqlResult(-1, "HY000", StringUtils
						.getMessage(e));
			}

			return result;
		}
	}

	/**
	 * Adds every per-statement count into outRows, then checks each entry for an error. When a
	 * later error appears, the earlier one is passed to cancel and the latest is returned.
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
			return new SqlResult(-1, "HY000", StringUtils
					.getMessage(e));
		}

		for (; i < length; i++) {
			Exception ex = batch.getBatchError(i);
			SqlResult err = ex == null
					? null
					: SqlErrors.GENERAL_ERROR
							.withMessage(StringUtils.getMessage(ex));
			if (err != null) {
				if (result != null) {
					this.cancel(result);
				}

				result = err;
			}
		}

		return result;
	}

	private SqlResult closeBatchSource(
			Holder<ParamInfo> batch) {
		SqlResult result = null;

		try {
			batch.value.close();
		} catch (Exception e) {
			// Close and release failures are warnings (code 1), not failures.
			result = new SqlResult(1, "HY000", StringUtils
					.getMessage(e));
		}

		if (batch.value instanceof BatchSource) {
			try {
				((BatchSource) batch.value).release();
			} catch (Exception e) {
				if (result == null) {
					result = new SqlResult(1, "HY000",
							StringUtils.getMessage(
									e));
				}
			}
		}

		batch.value = null;
		return result;
	}

	private SqlResult openCursor(Holder<DataSource> ds,
			int rows) {
		SqlResult result = null;

		try {
			ds.value = new RowBuilder(this.getConnection().getConfig(),
					null).setUpdateCount(rows).build();
		} catch (Exception e) {
			result = new SqlResult(1, "HY000", StringUtils
					.getMessage(e));
		}

		return result;
	}

	/**
	 * Matches a query on table msysconf (any case) that selects exactly the two columns config and
	 * nvalue.
	 */
	private boolean isSysConfQuery(
			QueryBlock queryNode) {
		boolean match1 = false;
		boolean match2 = false;
		String fromClause = queryNode.getTableName();
		if (fromClause != null
				&& StringUtils.toLowerCase(fromClause).equals(
						"msysconf")) {
			match1 = true;
		}

		NodeList<ValueVisitor> rows = queryNode.getColumns();
		if (rows.size() == 2) {
			match2 = true;
		}

		if (match1 && match2) {
			for (ValueVisitor row : rows) {
				String columnName = StringUtils.toLowerCase(
						row.getName());
				if (!columnName.equals("config")
						&& !columnName.equals("nvalue")) {
					match2 = false;
				}
			}
		}

		return match1 && match2;
	}

	private SqlResult executeInitial() {
		return this.executeQuery(true);
	}

	/**
	 * Executes for every parameter row, then binds the result columns. Only results[0] is ever
	 * filled, so the per-row status array gets 0 for the first row when it succeeded and 5 for
	 * every other row.
	 */
	private SqlResult executeQuery(boolean continueAfterError) {
		this.resetState(false);
		SqlResult[] results = new SqlResult[this.paramDescriptor
				.getArraySize()];
		if (this.paramDescriptor.getArraySize() > 0
				&& this.parsedStatement != null) {
			Holder<DataSource> ds = new Holder<>();
			Holder<Integer> outRows = new Holder<>(
					Integer.valueOf(1));
			if (this.paramDescriptor.getArraySize() == 1) {
				results[0] = this.executeSingleQuery(this.parsedStatement, 0, 0,
						continueAfterError, ds, outRows);
			} else {
				results[0] = this.executeBatchQuery(this.parsedStatement, 0, 0,
						continueAfterError, ds, outRows);
			}

			this.resultSet = ds.value;
			if (this.resultSet != null) {
				try {
					this.bindOutputParameters(this.parsedStatement, ds);
					// bindOutputParameters may replace ds.value with a wrapper, and the cursor
					// must use that replacement.
					if (this.resultSet != ds.value) {
						this.resultSet = ds.value;
					}

					this.cursorBuffer = new CursorBuffer(
							this.getConnection().getConfig(), this.resultSet);
					this.bindColumns(this.resultSet.getColumns());
				} catch (Exception e) {
					// A failure while binding the result is reported only when execution itself
					// succeeded.
					if (results[0] == null) {
						results[0] = SqlErrors.GENERAL_ERROR.withMessage(
								StringUtils.getMessage(e));
					}
				}
			}

			if (this.implParamDescriptor.getStatusPointer() != null) {
				for (int i = 0; i < results.length; ++i) {
					ByteWriter.putShort(results[i] == null
							? (short) 0
							: (short) 5, this.implParamDescriptor.getStatusPointer(), i * 2);
				}
			}

			if (this.implParamDescriptor.getRowsProcessedPointer() != null) {
				ByteWriter.putInt(this.paramDescriptor.getArraySize(),
						this.implParamDescriptor.getRowsProcessedPointer(), 0);
			}
		}

		return results[0];
	}

	/**
	 * Restores every attribute to its default and creates new implicit descriptors; each explicit
	 * descriptor starts out as the same object as its implicit one.
	 */
	private void resetParams(CsvConnection dbc) {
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
		this.paramDescriptor = this.implicitParamDescriptor = dbc.createDescriptor();
		this.paramDescriptor.setDescriptorType(ColumnSet.APPLICATION);
		this.rowDescriptor = this.implicitRowDescriptor = dbc.createDescriptor();
		this.rowDescriptor.setDescriptorType(ColumnSet.APPLICATION);
		this.queryTimeout = 0;
		this.maxLength = 0;
		this.concurrency = 1;
		this.cursorType = 0;
		this.cursorSensitivity = 0;
		this.bookmarkPointer = null;
		this.implParamDescriptor = this.implicitImplParamDescriptor = dbc.createDescriptor();
		this.implParamDescriptor.setDescriptorType(ColumnSet.IMPLEMENTATION);
		this.implRowDescriptor = this.implicitImplRowDescriptor = dbc.createDescriptor();
		this.implRowDescriptor.setDescriptorType(ColumnSet.IMPLEMENTATION);
		this.keysetSize = 0;
		this.asyncEnable = 0;
		this.maxRows = 0;
		this.noScan = 0;
		this.simulateCursor = 0;
		this.useBookmarks = 0;
		this.retrieveData = 1;
		this.rowNumber = 0;
		this.metadataId = 0;
		this.enableAutoIpd = 0;
		this.odbcVersion = this.getConnection().getEnvironment().getOdbcVersion();
		this.legacyMode = this.getConnection().apiVersion < 4;
		this.typeConverter = new TypeConverter(
				this.context,
				new ByteWriter(dbc
						.getEncoding()));
		this.options = new StatementOptions();

		try {
			if (this.connection != null && this.connection.getConfig() != null) {
				this.datetimeFormat = this.connection.getConfig().getString(
						ConfigKey.SourceDatetimeStringFormat,
						(String) null);
				if (!StringUtils.isEmpty(
						this.connection.getProperties().getLocaleName())) {
					this.locale = new Locale(this.connection.getProperties().getLocaleName());
				}
			}
		} catch (Exception e) {
			// A failure while reading settings leaves the locale unset rather than failing the
			// reset.
			this.locale = null;
		}

		if (this.connection.getConfig() != null) {
			if (this.connection.getConfig().getBoolean(
					"SupportNativeDataType", false)) {
				this.nativeCursor = this.connection.getConfig().getNativeCursor();
			}

			if (this.connection.getConfig().getBoolean(
					"AllowNormalizeBitAsBool", false)) {
				this.normalizeBitAsBool = true;
			}
		}

	}

	/**
	 * Fetches up to the row-array size (capped by maxRows when nonzero) into the bound buffers and
	 * writes one row-status short per row, at byte offset row * 2, to rsd and to the
	 * implementation status array. Returns NO_DATA at once only when the very first row is
	 * missing; a later end of data stops the loop but still reports the rows already fetched.
	 */
	private int getData(ByteBuffer ard,
			ByteBuffer rsd) {
		if (this.resultSet == null) {
			return this.cancel(SqlErrors.INVALID_CURSOR_STATE);
		} else if (this.cancelled) {
			return this.cancel(this.odbcVersion == 3
					? SqlErrors.OPERATION_CANCELLED
					: SqlErrors.OPERATION_CANCELLED_V2);
		} else {
			List<SqlResult> errlist = new ArrayList<>();
			StringBuilder dbg = null;
			Long rcvCol0Ptr = null;
			int numInterfaces = this.maxRows == 0
					? this.rowDescriptor.getArraySize()
					: Math.min(this.rowDescriptor.getArraySize(), this.maxRows);
			int numErrs = 0;
			int numRows = 0;

			for (int row = 0; row < numInterfaces; ++row) {
				SqlResult status = null;
				SqlResult colStatus = null;
				if (!this.legacyMode) {
					dbg = new StringBuilder();
				}

				try {
					// Once a fetch has thrown, fetchFailed stays set, so every later call reports
					// NO_DATA instead of touching the result set again.
					if (this.fetchFailed || !this.resultSet.next()) {
						status = SqlErrors.NO_DATA;
						if (row == 0) {
							return this.cancel(status);
						}
					}
				} catch (Exception e) {
					this.fetchFailed = true;
					status = SqlErrors.GENERAL_ERROR
							.withMessage(StringUtils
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

					this.clearRowState(false);
					int columnCount = this.resultSet.getColumnCount();

					for (ColumnData arData : this.rowDescriptor.getRecords()) {
						SqlResult arTarget = null;
						if (arData == null || arData.getNumber() == 0 || arData.dataPointer == null) {
							continue;
						}

						// Bound records past the result's column count end the scan, so later
						// bound records in the same row are not read either.
						if (arData.getNumber() > columnCount) {
							break;
						}

						ColumnData dest = this.implRowDescriptor
								.getRecord(arData.getNumber(), false);
						if (dest == null) {
							arTarget = SqlErrors.INVALID_DESCRIPTOR_INDEX;
						}

						if (arTarget == null) {
							// The bind offset is read once per call and applied to every column of
							// every row in this fetch.
							if (rcvCol0Ptr == null) {
								rcvCol0Ptr = 0L;
								if (this.rowDescriptor
										.getBindOffsetPointer() != null) {
									rcvCol0Ptr = ByteWriter.getLong(this.rowDescriptor
											.getBindOffsetPointer(), 0);
								}
							}

							arTarget = this.readColumnValue(
									this.resultSet, arData.getNumber(),
									arData.type, row,
									this.rowDescriptor
											.getBindType(),
									rcvCol0Ptr.longValue(),
									arData.bufferLength,
									arData.indicatorPointer,
									arData.getLengthPointer(), arData,
									dest, dbg);
						}

						if (arTarget != null) {
							errlist.add(arTarget);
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

				if (rsd != null) {
					ByteWriter.putShort(
							(short) placemarkerStatus, rsd,
							row * 2);
				}

				if (this.implRowDescriptor.getStatusPointer() != null) {
					ByteWriter.putShort(
							(short) placemarkerStatus,
							this.implRowDescriptor.getStatusPointer(), row * 2);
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

				if (status != null) {
					break;
				}
			}

			if (ard != null) {
				ByteWriter.putInt(numRows, ard, 0);
			}

			if (this.implRowDescriptor.getRowsProcessedPointer() != null) {
				ByteWriter.putInt(numRows,
						this.implRowDescriptor.getRowsProcessedPointer(), 0);
			}

			// With a single-row array any column error makes the call fail (-1). With several rows
			// the call fails only when every counted row failed, and otherwise returns a warning
			// (1); e.g. 4 rows with 1 error gives code 1. The last error becomes the return value
			// and the earlier ones are posted as diagnostics.
			SqlResult result;
			if (numInterfaces == 1) {
				if (numErrs == 0) {
					result = null;
				} else {
					SqlResult last = errlist
							.remove(errlist.size() - 1);
					result = new SqlResult(-1,
							last.getState(), last
									.getMessage());
				}
			} else if (numErrs == 0) {
				result = null;
			} else if (numErrs == numRows) {
				SqlResult last = errlist
						.remove(errlist.size() - 1);
				result = new SqlResult(-1,
						last.getState(), last
								.getMessage());
			} else {
				SqlResult last = errlist
						.remove(errlist.size() - 1);
				result = new SqlResult(1, last
						.getState(), last.getMessage());
			}

			for (SqlResult err : errlist) {
				this.addDiagnostic(err);
			}

			return this.cancel(result);
		}
	}

	/**
	 * Columns are numbered from 1 in the row descriptor. When the first column reports index 0 or
	 * less, every index is shifted up by one; e.g. 0,1,2 becomes 1,2,3.
	 */
	private void bindColumns(Column[] cols)
			throws Exception {
		if (cols != null) {
			// zero-based column indexes are shifted to one-based records
			boolean zeroBased = true;
			if (cols.length > 0 && cols[0].getIndex() > 0) {
				zeroBased = false;
			}

			for (Column col : cols) {
				int index = col.getIndex();
				if (zeroBased) {
					index++;
				}
				this.bindParam(this.implRowDescriptor.getRecord(index, true), col);
			}
		}

	}
}
