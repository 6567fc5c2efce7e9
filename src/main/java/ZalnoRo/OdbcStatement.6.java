package ZalnoRo;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class OdbcStatement extends OdbcHandle
{
	private CsvConnection connection;
	private ResultSetInfo resultSetInfo;
	private Descriptor paramDescriptors;
	private Descriptor appParamBindings;
	private int escapeMode;
	private ByteReader byteReader;
	//true: boolean, false: byte
	private boolean bitAsBoolean;

	private DataSource getIndexInfo(String tableCat, String tableSchema, String tableName) throws Exception
	{
		// In escape mode 1, the LIKE wildcards % and _ and the backslash are escaped as well, so
		// arguments match literally. Otherwise % and _ keep their wildcard meaning and only ^, [
		// and ] are escaped.
		char[] escapeCharacters;
		if (1 == escapeMode)
			escapeCharacters = new char[] {'%', '_', '^', '[', ']', '\\'};
		else
			escapeCharacters = new char[] {'^', '[', ']'};

		tableCat = Strings.escape(tableCat, escapeCharacters);
		tableSchema = Strings.escape(tableSchema, escapeCharacters);
		tableName = Strings.escape(tableName, escapeCharacters);

		TableRef whereClause;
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

		// A null or empty argument adds no condition, so that part matches everything. With all
		// arguments empty, every row of the system table is returned, since conditions is then
		// empty.
		ArrayList conditions = new ArrayList();
		if (!Strings.isNullOrEmpty(tableCat))
			conditions.add(ValueConverter2.createCondition("CatalogName", Operator.LIKE, tableCat));
		if (!Strings.isNullOrEmpty(tableSchema))
			conditions.add(ValueConverter2.createCondition("SchemaName", Operator.LIKE, tableSchema));
		if (!Strings.isNullOrEmpty(tableName))
			conditions.add(ValueConverter2.createCondition("TableName", Operator.LIKE, tableName));

		whereClause = ValueConverter2.combine(conditions, LogicalOperator.And);

		// The column order is the order of the result set seen by callers, so adding or reordering
		// columns changes the positions they read.
		return createQuery(getConnection().getDatabase(),
			new StatementNode("sys_indexes"),
			columns,
			whereClause
		).execute(RowBatch.ALL);
	}

	private DataSource getProcedures(String procCat, String procSchema, String procName) throws Exception
	{
		char[] escapeCharacters;
		if (1 == escapeMode)
			escapeCharacters = new char[] {'%', '_', '^', '[', ']', '\\'};
		else
			escapeCharacters = new char[] {'^', '[', ']'};

		procCat = Strings.escape(procCat, escapeCharacters);
		procSchema = Strings.escape(procSchema, escapeCharacters);
		procName = Strings.escape(procName, escapeCharacters);

		TableRef whereClause;
		NodeList columns = new NodeList();
		columns.add(new TableReference("CatalogName"));
		columns.add(new TableReference("SchemaName"));
		columns.add(new TableReference("ProcedureName"));
		columns.add(new TableReference("ProcedureType"));
		columns.add(new TableReference("Description"));

		ArrayList conditions = new ArrayList();
		if (!Strings.isNullOrEmpty(procCat))
			conditions.add(ValueConverter2.createCondition("CatalogName", Operator.LIKE, procCat));
		if (!Strings.isNullOrEmpty(procSchema))
			conditions.add(ValueConverter2.createCondition("SchemaName", Operator.LIKE, procSchema));
		if (!Strings.isNullOrEmpty(procName))
			conditions.add(ValueConverter2.createCondition("ProcedureName", Operator.LIKE, procName));

		whereClause = ValueConverter2.combine(conditions, LogicalOperator.And);

		return createQuery(getConnection().getDatabase(),
			new StatementNode("sys_procedures"),
			columns,
			whereClause
		).execute(RowBatch.ALL);
	}

	private DataSource getProcedureColumns(String procCat, String procSchema, String procName, String columnName) throws Exception
	{
		char[] escapeCharacters;
		if (1 == escapeMode)
			escapeCharacters = new char[] {'%', '_', '^', '[', ']', '\\'};
		else
			escapeCharacters = new char[] {'^', '[', ']'};

		procCat = Strings.escape(procCat, escapeCharacters);
		procSchema = Strings.escape(procSchema, escapeCharacters);
		procName = Strings.escape(procName, escapeCharacters);
		columnName = Strings.escape(columnName, escapeCharacters);

		TableRef whereClause;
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
			conditions.add(ValueConverter2.createCondition("CatalogName", Operator.LIKE, procCat));
		if (!Strings.isNullOrEmpty(procSchema))
			conditions.add(ValueConverter2.createCondition("SchemaName", Operator.LIKE, procSchema));
		if (!Strings.isNullOrEmpty(procName))
			conditions.add(ValueConverter2.createCondition("ProcedureName", Operator.LIKE, procName));
		if (!Strings.isNullOrEmpty(columnName))
			conditions.add(ValueConverter2.createCondition("ColumnName", Operator.LIKE, columnName));

		whereClause = ValueConverter2.combine(conditions, LogicalOperator.And);

		return createQuery(getConnection().getDatabase(),
			new StatementNode("sys_procedureparameters"),
			columns,
			whereClause
		).execute(RowBatch.ALL);
	}

	/**
	 * Turns a value into its text form, choosing the pattern by sqlType: date codes 91 and 9 give
	 * a date only, time codes 92 and 10 give a time only, and anything else gives a full
	 * timestamp. Returns false for values that are neither String nor date-like, or when
	 * formatting throws. The String case returns the string unchanged.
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
				if ((sqlType == 91 || sqlType == 9))
				{
					strValue.value = new SimpleDateFormat("yyyy-MM-dd", locale).format(l_timestampValue);
				}
				else
				if ((sqlType == 92 || sqlType == 10))
				{
					// Milliseconds are shown only when the nanosecond part is nonzero. Time always
					// comes from the full Date, so any date part it carries is dropped for time
					// types.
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
	 * Reads one bound parameter value for a batch row. Each fixed-size type sits at rgbValueN +
	 * batchRowIndex * stride, where the stride is apTypeColumnN, or the C type's natural size when
	 * that is 0. For example, a long at row 3 with stride 0 is at rgbValueN + 24. Returns null on
	 * success, or an error result, in which case value may be stale or unset.
	 */
	private SqlResult readColumnValue(int columnNumber, int paramIndex, int batchRowIndex, long apTypeColumnN, long rgbValueN, ByteBuffer rgbValueBufPtr, long maxLength, long ardDataTypeN, StringBuffer l_debugLog, Holder<Object> value)
	{
		ColumnData descriptorRecord = paramDescriptors.getRecord(columnNumber, false);
		ColumnData bindingRecord = appParamBindings.getRecord(columnNumber, false);
		// A missing descriptor or binding record gives a null value with a null (success) result
		// rather than an error.
		if (null == descriptorRecord || null == bindingRecord)
		{
			value.value = null;
			return null;
		}
		else
		if (0 == ardDataTypeN)
		{
			if (null == descriptorRecord.getDataPointer())
			{
				//The user pointer is null
				ardDataTypeN = -3;
			}
		}
		else
		if (-1 == ardDataTypeN)
		{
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

		// When the row uses stored data, the bytes come from the binding's stored data instead of
		// the caller's buffer. Offset, stride and max length are zeroed, so every type reads from
		// position 0 of the copy, with batchRowIndex times the type's default stride, or times
		// maxLength (now 0) for character and binary data.
		if (descriptorRecord.usesStoredData(batchRowIndex))
		{
			if (null == bindingRecord.storedData)
				return SqlErrors.invalid_parameter;
			rgbValueBufPtr = ByteBuffer.wrap(bindingRecord.storedData.toByteArray());
			rgbValueN = 0;
			apTypeColumnN = 0;
			maxLength = 0;
		}

		SqlResult sqlResult = null;

		ByteReader l_byteReader = byteReader;
		switch(descriptorRecord.cType)
		{
		case -25:
		case -27:
			value.value = l_byteReader.readLong(
				rgbValueBufPtr,
				(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 8 : apTypeColumnN))
			);
			if (null != l_debugLog)
				l_debugLog.append(formatMessage("ReadMemory: {0} (SQL_C_SBIGINT), ", new Object[] {(Long)value.value}));
			break;
		case -16:
		case -18:
		case 4:
			value.value = l_byteReader.readInt(
				rgbValueBufPtr,
				(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 4 : apTypeColumnN))
			);
			if (null != l_debugLog)
				l_debugLog.append(formatMessage("ReadMemory: {0} (SQL_C_LONG), ", new Object[] {(Integer)value.value}));
			break;
		case -15:
		case -17:
		case 5:
			value.value = l_byteReader.readShort(
				rgbValueBufPtr,
				(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 2 : apTypeColumnN))
			);
			if (null != l_debugLog)
				l_debugLog.append(formatMessage("ReadMemory: {0} (SQL_C_SHORT), ", new Object[] {(Short)value.value}));
			break;
		case -26:
		case -28:
		case -6:
			value.value = l_byteReader.readTinyInt(
				rgbValueBufPtr,
				(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 1 : apTypeColumnN))
			);
			if (null != l_debugLog)
				l_debugLog.append(formatMessage("ReadMemory: {0} (SQL_C_TINYINT), ", new Object[] {(Byte)value.value}));
			break;
		case -7:
			value.value = l_byteReader.readBit(
				rgbValueBufPtr,
				(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 1 : apTypeColumnN))
			);
			// The driver-wide bitAsBoolean flag chooses between Boolean and the raw Byte for
			// SQL_C_BIT. Any nonzero byte counts as true.
			if (bitAsBoolean)
				value.value = !(0 == ((Byte)value.value).intValue());
			if (null != l_debugLog)
				l_debugLog.append(formatMessage("ReadMemory: {0} (SQL_C_BIT), ", new Object[] {value.value}));
			break;
		case 1:
			try
			{
				//The buffer holds a pointer to a length-prefixed block
				if (-99 == ardDataTypeN)
				{
					long slength = NativeMemoryUtil.readLong(
						rgbValueBufPtr,
						(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 8 : apTypeColumnN))
					);
					ByteBuffer buf = NativeMemory.NewDirectByteBuffer(slength);
					value.value = l_byteReader.readString(buf, 8, (int)NativeMemoryUtil.readLong(buf, 0));
				}
				else
					value.value = l_byteReader.readString(
						rgbValueBufPtr,
						(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? maxLength : apTypeColumnN)),
						(int)ardDataTypeN
					);
				if (null != l_debugLog)
					l_debugLog.append(formatMessage("ReadMemory: {0} (SQL_C_CHAR), ", new Object[] {value.value}));
			}
			catch(Exception e)
			{
				sqlResult = SqlErrors.general_error.withMessage(Strings.getMessage(e));
			}
			break;
		case -8:
			try
			{
				//The buffer holds a pointer to a length-prefixed block
				if (-99 == ardDataTypeN)
				{
					long slength = NativeMemoryUtil.readLong(
						rgbValueBufPtr,
						(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 8 : apTypeColumnN))
					);
					ByteBuffer buf = NativeMemory.NewDirectByteBuffer(slength);
					value.value = l_byteReader.readWideString(buf, 8, (int)NativeMemoryUtil.readLong(buf, 0));
				}
				else
					value.value = l_byteReader.readWideString(
						rgbValueBufPtr,
						(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? maxLength : apTypeColumnN)),
						(int)ardDataTypeN
					);
				if (null != l_debugLog)
					l_debugLog.append(formatMessage("ReadMemory: {0} (SQL_C_WCHAR), ", new Object[] {value.value}));
			}
			catch(Exception e)
			{
				sqlResult = SqlErrors.general_error.withMessage(Strings.getMessage(e));
			}
			break;
		case -2:
			try
			{
				//The buffer holds a pointer to a length-prefixed block
				if (-99 == ardDataTypeN)
				{
					long slength = NativeMemoryUtil.readLong(
						rgbValueBufPtr,
						(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 8 : apTypeColumnN))
					);
					ByteBuffer buf = NativeMemory.NewDirectByteBuffer(slength);
					value.value = l_byteReader.readBinary(buf, 8, (int)NativeMemoryUtil.readLong(buf, 0));
				}
				else
					value.value = l_byteReader.readBinary(
						rgbValueBufPtr,
						(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? maxLength : apTypeColumnN)),
						(int)ardDataTypeN
					);
				if (null != l_debugLog)
					l_debugLog.append(formatMessage("ReadMemory: {0} (SQL_C_BINARY), ", new Object[] {Strings.bytesToHex((byte[])value.value)}));
			}
			catch(Exception e)
			{
				sqlResult = SqlErrors.general_error.withMessage(Strings.getMessage(e));
			}
			break;
		case 2:
			try
			{
				NumericValue nv = l_byteReader.readNumeric(
					rgbValueBufPtr,
					(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 19 : apTypeColumnN))
				);
				int numNullBytes = 0;
				for (int i = nv.val.length - 1; i > -1 && nv.val[i] == 0; i--)
					numNullBytes++;
				//A long value has up to 8 bytes
				if (numNullBytes >= 8 && 0x00 == (0x0080 & nv.val[7]))
				{
					long longValue = 0x0000000000000000;
					for (int i = 0; i < nv.val.length; i++)
						longValue += ((long)(0xff & nv.val[i])) << (8 * i);
					// Fast path: the trailing 8 or more bytes are zero and bit 7 of byte 7 is
					// clear, so the magnitude fits in a non-negative long built little-endian. The
					// result is a Double, not a BigDecimal, and this path writes nothing to the
					// debug log.
					value.value = longValue / Math.pow(10, bindingRecord.scale) * ((1 == nv.sign) ? 1 : -1);
				}
				else
				{
					//Swap byte Endian
					for (int i = 0; i < 8; i++)
					{
						nv.val[i] ^= nv.val[15-i];
						nv.val[15-i] ^= nv.val[i];
						nv.val[i] ^= nv.val[15-i];
					}
					// After the swap val[0] is the most significant byte. If its top bit is set,
					// BigInteger reads the array as negative, so sign is applied only through
					// nv.sign below.
					BigInteger bigInt = new BigInteger(nv.val);
					BigDecimal decimalValue = new BigDecimal(
						bigInt,
						bindingRecord.scale
					);
					value.value = (1 == nv.sign) ? decimalValue : decimalValue.negate();
					if (null != l_debugLog)
						l_debugLog.append(formatMessage("ReadMemory: {0} (SQL_C_NUMERIC), ", new Object[] {value.value.toString()}));
				}
			}
			catch(Exception e)
			{
				sqlResult = SqlErrors.general_error.withMessage(Strings.getMessage(e));
			}
			break;
		case 7:
			value.value = l_byteReader.readFloat(
				rgbValueBufPtr,
				(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 4 : apTypeColumnN))
			);
			if (null != l_debugLog)
				l_debugLog.append(formatMessage("ReadMemory: {0} (SQL_C_FLOAT), ", new Object[] {(Float)value.value}));
			break;
		case 8:
			value.value = l_byteReader.readDouble(
				rgbValueBufPtr,
				(int)(rgbValueN + batchRowIndex * (0 == apTypeColumnN ? 8 : apTypeColumnN))
			);
			if (null != l_debugLog)
				l_debugLog.append(formatMessage("ReadMemory: {0} (SQL_C_DOUBLE), ", new Object[] {(Double)value.value}));
			break;
		case 91:
		case 9:
			try
			{
				DateValue dateValue = l_byteReader.readDate(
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
					l_debugLog.append(formatMessage("ReadMemory: {0}-{1}-{2} (SQL_C_DATE), ", new Object[] {dateValue.year, dateValue.month, dateValue.day}));
			}
			catch(Exception e)
			{
				sqlResult = SqlErrors.general_error.withMessage(Strings.getMessage(e));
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
				// Only the time part is meaningful, so the date is fixed at year 1, month 1, day 1
				// and the kind is set to 2. The fraction is not carried over.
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
					l_debugLog.append(formatMessage("ReadMemory: {0}:{1}:{2} (SQL_C_TIME), ", new Object[] {timeValue.hour, timeValue.minute, timeValue.second}));
			}
			catch(Exception e)
			{
				sqlResult = SqlErrors.general_error.withMessage(Strings.getMessage(e));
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
				// The fraction is divided by 100 before it is stored as ticks. For example, a
				// fraction of 500000000 gives 5000000 ticks.
				dtv.setTicks((long)(timestampValue.fraction / 100));
				dtv.setKind(0);
				value.value = dtv;
				if (null != l_debugLog)
					l_debugLog.append(formatMessage("ReadMemory: {0}-{1}-{2} {3}:{4}:{5}.{6} (SQL_C_TIMESTAMP), ",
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
				sqlResult = SqlErrors.general_error.withMessage(Strings.getMessage(e));
			}
			break;
		case 16385:
			try
			{
				TimeExtValue timeExtValue = l_byteReader.readTimeExt(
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
				dtv.setTicks((long)(timeExtValue.fraction / 100));
				dtv.setKind(2);
				value.value = dtv;
				if (null != l_debugLog)
					l_debugLog.append(formatMessage("ReadMemory: {0}:{1}:{2}.{3} (SQL_C_TIME_EXT), ",
						timeExtValue.hour,
						timeExtValue.minute,
						timeExtValue.second,
						timeExtValue.fraction
					));
			}
			catch(Exception e)
			{
				sqlResult = SqlErrors.general_error.withMessage(Strings.getMessage(e));
			}
			break;
		case -11:
			try
			{
				// The GUID is built as 8-4-4-4-12 hex digits from the data1, data2, data3 and
				// data4 fields, with the first two data4 bytes forming the fourth group.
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
					l_debugLog.append(formatMessage("ReadMemory: {0} (SQL_C_GUID), ",
						new Object[] {value.value}
					));
			}
			catch(Exception e)
			{
				sqlResult = SqlErrors.general_error.withMessage(Strings.getMessage(e));
			}
			break;
		default:
			//Unsupported data type
			sqlResult = SqlErrors.unsupported_type;
		}
		return sqlResult;
	}
}
