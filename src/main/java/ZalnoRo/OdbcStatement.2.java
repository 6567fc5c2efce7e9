package ZalnoRo;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * Statement handle behind the ODBC statement entry points. Each public call logs first, then calls
 * enterCall, and returns through complete so that every path, error or success, ends the same way.
 * The int fields hold attribute values that getStmtAttr reports back as they are.
 */
public class OdbcStatement extends OdbcHandle {
   private CsvConnection connection;
   private ResultSetInfo bufferWriter;
   private DataSource resultSet;
   private ColumnSource2 cachedResult;
   private String cursorName;
   private ColumnSet paramDescriptors;
   private ColumnSet appColumnBindings;
   private int batchSize;
   private int cursorType;
   private int concurrency;
   private int fetchOffset;
   private int cursorType2;
   private int cacheMode;
   private ByteBuffer bookmarkBuffer;
   private ColumnSet appParamBindings;
   private ColumnSet appRowDescriptors;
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
      this.enterCall();
      SqlResult res = null;
      ColumnData col = null;
      // A statement with neither a live result nor a cached result has nothing to describe, so it
      // returns NO_RESULT before any output buffer is touched.
      if (this.resultSet == null && this.cachedResult == null) {
         res = SqlErrors.NO_RESULT;
      } else {
         // A live result set takes priority over the cached one. Its description comes from
         // appRowDescriptors, not from resultSet itself, so those descriptors must be kept in step
         // whenever resultSet is replaced.
         if (this.resultSet != null) {
            col = this.appRowDescriptors.getColumn(columnNumber, false);
         } else if (this.cachedResult != null) {
            try {
               ColumnMetadata[] columns = this.cachedResult.getColumns();
               ColumnMetadata src = null;
               // Column numbers are one based. Zero, a negative number, a number past the end, or
               // a null column array all leave src null, which ends in INVALID_INDEX rather than
               // an exception.
               if (columns != null && columnNumber > 0 && columnNumber <= columns.length) {
                  src = columns[columnNumber - 1];
               }

               if (src != null) {
                  // For the cached result a fresh ColumnData is built on every call, so changes
                  // made to it are not kept between calls.
                  col = new ColumnData(null, columnNumber);
                  this.copyColumnInfo(col, src);
               }
            } catch (Exception e) {
               return this.complete(SqlErrors.GENERAL_ERROR.withMessage(StringUtils.errorText(e)));
            }
         }

         Object error = null;
         if (col != null) {
            if (columnName != null) {
               // The name is written with a two byte length type and a codepage. res keeps only
               // this result; the writes to the other output buffers below do not change it.
               res = BufferUtil.writeString(col.name, columnName, bufferLength, nameLength, "short", 2, codepage);
            }

            if (nameLength != null) {
               // This writes the length of the whole name in characters, overwriting whatever
               // writeString stored in nameLength. When the buffer was too small, the caller still
               // gets the full length and can retry with a larger buffer.
               ByteWriter.putShort((short)col.name.length(), nameLength, 0);
            }

            if (dataType != null) {
               ByteWriter.putShort(col.dataType, dataType, 0);
            }

            if (columnSize != null) {
               // The column size is narrowed to int, so a size above Integer.MAX_VALUE wraps
               // before it is written.
               ByteWriter.putValue((int)col.columnSize, columnSize, 0);
            }

            if (decimalDigits != null) {
               ByteWriter.putShort(col.decimalDigits, decimalDigits, 0);
            }

            if (nullable != null) {
               ByteWriter.putShort(col.nullable, nullable, 0);
            }

            // error is never set in this method, so only a WRITE_FAILED result from writing the
            // name leads to this return. Every output buffer has already been written when it is
            // taken.
            if (res == SqlErrors.WRITE_FAILED || error != null) {
               return this.complete(SqlErrors.of(SqlErrors.WRITE_FAILED));
            }

            // Building the summary costs string formatting, so it is skipped in legacy mode.
            if (!this.legacyMode) {
               StringBuilder sb = new StringBuilder();
               sb.append(this.format2("columnName: {0}, ", new Object[]{col.name}));
               sb.append(this.format2("dataType: {0}, ", new Object[]{col.dataType}));
               sb.append(this.format2("columnSize: {0}, ", new Object[]{col.columnSize}));
               sb.append(this.format2("decimalDigits: {0}, ", new Object[]{col.decimalDigits}));
               sb.append(this.format2("nullable: {0}, ", new Object[]{col.nullable}));
               this.log(5, (String)null, sb.toString(), new Object[0]);
            }
         } else {
            res = SqlErrors.INVALID_INDEX;
         }
      }

