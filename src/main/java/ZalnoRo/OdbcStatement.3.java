package ZalnoRo;

import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * Statement handle that implements the ODBC statement functions.
 */
public class OdbcStatement extends OdbcHandle
{
	
	private CsvConnection connection;
	
	private ResultSetInfo bufferWriter;
	
	/**
	 * Holds the results from the last executing statement, if any.
	 */
	private RowReader resultSet;
	
	private ColumnSet paramDescriptors;
	
	private ColumnSet appRowDesc;
	
	private ColumnSet appColumnBindings;
	
	private ColumnSet appRowBindings;
	
	private int batchSize;

    private int cursorType;
    
	private int concurrency;
    
    private int fetchOffset;
    
    private int cursorType2;

    private int cacheMode;
    
	private ByteBuffer bookmarkBuffer;
	
	private ColumnSet appParamBindings;

	private ColumnSet defaultParamBindings;

	private ColumnSet appRowDescriptors;

	private ColumnSet implParamDescriptors;

	private int paramsBound;
	
	private int rowBindOffset;

	private int columnsCount;
	
	private int asyncEnable;

	private int numRows;
	
	private int rowsFetchedFlag;
	
	private int paramCountHint;
	
	private int colIndexHint;
	
	private int bulkOffset;
	
	private int bulkLength;
	
	private int bindState;
	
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
        // Every call is logged before any work, so attributes rejected by the switch still show up
        // in the trace.
        log(9999, "SQLSetStmtAttr", "attribute: {0}, value: {1}, stringLength: {2}, codepage: {3}", new Object[]{fOption, value, size, codepage});

        // Diagnostic records from an earlier call are dropped first, so only the outcome of this
        // attribute stays visible to the caller.
        clearRecords();
        
        // A null result means success. Each branch sets it only on a warning or an error, and
        // postResult turns it into the return code.
        SqlResult result = null;
        
        switch (fOption)
        {
            // Several attributes ignore the supplied value and store a fixed constant, so whatever
            // the caller passes has no effect on them.
            case -2:
                fetchOffset = 1;
                break;

            case -1:
                concurrency = 0;
                break;

            case 0:
                rowsFetchedFlag = 0;
                break;

            case 1:
                // This attribute and the others that call readInt take their value from the buffer
                // through nativeMemory. The buffer must therefore be readable for the attribute.
                columnsCount = ByteWriter.readInt(value, nativeMemory);
                break;

            case 2:
                numRows = 2;
                break;

            case 3:
                rowBindOffset = ByteWriter.readInt(value, nativeMemory);
                break;

            case 4:
                batchSize = 0;
                break;

            case 5:
                // This goes to the current column descriptor object. After case 10010 swaps that
                // descriptor, later calls write into the new one.
                appColumnBindings.setBindType(ByteWriter.readInt(value, nativeMemory));
                break;

            case 6: {
                // The value is read as a long and narrowed to int before it is checked.
                cursorType2 = (int)ByteWriter.readLong(value, nativeMemory);
                // Only 0 is kept. Any other request is forced back to 0 and reported as
                // OPTION_VALUE_CHANGED, so the stored value never ends up nonzero.
                if (cursorType2 != 0)
                {
                    cursorType2 = 0;
                    result = SqlErrors.OPTION_VALUE_CHANGED;
                }
                
                break;
            }

            case 7:
                cursorType = 1;
                break;

            case 8:
                paramsBound = 0;
                break;

            case 9: {
                // Both reads take their value from the same buffer. One call therefore sets
                // bindState and also the array size of the column bindings.
                bindState = ByteWriter.readInt(value, nativeMemory);
                appColumnBindings.setArraySize(ByteWriter.readInt(value, nativeMemory));
                break;
            }

            case 10:
                bulkOffset = 0;
                break;

            case 11:
                paramCountHint = ByteWriter.readInt(value, nativeMemory);
                break;

            case 12:
                bulkLength = 0;
                break;

            case 14:
                colIndexHint = ByteWriter.readInt(value, nativeMemory);
                break;

            case 15:
                cacheMode = ByteWriter.readInt(value, nativeMemory);
                break;

            case 16:
                bookmarkBuffer = null;
                break;

            case 17:
                // These pointer attributes keep the caller's buffer itself, not a value read from
                // it. Whatever the buffer holds later is what the descriptor sees.
                paramDescriptors.setBindOffsetPtr(value);
                break;

            case 18:
                paramDescriptors.setBindType(ByteWriter.readInt(value, nativeMemory));
                break;

            case 19:
                paramDescriptors.setArrayStatusPtr(value);
                break;

            case 20:
                appParamBindings.setArrayStatusPtr(value);
                break;

            case 21:
                appParamBindings.setRowsProcessedPtr(value);
                break;

            case 22:
                paramDescriptors.setArraySize(ByteWriter.readInt(value, nativeMemory));
                break;

            case 23:
                appColumnBindings.setBindOffsetPtr(value);
                break;

            case 24:
                appColumnBindings.setArrayStatusPtr(value);
                break;

            case 25:
                appRowDescriptors.setArrayStatusPtr(value);
                break;

            case 26:
                appRowDescriptors.setRowsProcessedPtr(value);
                break;

            case 27:
                appColumnBindings.setArraySize(ByteWriter.readInt(value, nativeMemory));
                break;

            // These three attributes are accepted and ignored. They return success without
            // changing any state.
            case 1226:
            case 1227:
            case 1228:
                break;

            // The buffer holds a native handle that is turned back into a Java object. A null
            // buffer or a handle that cannot be resolved both give INVALID_POINTER, and nothing is
            // changed.
            case 10010: {
                if (value == null)
                {
                    result = SqlErrors.INVALID_POINTER;
                    break;
                }

                Object col_binder = null;
                try
                {
                    col_binder = nativeMemory.PtrToObject(ByteWriter.readLong(value, nativeMemory));
                }
                catch (Exception e)
                {
                    result = SqlErrors.INVALID_POINTER;
                    break;
                }
                
                // Any resolved object that is not a ColumnSet, including null, puts back the
                // statement's own row bindings.
                if (col_binder instanceof ColumnSet)
                {
                    // A descriptor with alloc type 1 is accepted only when its owner matches the
                    // owner of the statement's own descriptor. Otherwise DESCRIPTOR_MISMATCH is
                    // returned and the current binding stays in place.
                    if (((ColumnSet)col_binder).getAllocType() == 1 && appRowBindings.getOwner() != ((ColumnSet)col_binder).getOwner())
                    {
                        result = SqlErrors.DESCRIPTOR_MISMATCH;
                        break;
                    }
                    
                    appColumnBindings = (ColumnSet)col_binder;
                    // The adopted descriptor is re-tagged as an application descriptor, so it
                    // takes on that role from now on.
                    appColumnBindings.setKind(ColumnSet.APP_DESC);
                }
                else
                {
                    appColumnBindings = appRowBindings;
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
                    param_binder = nativeMemory.PtrToObject(ByteWriter.readLong(value, nativeMemory));
                }
                catch (Exception e)
                {
                    result = SqlErrors.INVALID_POINTER;
                    break;
                }
                
                if (param_binder instanceof ColumnSet)
                {
                    // This is the same owner check as for column descriptors, here compared
                    // against appRowDesc.
                    if (((ColumnSet)param_binder).getAllocType() == 1 && appRowDesc.getOwner() != ((ColumnSet)param_binder).getOwner())
                    {
                        result = SqlErrors.DESCRIPTOR_MISMATCH;
                        break;
                    }
                    
                    paramDescriptors = (ColumnSet)param_binder;
                    paramDescriptors.setKind(ColumnSet.APP_DESC);
                }
                else
                {
                    // Anything that is not a ColumnSet puts back appRowDesc as the parameter
                    // descriptor.
                    paramDescriptors = appRowDesc;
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
                    row_binder = nativeMemory.PtrToObject(ByteWriter.readLong(value, nativeMemory));
                }
                catch (Exception e)
                {
                    result = SqlErrors.INVALID_POINTER;
                    break;
                }

                // Unlike the two cases above, this one and 10013 do no owner check. Any ColumnSet
                // is accepted and tagged IMP_DESC.
                if (row_binder instanceof ColumnSet)
                {
                    appRowDescriptors = (ColumnSet)row_binder;
                    appRowDescriptors.setKind(ColumnSet.IMP_DESC);
                }
                else
                {
                    // A non-ColumnSet value falls back to implParamDescriptors.
                    appRowDescriptors = implParamDescriptors;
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
                    param_binder = nativeMemory.PtrToObject(ByteWriter.readLong(value, nativeMemory));
                }
                catch (Exception e)
                {
                    result = SqlErrors.INVALID_POINTER;
                    break;
                }

                if (param_binder instanceof ColumnSet)
                {
                    appParamBindings = (ColumnSet)param_binder;
                    appParamBindings.setKind(ColumnSet.IMP_DESC);
                }
                else
                {
                    // A non-ColumnSet value falls back to defaultParamBindings.
                    appParamBindings = defaultParamBindings;
                }
                
                break;
            }

            case 10014:
                asyncEnable = ByteWriter.readInt(value, nativeMemory);
                break;
            
            default:
            	// Unknown attribute codes change nothing and report INVALID_ATTRIBUTE.
            	result = SqlErrors.INVALID_ATTRIBUTE;
            	break;
        }