      return this.complete(res);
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
      this.enterCall();
      // A parameter description needs the cached result. Without it the call is a sequence error,
      // even when a live resultSet exists.
      if (this.cachedResult == null) {
         return this.complete(SqlErrors.SEQUENCE_ERROR);
      } else {
         try {
            Column col = null;
            ColumnMetadata[] cs = this.cachedResult.getColumns();
            // Parameter numbers are one based and are looked up among the cached result's columns.
            // For example, ipar 2 reads cs[1].
            if (cs != null && cs.length > 0 && ipar > 0 && ipar <= cs.length) {
               col = cs[ipar - 1];
            }

            if (col == null) {
               return this.complete(SqlErrors.INVALID_INDEX);
            } else {
               this.log(5, "Info", "columnName: {0}", new Object[]{col == null ? null : col.getName()});
               ValueHolder<Integer> sqlType = new ValueHolder(col.getSqlType());
               ValueHolder<Long> size = new ValueHolder(col.getSize());
               ValueHolder<Integer> radix = new ValueHolder(col.getRadix());
               ValueHolder<Short> scale = new ValueHolder((short)col.getScale());
               // mapTypes may replace all four holders in place, so type, size and scale are read
               // from the holders after this call, not from col.
               ParamBinder.mapTypes(sqlType, size, radix, scale, null, null, null, null, col.getTypeName(), this.getHandleType(), this.sqlTypeMode, this.sqlTypeFlags, this.getConnection().getTypeSettings());
               this.log(5, "Info", "sqlType: {0}, size: {1}, scale: {2}", new Object[]{sqlType.value, size.value, scale.value});
               // pfNullable is accepted and logged but never written, so whatever the caller left
               // in that buffer stays there.
               if (pfSqlType != null) {
                  ByteWriter.putShort(((Integer)sqlType.value).shortValue(), pfSqlType, 0);
               }

               if (pcbParamDef != null) {
                  ByteWriter.putValue(((Long)size.value).longValue(), pcbParamDef, 0);
               }

               if (pibScale != null) {
                  ByteWriter.putShort(((Short)scale.value).shortValue(), pibScale, 0);
               }

               return this.complete((SqlResult)null);
            }
         } catch (Exception e) {
            this.log(4, "Error:", StringUtils.errorText(e), new Object[0]);
            return this.complete((SqlResult)null);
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
      this.enterCall();
      // With cursorType2 equal to 0, only fetch type 1 is accepted. Any other cursor type passes
      // every fetch type on to fetchRows. irow is only logged and has no effect on which rows are
      // fetched.
      return this.cursorType2 == 0 && fFetchType != 1 ? this.complete(SqlErrors.FETCH_TYPE_OUT_OF_RANGE) : this.fetchRows(rowCount, rowStatus);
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
      this.enterCall();
      SqlResult res = null;
      // Earlier handles are closed before the names are read. Because of this, a later read
      // failure still leaves the statement with no result.
      this.closeHandles();
      String pkCatalogValue = null;
      String pkSchemaValue = null;
      String fkCatalogValue = null;
      String fkSchemaValue = null;
      String pkTableValue = null;
      String fkTableValue = null;
      ValueHolder<String> pkCatalogName = new ValueHolder();
      // Each name is read only when its buffer is non null. A null buffer leaves that value null,
      // and the first read that fails returns its result at once.
      if (szPkCatalogName != null && (res = BufferUtil.readString(szPkCatalogName, cbPkCatalogName, 2, pkCatalogName, codepage)) != null) {
         return this.complete(res);
      } else {
         pkCatalogValue = (String)pkCatalogName.value;
         ValueHolder<String> fkCatalogName = new ValueHolder();
         if (szFkCatalogName != null && (res = BufferUtil.readString(szFkCatalogName, cbFkCatalogName, 2, fkCatalogName, codepage)) != null) {
            return this.complete(res);
         } else {
            fkCatalogValue = (String)fkCatalogName.value;
            ValueHolder<String> pkSchemaName = new ValueHolder();
            if (szPkSchemaName != null && (res = BufferUtil.readString(szPkSchemaName, cbPkSchemaName, 2, pkSchemaName, codepage)) != null) {
               return this.complete(res);
            } else {
               pkSchemaValue = (String)pkSchemaName.value;
               ValueHolder<String> fkSchemaName = new ValueHolder();
               if (szFkSchemaName != null && (res = BufferUtil.readString(szFkSchemaName, cbFkSchemaName, 2, fkSchemaName, codepage)) != null) {
                  return this.complete(res);
               } else {
                  fkSchemaValue = (String)fkSchemaName.value;
                  ValueHolder<String> pkTableName = new ValueHolder();
                  if (szPkTableName != null && (res = BufferUtil.readString(szPkTableName, cbPkTableName, 2, pkTableName, codepage)) != null) {
                     return this.complete(res);
                  } else {
                     pkTableValue = (String)pkTableName.value;
                     ValueHolder<String> fkTableName = new ValueHolder();
                     if (szFkTableName != null && (res = BufferUtil.readString(szFkTableName, cbFkTableName, 2, fkTableName, codepage)) != null) {
                        return this.complete(res);
                     } else {
                        fkTableValue = (String)fkTableName.value;
                        // These log entries pass the raw buffers, and only the first argument
                        // fills {0}, so the lengths and codepage are not shown.
                        this.log(5, (String)null, "szPkCatalogName: {0}", new Object[]{szPkCatalogName, cbPkCatalogName, codepage});
                        this.log(5, (String)null, "szPkSchemaName: {0}", new Object[]{szPkSchemaName, cbPkSchemaName, codepage});
                        this.log(5, (String)null, "szPkTableName: {0}", new Object[]{szPkTableName, cbPkTableName, codepage});
                        this.log(5, (String)null, "szFkCatalogName: {0}", new Object[]{szFkCatalogName, cbFkCatalogName, codepage});
                        this.log(5, (String)null, "szFkSchemaName: {0}", new Object[]{szFkSchemaName, cbFkSchemaName, codepage});
                        this.log(5, (String)null, "szFkTableName: {0}", new Object[]{szFkTableName, cbFkTableName, codepage});
                        this.log(5, (String)null, "PkCatalogName: {0}, PkSchemaName: {1}, PkTableName: {2}, FkCatalogName: {3}, FkSchemaName: {4}, FkTableName: {5}", new Object[]{pkCatalogName, pkSchemaName, pkTableName, fkCatalogName, fkSchemaName, fkTableName});
                        if (!this.getConnection().isConnected()) {
                           return this.complete(SqlErrors.NOT_CONNECTED);
                        } else {
                           // A catalog or schema is passed on only when bit 1 of the connection's
                           // usage mask is set. Otherwise null goes to the query and to the
                           // filters below.
                           boolean catFlag = (this.getConnection().getCatalogUsage() & 1) > 0;
                           boolean schemaFlag = (this.getConnection().getSchemaUsage() & 1) > 0;
                           String catalog = catFlag ? pkCatalogValue : null;
                           String fkCatalog = catFlag ? fkCatalogValue : null;
                           String schema = schemaFlag ? pkSchemaValue : null;
                           String fkSchema = schemaFlag ? fkSchemaValue : null;
                           DataSource metaResultSet = null;
                           boolean directFlag = false;
                           // Key lookup runs only when the enableforeignkeydetection property is
                           // true. With it off, metaResultSet stays null and the call still
                           // succeeds with an empty result that has the foreign key columns.
                           if (this.getConnection().getProperties().getBoolean("enableforeignkeydetection", false)) {
                              // When both table names are given, the query runs from the foreign
                              // key side (mode 1) and the rows are filtered afterwards against the
                              // primary key names. When only one name is given, that side is
                              // queried: mode 2 for the primary key table, mode 1 for the foreign
                              // key table.
                              if (!StringUtils.isNullOrEmpty(fkTableValue) && !StringUtils.isNullOrEmpty(pkTableValue)) {
                                 try {
                                    directFlag = true;
                                    metaResultSet = this.queryForeignKeys(fkCatalog, fkSchema, fkTableValue, 1);
                                 } catch (Exception e) {
                                    return this.complete(SqlErrors.GENERAL_ERROR.withMessage(StringUtils.errorText(e)));
                                 }
                              } else if (!StringUtils.isNullOrEmpty(pkTableValue)) {
                                 try {
                                    metaResultSet = this.queryForeignKeys(catalog, schema, pkTableValue, 2);
                                 } catch (Exception e) {
                                    return this.complete(SqlErrors.GENERAL_ERROR.withMessage(StringUtils.errorText(e)));
                                 }
                              } else if (!StringUtils.isNullOrEmpty(fkTableValue)) {
                                 try {
                                    metaResultSet = this.queryForeignKeys(fkCatalog, fkSchema, fkTableValue, 1);
                                 } catch (Exception e) {
                                    return this.complete(SqlErrors.GENERAL_ERROR.withMessage(StringUtils.errorText(e)));
                                 }
                              }
                           }

                           try {
                              Vector<Vector<Object>> rows = new Vector();
                              if (metaResultSet != null) {
                                 while (metaResultSet.next()) {
                                    // The ten text columns are read with type 12 and the sequence
                                    // with type 5. The values are then cast to String and Short,
                                    // so a column of any other class raises ClassCastException,
                                    // which is reported as GENERAL_ERROR.
                                    String pkCatalog = (String)metaResultSet.getValue(0, 12);
                                    String pkSchema = (String)metaResultSet.getValue(1, 12);
                                    String pkTable = (String)metaResultSet.getValue(2, 12);
                                    String pkColumn = (String)metaResultSet.getValue(3, 12);
                                    String fkCatalog0 = (String)metaResultSet.getValue(4, 12);
                                    String fkSchema0 = (String)metaResultSet.getValue(5, 12);
                                    String fkTable = (String)metaResultSet.getValue(6, 12);
                                    String fkColumn = (String)metaResultSet.getValue(7, 12);
                                    String constraintName = (String)metaResultSet.getValue(8, 12);
                                    String constraintNamefk = (String)metaResultSet.getValue(9, 12);
                                    Short sequence = (Short)metaResultSet.getValue(10, 5);
                                    // Update rule, delete rule and deferrability are never filled
                                    // in, so they are always null in the result.
                                    Short updateRule = null;
                                    Short deleteRule = null;
                                    Short deferrability = null;
                                    // when both tables are given, keep only the rows that refer to the requested primary key table
                                    if (directFlag) {
                                       if (!StringUtils.namesEqual(constraintName, pkTableValue)) {
                                          continue;
                                       }

                                       // A schema or catalog filter is applied only when it is
                                       // enabled and non empty. An empty value matches every row.
                                       if (schemaFlag && !StringUtils.isNullOrEmpty(schema) && !StringUtils.namesEqual(fkColumn, schema)) {
                                          continue;
                                       }

                                       if (catFlag && !StringUtils.isNullOrEmpty(catalog) && !StringUtils.namesEqual(fkTable, catalog)) {
                                          continue;
                                       }
                                    }

                                    // The output order must match QueryBuilder.FOREIGN_KEY_COLUMNS
                                    // exactly, since each row is placed by position. Reordering
                                    // these adds shifts every column the application reads.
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

                              // The built rows replace resultSet, and the result columns are set
                              // from it, so describeCol and fetching use the new columns.
                              this.resultSet = (new QueryBuilder(this.getConnection().getProperties())).withRows(QueryBuilder.FOREIGN_KEY_COLUMNS, rows).build();
                              this.setResultColumns(this.resultSet.getColumns());
                              return this.complete((SqlResult)null);
                           } catch (Exception e) {
                              return this.complete(SqlErrors.GENERAL_ERROR.withMessage(StringUtils.errorText(e)));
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
      this.enterCall();
      SqlResult res = null;
      switch(fOption) {
      // Option 0 closes the open result but keeps the bindings. Option 1 frees the whole handle
      // and returns the value of free() without calling complete. Option 2 clears the column
      // bindings only. Option 3 is accepted and does nothing.
      case 0:
         this.closeHandles();
         break;
      case 1:
         return this.free();
      case 2:
         this.appColumnBindings.reset();
         break;
      case 3:
         break;
      default:
         res = SqlErrors.INVALID_OPTION;
      }

      return this.complete(res);
   }

   /**
    * @description: Get next rowset in a result set
    * @return: SQL result--> Success, Stmt or Error
    */
   public int fetch() {
      this.log(9999, "SQLFetch", "", new Object[0]);
      this.enterCall();
      // A plain fetch passes no row count or row status buffers, so only the bound buffers are
      // filled.
      return this.fetchRows((ByteBuffer)null, (ByteBuffer)null);
   }

   /**
    * @description: Get next rowset in a result set
    * @param1: fetchOrientation - How to position the cursor
    * @param2: fetchOffset - Row to fetch if FetchOrientation is SQL_FETCH_ABSOLUTE or SQL_FETCH_RELATIVE
    * @return: SQL result--> Success, Stmt or Error
    */
   public int fetchScroll(short fetchOrientation, long fetchOffset) {
      this.log(9999, "SQLFetchScroll", "fetchOrientation: {0}, fetchOffset: {1}", new Object[]{fetchOrientation, fetchOffset});
      this.enterCall();
      // As in extendedFetch, orientations other than 1 are refused only when cursorType2 is 0.
      // fetchOffset is only logged; it does not move the cursor.
      return this.cursorType2 == 0 && fetchOrientation != 1 ? this.complete(SqlErrors.FETCH_TYPE_OUT_OF_RANGE) : this.fetchRows((ByteBuffer)null, (ByteBuffer)null);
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
      this.enterCall();
      SqlResult rs = null;
      // A name is generated by the connection only when none is set or it is empty. After that it
      // stays fixed, so repeated calls return the same name.
      if (StringUtils.isNullOrEmpty(this.cursorName)) {
         this.cursorName = this.getConnection().nextCursorName();
      }

      this.log(9999, (String)null, "cursorName: {0}", new Object[]{this.cursorName});
      rs = BufferUtil.writeString(this.cursorName, cursorName, bufferLength, nameLength, "short", 2, codepage);
      return this.complete(rs);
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
      // When legacy mode is off, msg is created and readData adds detail to it. A null msg turns
      // that detail logging off.
      if (!this.legacyMode) {
         msg = new StringBuilder();
         this.log(9999, "SQLGetData", "columnNumber: {0}, targetType: {1}, targetValue: {2}, bufferLength: {3}, strLen_or_Ind: {4}", new Object[]{ColumnNumber, targetType, targetValue, bufferLength, strLen_or_Ind});
      }

      this.enterCall();
      // The column's binding and its row descriptor are passed together with the raw native
      // addresses. readData writes the data straight to those addresses.
      SqlResult res = this.readData(this.resultSet, ColumnNumber, targetType, 0, 0L, 0L, targetValue, bufferLength, strLen_or_Ind, this.appColumnBindings.getColumn(ColumnNumber, false), this.appRowDescriptors.getColumn(ColumnNumber, false), msg);
      if (null != msg) {
         // For the log, the raw addresses are wrapped as direct buffers. bufferLength is narrowed
         // to int, so a length above Integer.MAX_VALUE wraps in the dump.
         msg.append(this.format2("Memory(targetValue): {0}, ", new Object[]{this.formatBuffer(this.jni.NewDirectByteBuffer(targetValue), 0, (int)bufferLength)}));
         msg.append(this.format2("Memory(strLen_or_Ind): {0}, ", new Object[]{this.formatBuffer(this.jni.NewDirectByteBuffer(strLen_or_Ind), 0, Config.DEFAULT.indicatorLength)}));
         this.log(5, "SQLGetData", msg.toString(), new Object[0]);
      }

      return this.complete(res);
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
      this.enterCall();
      SqlResult res = null;
      Attribute attr = null;
      // Each attribute code maps to one stored value. Pointer kinds return a native address of a
      // buffer or handle, and the rest return a plain number. A code not listed, such as 13, gives
      // INVALID_OPTION.
      switch(attribute) {
      case -2:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.fetchOffset);
         break;
      case -1:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.concurrency);
         break;
      case 0:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.rowsFetchedFlag);
         break;
      case 1:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.columnsCount);
         break;
      case 2:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.numRows);
         break;
      case 3:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.rowBindOffset);
         break;
      case 4:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.batchSize);
         break;
      case 5:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.appColumnBindings.getBindType());
         break;
      case 6:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.cursorType2);
         break;
      case 7:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.cursorType);
         break;
      case 8:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.paramsBound);
         break;
      case 9:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.bindState);
         break;
      case 10:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.bulkOffset);
         break;
      case 11:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.paramCountHint);
         break;
      case 12:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.bulkLength);
         break;
      case 14:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.colIndexHint);
         break;
      case 15:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.cacheMode);
         break;
      case 16:
         // addressOf is given the bookmark buffer even when none has been set, so the value it
         // returns for null depends on ByteWriter.
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, ByteWriter.addressOf(this.bookmarkBuffer, this.jni));
         break;
      case 17:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, ByteWriter.addressOf(this.paramDescriptors.getBindOffsetBuffer(), this.jni));
         break;
      case 18:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.paramDescriptors.getBindType());
         break;
      case 19:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, ByteWriter.addressOf(this.paramDescriptors.getArrayStatusBuffer(), this.jni));
         break;
      case 20:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, ByteWriter.addressOf(this.appParamBindings.getArrayStatusBuffer(), this.jni));
         break;
      case 21:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, ByteWriter.addressOf(this.appParamBindings.getRowsProcessedBuffer(), this.jni));
         break;
      case 22:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.paramDescriptors.getArraySize());
         break;
      case 23:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, ByteWriter.addressOf(this.appColumnBindings.getBindOffsetBuffer(), this.jni));
         break;
      case 24:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, ByteWriter.addressOf(this.appColumnBindings.getArrayStatusBuffer(), this.jni));
         break;
      case 25:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, ByteWriter.addressOf(this.appRowDescriptors.getArrayStatusBuffer(), this.jni));
         break;
      case 26:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, ByteWriter.addressOf(this.appRowDescriptors.getRowsProcessedBuffer(), this.jni));
         break;
      case 27:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.appColumnBindings.getArraySize());
         break;
      case 10010:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, this.appColumnBindings.getHandle().longValue());
         break;
      case 10011:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, this.paramDescriptors.getHandle().longValue());
         break;
      case 10012:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, this.appRowDescriptors.getHandle().longValue());
         break;
      case 10013:
         attr = new Attribute(attribute, AttributeType.AVT_Pointer, this.appParamBindings.getHandle().longValue());
         break;
      case 10014:
         attr = new Attribute(attribute, AttributeType.AVT_Long, this.asyncEnable);
         break;
      default:
         res = SqlErrors.INVALID_OPTION;
      }

      if (res != null) {
         return this.complete(res);
      } else {
         // attr is always set once res is null, so the "<NULL>" case only covers an attribute
         // whose value itself is null.
         this.log(5, (String)null, "Value:{0}", new Object[]{attr == null || attr.value == null ? "<NULL>" : attr.value});
         if (attr != null) {
            // Every attribute is written through the "int" form with the caller's buffer length.
            // stringLength receives the size that was written.
            res = BufferUtil.writeAttribute(attr, value, bufferLength, stringLength, "int", codepage);
         }

         return this.complete(res);
      }
   }
}