        return postResult(result);
	}


	/**
	 * Sets the cursor concurrency, cursor type and rowset size through statement attributes.
	 * 
	 * @param fConcurrency The requested concurrency.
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
            // Each crowKeyset code selects which info type is queried for the concurrency bits.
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
            // An explicit keyset size must be strictly larger than the rowset size. For example,
            // keyset 10 with rowset 10 is rejected, while 11 with rowset 10 is accepted.
            if (crowKeyset <= crowRowset)
                return postResult(SqlErrors.INVALID_KEYSET_SIZE);

            prop = 151;
        }


        // check that the cursor supports the requested concurrency
        ByteBuffer props = ByteBuffer.allocate(4);
        int rc;

        // A positive code from getInfo is returned as it is, without going through postResult.
        if ((rc = getDbc().getInfo(prop, props, (short)0, null, 0)) > 0)
            return rc;

        // The info value is a bit mask. Concurrency 1, 2, 3 and 4 need bits 1, 2, 4 and 8. With
        // info 5, concurrency 1 and 3 pass, and 2 and 4 fail.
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
            // Concurrency values outside 1 to 4 are rejected before any attribute is changed.
            return postResult(SqlErrors.INVALID_CONCURRENCY);
        }

        // set the type of cursor
        int rc2;
        // The cursor type comes from paramsBound, not from crowKeyset. Each value is passed by way
        // of attribute 6, and that attribute only keeps 0.
        if (paramsBound == 0)
        {
            if ((rc2 = setStmtAttr(6, nativeMemory.NewDirectByteBuffer(0L), 0, codepage)) > 0)
                return rc2;
        }
        else if (paramsBound == -3)
        {
            if ((rc2 = setStmtAttr(6, nativeMemory.NewDirectByteBuffer(-3L), 0, codepage)) > 0)
                return rc2;
        }
        else if (paramsBound == -1)
        {
            if ((rc2 = setStmtAttr(6, nativeMemory.NewDirectByteBuffer(1L), 0, codepage)) > 0)
                return rc2;
        }
        else if (paramsBound == -2)
        {
            if ((rc2 = setStmtAttr(6, nativeMemory.NewDirectByteBuffer(2L), 0, codepage)) > 0)
                return rc2;
        }
        else
        {
            // When paramsBound is none of the special codes, the cursor type is set only if the
            // keyset is larger than the rowset.
            if (crowKeyset > crowRowset && (rc2 = setStmtAttr(6, nativeMemory.NewDirectByteBuffer(1L), 0, codepage)) > 0)
                return rc2;
        }

        int rc3;
        // The remaining attributes are set one at a time. A failure stops the sequence, and
        // attributes already set are not rolled back.
        if ((rc3 = setStmtAttr(7, nativeMemory.NewDirectByteBuffer(fConcurrency), 0, codepage)) > 0)
            return rc3;

        int rc4;
        if ((rc4 = setStmtAttr(8, nativeMemory.NewDirectByteBuffer(paramsBound), 0, codepage)) > 0)
            return rc4;

        int rc5;
        if ((rc5 = setStmtAttr(9, nativeMemory.NewDirectByteBuffer(crowRowset), 0, codepage)) > 0)
            return rc5;

        // Success returns 0 directly. Warnings from the nested setStmtAttr calls are not passed
        // on.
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

        // Any open result handles are closed before new catalog data is built.
        this.closeHandles();
        
        SqlResult result;

            // A null name buffer leaves its holder empty. The name is decoded only when a buffer
            // is given, and a decode error ends the call.
            Holder<String> catalogNameRaw = new Holder<String>();
            if (catalog != null)
            {
                if ((result = bufferUtil.decode(catalog, nameLength1, 2, catalogNameRaw, codepage)) != null)
                    return postResult(result);
            }

            Holder<String> schemaNameRaw = new Holder<String>();
            if (schema != null)
		    {
                if ((result = bufferUtil.decode(schema, nameLength2, 2, schemaNameRaw, codepage)) != null)
                    return postResult(result);
            }

            Holder<String> tableNameRaw = new Holder<String>();
            if (tableName != null)
            {
                if ((result = bufferUtil.decode(tableName, nameLength3, 2, tableNameRaw, codepage)) != null)
                    return postResult(result);
            }

		log(5, null, "Memory(catalogName): {0}", new Object[]{catalog, nameLength1, codepage});
		log(5, null, "Memory(schemaName): {0}", new Object[]{schema, nameLength2, codepage});
		log(5, null, "Memory(tableName): {0}", new Object[]{tableName, nameLength3, codepage});
            		
		// Default names are filled in after decoding, so the caller's explicit names are decoded
		// before any default is applied.
		applyDefaultNames(catalogNameRaw, schemaNameRaw);

		// get the records for this table
		RowReader tableRecords;
		try
		{
			tableRecords = this.getColumns(catalogNameRaw.value, schemaNameRaw.value, tableNameRaw.value, (String)null);
		}
		catch (Exception e)
		{
			return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
		}

		// work out whether native types are supported
		boolean useNativeTypes = getDbc().getConnection().getBoolean("SupportNativeDataType", false);
            		
		try 
		{
			Vector<Vector<Object>> records = new Vector<Vector<Object>>();
			
			while (tableRecords.next())
			{
                String sColname = (String)tableRecords.getValue(3);
                boolean bNullable = (Boolean)tableRecords.getValue(4);
                boolean bIsRowVer = (Boolean)tableRecords.getValue(5);

                int sqlType = (Integer)tableRecords.getValue(7);
				String typeName = (String)tableRecords.getValue(8);

				int colSize = (Integer)tableRecords.getValue(9);
				Integer funcLength = (Integer)tableRecords.getValue(10);
				Integer scale = (Integer)tableRecords.getValue(11);

				boolean bPseudo = (Boolean)tableRecords.getValue(13);
				
				// The identifier type is taken from nullability: nullable columns count as 1, the
				// others as -1.
				int iScope = bNullable ? 1 : -1;
				// The row scope is always 2, so a requested fScope above 2 filters out every
				// column.
				int rowScope = 2;
				
				// A column is kept only when its type matches fColType, its row-version flag
				// matches fNullable == 1, and the scope fits.
				if (iScope != fColType || bIsRowVer != (fNullable == 1) || fScope > rowScope)
					continue;
				
				Holder<Integer> ptrSqlDataType = new Holder<Integer>(sqlType);
				Holder<Long> ptrColumnSize = new Holder<Long>((long)colSize);
				Holder<Integer> ptrFuncLength = new Holder<Integer>(funcLength);
				Holder<Short> ptrScale = new Holder<Short>((scale == null) ? null : (short)(int)scale);
				Holder<Long> octets = new Holder<Long>();
				Holder<TypeInfo> typeInfo = new Holder<TypeInfo>();
					
				// describeType updates the type, size and scale holders in place and fills in the
				// octet length and type info. The row therefore uses the adjusted values.
				ParamBinder.describeType(ptrSqlDataType, ptrColumnSize, ptrFuncLength, ptrScale, null, octets, null, typeInfo, false, this.getHandleType(), this.dataTypeOptions, dataTypeFlags, getDbc().getConfig());
                
				Vector<Object> record = new Vector<Object>();
				
				record.add((short)rowScope);
				record.add(sColname);
				record.add((short)(int)ptrSqlDataType.value);

                record.add(useNativeTypes ? typeName : typeInfo.value.getTypeName());

				// keep only the low 31 bits
				record.add((int)(ptrColumnSize.value & 0x7FFFFFFFL));
				record.add((int)(octets.value & 0x7FFFFFFFL));

				record.add(ptrScale.value);
					
				// Pseudo columns are reported as 2 and ordinary columns as 1.
				record.add((short)(bPseudo ?  2 : 1));
				
				records.add(record);
			}
			
			resultSet = new QueryBuilder(getDbc().getConnection()).withRows(QueryBuilder.SPECIAL_COLUMNS, records).build();
			// The column cache is released only after the result set has been built from the rows.
			this.releaseColumnCache(resultSet.getColumns());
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
			if ((result = bufferUtil.decode(catalog, nameLength1, 2, catalogNameRaw, codepage)) != null)
				return postResult(result);
		}
		
		Holder<String> schemaNameRaw = new Holder<String>();
		if (schema != null)
		{
			if ((result = bufferUtil.decode(schema, nameLength2, 2, schemaNameRaw, codepage)) != null)
				return postResult(result);
		}
		Holder<String> tableNameRaw = new Holder<String>();
		if (tableName != null)
		{
			if ((result = bufferUtil.decode(tableName, nameLength3, 2, tableNameRaw, codepage)) != null)
				return postResult(result);
		}		
		
		log(5, null, "Memory(catalogName): {0}", new Object[]{catalog, nameLength1, codepage});
		log(5, null, "Memory(schemaName): {0}", new Object[]{schema, nameLength2, codepage});
		log(5, null, "Memory(tableName): {0}", new Object[]{tableName, nameLength3, codepage});
		
		applyDefaultNames(catalogNameRaw, schemaNameRaw);
		
		// get records
		RowReader tableRecords;
		try
		{
			tableRecords = getIndexInfo(catalogNameRaw.value, schemaNameRaw.value, tableNameRaw.value);
		}
		catch (Exception e)
		{
			return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
		}
			
		int catalog_mask = getDbc().getCatalogUsage();
		int schema_mask = getDbc().getSchemaUsage();
		
		// Catalog and schema values are reported only when bit 1 of the usage mask is set.
		// Otherwise these columns are null.
		boolean supports_catalogs = ((catalog_mask & 1) > 0);
		boolean supports_schemas = ((schema_mask & 1) > 0);
		
		try 
		{
			Vector<Vector<Object>> records = new Vector<Vector<Object>>();

			int nClusteredIndexIndicator = 0;
			
			while (tableRecords.next())
			{
				Vector<Object> record = new Vector<Object>();
				
                String szCatalogName = (String)tableRecords.getValue(0);
                String szSchemaName = (String)tableRecords.getValue(1);
                String szTableOwner = (String)tableRecords.getValue(2);
                String szColumnName = (String)tableRecords.getValue(3);
                String szIndexName = (String)tableRecords.getValue(4);
                
                boolean bNonUnique = (Boolean)tableRecords.getValue(5);
                boolean bClustered = (Boolean)tableRecords.getValue(6);

				short iIndexType =  (Short)tableRecords.getValue(7);
                String szSortOrder = (String)tableRecords.getValue(8);
                short iOrdinalPosition = (Short)tableRecords.getValue(9);
				
				int nIndexType= 0;
				
				switch (iIndexType)
				{
					case 1:
						// Index types 1 and 2 are passed through, and every other type is reported
						// as 3.
						nIndexType = 1;
						break;
					case 2:
						nIndexType = 2;
						break;
					default:
						nIndexType = 3;
						break;
				}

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
                // The flag is inverted here: a non-unique index is reported as 0 and a unique one
                // as 1.
                record.add(bNonUnique ? (short)0 : (short)1);
				record.add(vIndexQualifier);
				record.add(szColumnName);
				record.add((short)nIndexType);
                // The ordinal from the reader is 0-based and is reported 1-based, so 0 becomes 1.
                record.add((short)(iOrdinalPosition + 1));

                record.add(szIndexName);
                record.add(szSortOrder);
                record.add(vCardinality);
                record.add(vPages);
                record.add(vFilterCondition);
				
				// clustered index rows go first
				if (bClustered)
				{
					// Clustered rows are inserted at the running counter. They end up ahead of all
					// other rows and keep their order among themselves. For example, rows A, B(c),
					// C, D(c) come out as B, D, A, C.
					records.insertElementAt(record, nClusteredIndexIndicator++);
				}
				else
				{
					records.add(record);
				}
			}
			
			resultSet = new QueryBuilder(getDbc().getConnection()).withRows(QueryBuilder.STATISTICS, records).build();
			this.releaseColumnCache(resultSet.getColumns());
		}
		catch (Exception e)
		{
            return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
		}

		return postResult((SqlResult)null);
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


        // Handles are still closed and records cleared, so an open result set is gone even though
        // the call is not supported.
        this.closeHandles();

        return postResult(SqlErrors.NOT_IMPLEMENTED);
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
			if ((result = bufferUtil.decode(catalog, nameLength1, 2, catalogNameRaw, codepage)) != null)
				return postResult(result);
		}
		
		
		Holder<String> schemaNameRaw = new Holder<String>();
		if (schema != null)
		{
			if ((result = bufferUtil.decode(schema, nameLength2, 2, schemaNameRaw, codepage)) != null)
				return postResult(result);
		}

        
		Holder<String> tableNameRaw = new Holder<String>();
		if (tableName != null)
		{
			if ((result = bufferUtil.decode(tableName, nameLength3, 2, tableNameRaw, codepage)) != null)
				return postResult(result);
		}		
		
		
		Holder<String> tableTypeRaw = new Holder<String>();
		if (tableType != null)
		{
			if ((result = bufferUtil.decode(tableType, nameLength4, 2, tableTypeRaw, codepage)) != null)
				return postResult(result);
		}			
		
		log(5, null, "Memory(catalogName): {0}", new Object[]{catalog, nameLength1, codepage});
		log(5, null, "Memory(schemaName): {0}", new Object[]{schema, nameLength2, codepage});
		log(5, null, "Memory(tableName): {0}", new Object[]{tableName, nameLength3, codepage});
		log(5, null, "Memory(tableType): {0}", new Object[]{tableType, nameLength4, codepage});
		
		log(5, null, "CatalogName: {0}, SchemaName: {1}, TableName: {2}, TableType: {3}", 
			new Object[]{catalogNameRaw.value, schemaNameRaw.value, tableNameRaw.value, tableTypeRaw.value});
		
		try 
		{
			// the special enumerations come first, anything else is a table search
			if (OdbcConstants.ALL_CATALOGS.equals(catalogNameRaw.value) && "".equals(schemaNameRaw.value) && "".equals(tableNameRaw.value))
			{
				resultSet = getTypeInfo();
			}
			else if (OdbcConstants.ALL_CATALOGS.equals(catalogNameRaw.value) && Strings.isNullOrEmpty(schemaNameRaw.value) && Strings.isNullOrEmpty(tableNameRaw.value) &&
					Strings.isNullOrEmpty(tableTypeRaw.value))
			{
				resultSet = getTypeInfo();
			}
			else if (OdbcConstants.ALL_SCHEMAS.equals(schemaNameRaw.value) && "".equals(catalogNameRaw.value) && "".equals(tableNameRaw.value))
			{
				resultSet = getIndexes((String)null);
			}
			else if (OdbcConstants.ALL_SCHEMAS.equals(schemaNameRaw.value) && Strings.isNullOrEmpty(catalogNameRaw.value) && Strings.isNullOrEmpty(tableNameRaw.value))
			{
				resultSet = getIndexes((String)null);
			}
			else if (OdbcConstants.ALL_TABLE_TYPES.equals(tableTypeRaw.value) && "".equals(catalogNameRaw.value) && 
					"".equals(schemaNameRaw.value) && "".equals(tableNameRaw.value))
			{
				resultSet = getTableTypes();
			}
			else
			{
				String[] vTableType = null;
				
				// A table-type filter is built only for a non-empty list that is not the all-types
				// marker. A null filter means no type restriction.
				if (!(Strings.isNullOrEmpty(tableTypeRaw.value)) && OdbcConstants.ALL_TABLE_TYPES.equals(tableTypeRaw.value) == false)
				{
					// With baseTableAsTable, BASE TABLE is added to the requested types so those
					// tables are found. Their type is then reported as TABLE.
					if (DriverFlags.baseTableAsTable)
						vTableType = Strings.split(tableTypeRaw.value + ", BASE TABLE", true, ',', false, true);
					else
						vTableType = Strings.split( tableTypeRaw.value, true, ',', false, true);
						
				}	

				RowReader tableRecords = this.getTables(catalogNameRaw.value, schemaNameRaw.value, tableNameRaw.value, vTableType);
				
				// Check if catalog and schema info should be returned
				int catalog_mask = getDbc().getCatalogUsage();
				int schema_mask = getDbc().getSchemaUsage();
				
				boolean supports_catalogs = ((catalog_mask & 1) > 0);
				boolean supports_schemas = ((schema_mask & 1) > 0);
				
				int maxTableNameLength = getDbc().getMaxTableNameLength();
				
				Vector<Vector<Object>> records = new Vector<Vector<Object>>();
				
				while (tableRecords.next())
				{
					Vector<Object> record = new Vector<Object>();
					
                    String szCatalogName = (String)tableRecords.getValue(0);
                    String szSchemaName = (String)tableRecords.getValue(1);
                    String szTableName = (String)tableRecords.getValue(2);
                    String szTableType = (String)tableRecords.getValue(3);
                    String szTableDescription = (String)tableRecords.getValue(4);
					
					// Tables whose names are longer than the configured maximum are logged and
					// left out. A maximum of 0 or less turns this check off.
					if (maxTableNameLength > 0 && szTableName != null && szTableName.length() > maxTableNameLength)
					{
						log(4, "SQLTables", "The length of table name '{0}' is greater than {1}. Skipping table. Set SqlMaxTableNameLen to a higher value to include the table.", new Object[]{szTableName, maxTableNameLength});
						continue;
					}
					
					if (DriverFlags.baseTableAsTable)
					{
						if (Strings.textEquals("BASE TABLE", szTableType))
							szTableType = "TABLE";
					}
					
                    record.add(supports_catalogs ? szCatalogName : null);
                    record.add(supports_schemas ? szSchemaName : null);
					record.add(szTableName);
					record.add(szTableType);
                    record.add(szTableDescription);
					
					records.add(record);
				}
				
				resultSet = new QueryBuilder(getDbc().getConnection()).withRows(QueryBuilder.TABLES, records).build();
			}

			// This runs for every branch, so each result set has its column cache released before
			// success is returned.
			this.releaseColumnCache(resultSet.getColumns());
		}
		catch (Exception e)
		{
			log(4, "Error", Strings.getMessage(e), new Object[0]);

            return postResult(SqlErrors.GENERAL_ERROR.withMessage(Strings.getMessage(e)));
		}
		
		return postResult((SqlResult)null);
	}

}
