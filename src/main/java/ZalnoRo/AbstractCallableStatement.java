/*
 * Implements JDBC callable statements over a prepared query: IN values are bound and OUT values
 * registered against a parameter list that prepare() pads to the metadata's parameter count.
 * Setters and registerOutParameter turn an index or name into a list slot, merge the new value
 * with any entry already there and store a ParamValue. execute, executeQuery and executeUpdate
 * first drop the unfilled null slots, then run the statement, then keep the procedure result set.
 * OUT getters read that result set by parameter name, while index 1 of a "{? = call ...}" call is
 * read through the procedure's return value. Shared state is the cached metadata, the captured
 * result set and the hasReturnParam flag, which shifts every caller index by one when mapping to
 * metadata and list positions.
 */
package ZalnoRo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Every int type argument passed between these methods is a java.sql.Types code, and every caller
 * index counts the return slot when one exists.
 */
public abstract class AbstractCallableStatement extends BaseStatement {
    /**
     * Built lazily by getParameterMetaData and reused by every index check, name lookup and mode
     * test. resolveParamName reads this field directly, so it relies on the metadata having been
     * loaded first.
     */
    private ParameterMetaData paramMetaData = null;
    /**
     * Procedure result captured after execution; OUT getters read columns from it by parameter
     * name. It stays null until an execution yields a ProcedureResultSet.
     */
    private ResultSet resultSet = null;
    /**
     * Upper-cased names already passed to setNull(String); a repeated name makes
     * removeExistingParam drop the earlier list entry with that name. Cleared on close.
     */
    private HashSet<String> upperNames = new HashSet<>();
    /**
     * Read from the config key "ValidateStoredProcedureParameters", default false. When true, an
     * unknown name makes findParamIndex throw instead of returning -1, so named setters no longer
     * ignore it silently.
     */
    private boolean validateParams = this.config.getBoolean("ValidateStoredProcedureParameters", false);
    // set when the call has the form {? = call ...}; index 1 is then the return value
    private boolean hasReturnParam;
    /**
     * Column references from the prepared query, in parameter order. Entry i belongs to metadata
     * index i + 1, and an "@" prefix on its name is stripped when naming a bound value.
     */
    private List<ColumnReference> paramInfos = null;

    protected AbstractCallableStatement(String sql, ConnectionHolder holder, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        super(sql, holder, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public boolean execute() throws SQLException {
        // Null placeholder slots are removed before running, so only bound or registered
        // parameters reach the query. After running, the procedure result set is kept so OUT
        // getters and wasNull can read it.
        this.flushParams();
        boolean isResultSet = super.execute();
        this.fetchResultSet();
        return isResultSet;
    }

    @Override
    public ResultSet executeQuery() throws SQLException {
        // Same order as execute. If capturing the procedure result fails, the result set already
        // returned by the base class is closed before the error is rethrown, so it is neither
        // handed to the caller nor left open.
        this.flushParams();
        ResultSet rs = super.executeQuery();
        try {
            this.fetchResultSet();
            return rs;
        }
        catch (SQLException sqlEx) {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception ignored) {}
            }
            throw sqlEx;
        }
    }

    @Override
    public int executeUpdate() throws SQLException {
        // Returns the base class's count; the OUT result set is captured afterwards exactly as in
        // execute.
        this.flushParams();
        int affectedRows = super.executeUpdate();
        this.fetchResultSet();
        return affectedRows;
    }

    public Array getArray(int parameterIndex) throws SQLException {
        // Unsupported members like this one only throw a SQLException built from a message and
        // change no state.
        throw SqlErrors.create(Messages.get("Array type parameters are not currently supported"));
    }

    public Array getArray(String parameterName) throws SQLException {
        throw SqlErrors.create(Messages.get("Array type parameters are not currently supported"));
    }

    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        // Index 1 of a return-value call is read from the procedure's return value with code 3
        // (DECIMAL). Any other index must be an OUT or INOUT parameter and is read from the
        // captured result set by its metadata name. For example, with a return parameter, index 2
        // maps to metadata index 1 and that parameter's name.
        if (isReturnIndex(parameterIndex)) {
            return (BigDecimal)this.fetchReturnValue(3);
        }
        this.checkOutParam(parameterIndex);
        String paramName = this.paramNameAt(parameterIndex);
        return this.resultSet.getBigDecimal(paramName);
    }

    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        // The scale applies only to the result set read; for the return value index it is ignored
        // and the value comes back as stored.
        if (isReturnIndex(parameterIndex)) {
            return (BigDecimal)this.fetchReturnValue(3);
        }
        this.checkOutParam(parameterIndex);
        String paramName = this.paramNameAt(parameterIndex);
        return this.resultSet.getBigDecimal(paramName, scale);
    }

    public BigDecimal getBigDecimal(String parameterName) throws SQLException {
        // findParamIndexByName throws when the name is unknown; then the mode is checked before
        // the column with the same name is read.
        this.checkOutParamByName(parameterName);
        return this.resultSet.getBigDecimal(parameterName);
    }

    public Blob getBlob(int parameterIndex) throws SQLException {
        if (isReturnIndex(parameterIndex)) {
            // The return value is requested as code 2004 (BLOB) in byte form and wrapped in a
            // javax.sql.rowset.serial.SerialBlob.
            return new javax.sql.rowset.serial.SerialBlob((byte[])this.fetchReturnValue(2004));
        }
        this.checkOutParam(parameterIndex);
        String paramName = this.paramNameAt(parameterIndex);
        return this.resultSet.getBlob(paramName);
    }

    public Blob getBlob(String parameterName) throws SQLException {
        this.checkOutParamByName(parameterName);
        return this.resultSet.getBlob(parameterName);
    }

    public boolean getBoolean(int parameterIndex) throws SQLException {
        if (isReturnIndex(parameterIndex)) {
            // Return value requested with code 16 (BOOLEAN) and unboxed from Boolean.
            return (Boolean)this.fetchReturnValue(16);
        }
        this.checkOutParam(parameterIndex);
        String paramName = this.paramNameAt(parameterIndex);
        return this.resultSet.getBoolean(paramName);
    }

    public boolean getBoolean(String parameterName) throws SQLException {
        this.checkOutParamByName(parameterName);
        return this.resultSet.getBoolean(parameterName);
    }

    public byte getByte(int parameterIndex) throws SQLException {
        if (isReturnIndex(parameterIndex)) {
            // Return value requested with code -6 (TINYINT) and cast to Byte.
            return (Byte)this.fetchReturnValue(-6);
        }
        this.checkOutParam(parameterIndex);
        String paramName = this.paramNameAt(parameterIndex);
        return this.resultSet.getByte(paramName);
    }

    public byte getByte(String parameterName) throws SQLException {
        this.checkOutParamByName(parameterName);
        return this.resultSet.getByte(parameterName);
    }

    public byte[] getBytes(int parameterIndex) throws SQLException {
        throw SqlErrors.create(Messages.get("Feature is not supported."));
    }

    public byte[] getBytes(String parameterName) throws SQLException {
        throw SqlErrors.create(Messages.get("Feature is not supported."));
    }

    public Reader getCharacterStream(int parameterIndex) throws SQLException {
        throw SqlErrors.create(Messages.get("Character stream parameters are not currently supported"));
    }

    public Reader getCharacterStream(String parameterName) throws SQLException {
        throw SqlErrors.create(Messages.get("Character stream parameters are not currently supported"));
    }

    public Clob getClob(int parameterIndex) throws SQLException {
        throw SqlErrors.create(Messages.get("Clob type parameters are not currently supported"));
    }

    public Clob getClob(String parameterName) throws SQLException {
        throw SqlErrors.create(Messages.get("Clob type parameters are not currently supported"));
    }

    public Date getDate(int parameterIndex) throws SQLException {
        if (isReturnIndex(parameterIndex)) {
            // Return value requested with code 91 (DATE).
            return (Date)this.fetchReturnValue(91);
        }
        this.checkOutParam(parameterIndex);
        String paramName = this.paramNameAt(parameterIndex);
        return this.resultSet.getDate(paramName);
    }

    public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        // The Calendar is used only on the result set path; the return value is returned as
        // stored.
        if (isReturnIndex(parameterIndex)) {
            return (Date)this.fetchReturnValue(91);
        }
        this.checkOutParam(parameterIndex);
        String paramName = this.paramNameAt(parameterIndex);
        return this.resultSet.getDate(paramName, cal);
    }

    public Date getDate(String parameterName) throws SQLException {
        this.checkOutParamByName(parameterName);
        return this.resultSet.getDate(parameterName);
    }

    public Date getDate(String parameterName, Calendar cal) throws SQLException {
        this.checkOutParamByName(parameterName);
        return this.resultSet.getDate(parameterName, cal);
    }

    public double getDouble(int parameterIndex) throws SQLException {
        if (isReturnIndex(parameterIndex)) {
            // Return value requested with code 8 (DOUBLE).
            return (Double)this.fetchReturnValue(8);
        }
        this.checkOutParam(parameterIndex);
        String paramName = this.paramNameAt(parameterIndex);
        return this.resultSet.getDouble(paramName);
    }

    public double getDouble(String parameterName) throws SQLException {
        this.checkOutParamByName(parameterName);
        return this.resultSet.getDouble(parameterName);
    }

    public float getFloat(int parameterIndex) throws SQLException {
        if (isReturnIndex(parameterIndex)) {
            // Return value requested with code 6 (FLOAT); it must arrive as a Float object for the
            // cast and floatValue call.
            return ((Float)this.fetchReturnValue(6)).floatValue();
        }
        this.checkOutParam(parameterIndex);
        String paramName = this.paramNameAt(parameterIndex);
        return this.resultSet.getFloat(paramName);
    }

    public float getFloat(String parameterName) throws SQLException {
        this.checkOutParamByName(parameterName);
        return this.resultSet.getFloat(parameterName);
    }

    public int getInt(int parameterIndex) throws SQLException {
        if (isReturnIndex(parameterIndex)) {
            // Return value requested with code 4 (INTEGER).
            return (Integer)this.fetchReturnValue(4);
        }
        this.checkOutParam(parameterIndex);
        String paramName = this.paramNameAt(parameterIndex);
        return this.resultSet.getInt(paramName);
    }

    public int getInt(String parameterName) throws SQLException {
        this.checkOutParamByName(parameterName);
        return this.resultSet.getInt(parameterName);
    }

    public long getLong(int parameterIndex) throws SQLException {
        if (isReturnIndex(parameterIndex)) {
            // Return value requested with code -5 (BIGINT).
            return (Long)this.fetchReturnValue(-5);
        }
        this.checkOutParam(parameterIndex);
        String paramName = this.paramNameAt(parameterIndex);
        return this.resultSet.getLong(paramName);
    }

    public long getLong(String parameterName) throws SQLException {
        this.checkOutParamByName(parameterName);
        return this.resultSet.getLong(parameterName);
    }

    public Reader getNCharacterStream(int parameterIndex) throws SQLException {
        throw SqlErrors.create(Messages.get("Character stream parameters are not currently supported"));
    }

    public Reader getNCharacterStream(String parameterName) throws SQLException {
        throw SqlErrors.create(Messages.get("Character stream parameters are not currently supported"));
    }

    public NClob getNClob(int parameterIndex) throws SQLException {
        throw SqlErrors.create(Messages.get("Clob type parameters are not currently supported"));
    }

    public NClob getNClob(String parameterName) throws SQLException {
        throw SqlErrors.create(Messages.get("Clob type parameters are not currently supported"));
    }

    public String getNString(int parameterIndex) throws SQLException {
        // Delegates to getString, so national strings get the same index handling, including the
        // return value path.
        return this.getString(parameterIndex);
    }

    public String getNString(String parameterName) throws SQLException {
        return this.getString(parameterName);
    }

    public Object getObject(int parameterIndex) throws SQLException {
        if (isReturnIndex(parameterIndex)) {
            // Return value requested with code 2000 (JAVA_OBJECT). Other indexes go through
            // readObjectValue, which picks a typed getter from the parameter's stored SQL type.
            return this.fetchReturnValue(2000);
        }
        this.checkOutParam(parameterIndex);
        String paramName = this.paramNameAt(parameterIndex);
        return this.readObjectValue(paramName);
    }

    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
        throw SqlErrors.create(Messages.get("Feature is not supported."));
    }

    public Object getObject(String parameterName) throws SQLException {
        this.checkOutParamByName(parameterName);
        return this.readObjectValue(parameterName);
    }

    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
        throw SqlErrors.create(Messages.get("Feature is not supported."));
    }

    @Override
    public ParameterMetaData getParameterMetaData() throws SQLException {
        // Built once and cached. Only a PreparedQuery can supply the parameter list, and the same
        // step stores its parameter column references in paramInfos. Any other query type throws,
        // and a failure while reading the list is wrapped as a SQLException.
        if (this.paramMetaData == null) {
            MetadataList paramList;
            if (this.query instanceof PreparedQuery) {
                try {
                    paramList = ((PreparedQuery)this.query).getParameterList();
                    this.paramInfos = ((PreparedQuery)this.query).getParameterColumns();
                }
                catch (Exception ex) {
                    throw SqlErrors.wrap(ex);
                }
            } else {
                throw SqlErrors.create(Messages.get("No prepared statement to execute."));
            }
            this.paramMetaData = this.context.getResultSetFactory().createParameterMetaData(paramList);
        }
        return this.paramMetaData;
    }

    public Ref getRef(int parameterIndex) throws SQLException {
        throw SqlErrors.create(Messages.get("Feature is not supported."));
    }

    public Ref getRef(String parameterName) throws SQLException {
        throw SqlErrors.create(Messages.get("Feature is not supported."));
    }

    public RowId getRowId(int parameterIndex) throws SQLException {
        throw SqlErrors.create(Messages.get("Feature is not supported."));
    }

    public RowId getRowId(String parameterName) throws SQLException {
        throw SqlErrors.create(Messages.get("Feature is not supported."));
    }

    public short getShort(int parameterIndex) throws SQLException {
        if (isReturnIndex(parameterIndex)) {
            // Return value requested with code 5 (SMALLINT).
            return (Short)this.fetchReturnValue(5);
        }
        this.checkOutParam(parameterIndex);
        String paramName = this.paramNameAt(parameterIndex);
        return this.resultSet.getShort(paramName);
    }

    public short getShort(String parameterName) throws SQLException {
        this.checkOutParamByName(parameterName);
        return this.resultSet.getShort(parameterName);
    }

    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
        throw SqlErrors.create(Messages.get("Feature is not supported."));
    }

    public SQLXML getSQLXML(String parameterName) throws SQLException {
        throw SqlErrors.create(Messages.get("Feature is not supported."));
    }

    public String getString(int parameterIndex) throws SQLException {
        if (this.isReturnIndex(parameterIndex)) {
            // Return value requested with code 12 (VARCHAR).
            return (String)this.fetchReturnValue(12);
        }
        this.checkOutParam(parameterIndex);
        String paramName = this.paramNameAt(parameterIndex);
        return this.resultSet.getString(paramName);
    }

    public String getString(String parameterName) throws SQLException {
        this.checkOutParamByName(parameterName);
        return this.resultSet.getString(parameterName);
    }

    public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
        // The Calendar is ignored for the return value, which is requested with code 92 (TIME).
        if (isReturnIndex(parameterIndex)) {
            return (Time)this.fetchReturnValue(92);
        }
        this.checkOutParam(parameterIndex);
        String paramName = this.paramNameAt(parameterIndex);
        return this.resultSet.getTime(paramName, cal);
    }

    public Time getTime(int parameterIndex) throws SQLException {
        if (isReturnIndex(parameterIndex)) {
            return (Time)this.fetchReturnValue(92);
        }
        this.checkOutParam(parameterIndex);
        String paramName = this.paramNameAt(parameterIndex);
        return this.resultSet.getTime(paramName);
    }

    public Time getTime(String parameterName) throws SQLException {
        this.checkOutParamByName(parameterName);
        return this.resultSet.getTime(parameterName);
    }

    public Time getTime(String parameterName, Calendar cal) throws SQLException {
        this.checkOutParamByName(parameterName);
        return this.resultSet.getTime(parameterName, cal);
    }

    public Timestamp getTimestamp(int parameterIndex) throws SQLException {
        // Return value requested with code 93 (TIMESTAMP).
        if (isReturnIndex(parameterIndex)) {
            return (Timestamp)this.fetchReturnValue(93);
        }
        this.checkOutParam(parameterIndex);
        String paramName = this.paramNameAt(parameterIndex);
        return this.resultSet.getTimestamp(paramName);
    }

    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
        if (isReturnIndex(parameterIndex)) {
            return (Timestamp)this.fetchReturnValue(93);
        }
        this.checkOutParam(parameterIndex);
        String paramName = this.paramNameAt(parameterIndex);
        return this.resultSet.getTimestamp(paramName, cal);
    }

    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
        this.checkOutParamByName(parameterName);
        return this.resultSet.getTimestamp(parameterName, cal);
    }

    public Timestamp getTimestamp(String parameterName) throws SQLException {
        this.checkOutParamByName(parameterName);
        return this.resultSet.getTimestamp(parameterName);
    }

    public URL getURL(int parameterIndex) throws SQLException {
        throw SqlErrors.create(Messages.get("Feature is not supported."));
    }

    public URL getURL(String parameterName) throws SQLException {
        throw SqlErrors.create(Messages.get("Feature is not supported."));
    }

    @Override
    public boolean isClosed() throws SQLException {
        // Reports closed whenever there is no context or no connection; otherwise it is the
        // inverse of the connection's isOpen.
        Connection connection = this.context == null ? null : this.context.connection;
        if (connection != null) {
            return !connection.isOpen();
        }
        return true;
    }

    @Override
    public boolean isPoolable() throws SQLException {
        // Always reports not poolable; setPoolable throws instead of changing this.
        return false;
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        throw SqlErrors.create(Messages.get("Feature is not supported."));
    }

    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
        // The type name is ignored; registration uses only the SQL type.
        this.registerOutParameter(parameterIndex, sqlType);
    }

    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
        // The scale is ignored as well.
        this.registerOutParameter(parameterIndex, sqlType);
    }

    public void registerOutParameter(int index, int type) throws SQLException {
        // Registering the return value index does nothing, since that value is read through
        // fetchReturnValue. Any other index must already be OUT or INOUT in the metadata. The SQL
        // type is stored on the metadata at the shifted index, where readObjectValue later reads
        // it, and the list slot becomes an OUT or INOUT entry. Example: with a return parameter,
        // index 3 stores the type at metadata index 2 and writes list slot 1.
        if (isReturnIndex(index)) {
            return;
        }
        this.checkOutParam(index);
        ParamMetadata paramMetadata = (ParamMetadata)this.getParameterMetaData();
        int internalIndex = this.toZeroBased(index);
        paramMetadata.setSqlType(internalIndex, type);
        this.registerOutParamAt(index, type);
    }

    public void registerOutParameter(String name, int type, String typeName) throws SQLException {
        this.registerOutParameter(name, type);
    }

    public void registerOutParameter(String name, int type, int scale) throws SQLException {
        this.registerOutParameter(name, type);
    }

    public void registerOutParameter(String name, int type) throws SQLException {
        // The name is resolved to a caller index, return slot included, and then takes the index
        // path; an unknown name throws.
        int index = this.findParamIndexByName(name);
        this.registerOutParameter(index, type);
    }

    @Override
    public void setAsciiStream(int j, InputStream is, int len) throws SQLException {
        throw SqlErrors.create(Messages.get("ASCII stream parameters are not currently supported"));
    }

    @Override
    public void setAsciiStream(int j, InputStream is, long length) throws SQLException {
        throw SqlErrors.create(Messages.get("ASCII stream parameters are not currently supported"));
    }

    @Override
    public void setAsciiStream(int j, InputStream is) throws SQLException {
        throw SqlErrors.create(Messages.get("ASCII stream parameters are not currently supported"));
    }

    public void setAsciiStream(String name, InputStream stream, int len) throws SQLException {
        throw SqlErrors.create(Messages.get("ASCII stream parameters are not currently supported"));
    }

    public void setAsciiStream(String name, InputStream stream) throws SQLException {
        throw SqlErrors.create(Messages.get("ASCII stream parameters are not currently supported"));
    }

    public void setAsciiStream(String name, InputStream stream, long length) throws SQLException {
        throw SqlErrors.create(Messages.get("ASCII stream parameters are not currently supported"));
    }

    @Override
    public void setBigDecimal(int j, BigDecimal bigDecimal) throws SQLException {
        // Index setters first vet the index, then bind the value with its type code, here 3
        // (DECIMAL). Named setters skip that check because setNamedParam resolves the index from
        // the metadata itself.
        this.checkInParam(j);
        this.setIndexedParam(j, bigDecimal, 3);
    }

    public void setBigDecimal(String name, BigDecimal bigDecimal) throws SQLException {
        this.setNamedParam(name, bigDecimal, 3);
    }

    @Override
    public void setBinaryStream(int j, InputStream is) throws SQLException {
        // Only the form without a length is accepted, bound as -4 (LONGVARBINARY). Here the index
        // is checked only by resolveParamName's mode test.
        this.setIndexedParam(j, is, -4);
    }

    @Override
    public void setBinaryStream(int j, InputStream is, int len) throws SQLException {
        throw SqlErrors.create(Messages.get("Binary stream parameters are not currently supported"));
    }

    @Override
    public void setBinaryStream(int j, InputStream inputStream, long length) throws SQLException {
        throw SqlErrors.create(Messages.get("Binary stream parameters are not currently supported"));
    }

    public void setBinaryStream(String name, InputStream stream) throws SQLException {
        this.setNamedParam(name, stream, -4);
    }

    public void setBinaryStream(String name, InputStream stream, int len) throws SQLException {
        throw SqlErrors.create(Messages.get("Binary stream parameters are not currently supported"));
    }

    public void setBinaryStream(String name, InputStream stream, long length) throws SQLException {
        throw SqlErrors.create(Messages.get("Binary stream parameters are not currently supported"));
    }

    @Override
    public void setBlob(int index, InputStream input, long length) throws SQLException {
        throw SqlErrors.create(Messages.get("Blob type parameters are not currently supported"));
    }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
        throw SqlErrors.create(Messages.get("Blob type parameters are not currently supported"));
    }

    public void setBlob(String parameterName, Blob x) throws SQLException {
        throw SqlErrors.create(Messages.get("Blob type parameters are not currently supported"));
    }

    public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
        throw SqlErrors.create(Messages.get("Blob type parameters are not currently supported"));
    }

    public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
        throw SqlErrors.create(Messages.get("Blob type parameters are not currently supported"));
    }

    @Override
    public void setBoolean(int index, boolean x) throws SQLException {
        this.checkInParam(index);
        this.setIndexedParam(index, x, 16);
    }

    public void setBoolean(String name, boolean x) throws SQLException {
        this.setNamedParam(name, x, 16);
    }

    @Override
    public void setByte(int j, byte x) throws SQLException {
        this.checkInParam(j);
        this.setIndexedParam(j, x, -6);
    }

    public void setByte(String name, byte x) throws SQLException {
        this.setNamedParam(name, x, -6);
    }

    @Override
    public void setBytes(int index, byte[] x) throws SQLException {
        this.checkInParam(index);
        // Bound as -2 (BINARY). setParamInternal stores the array in the parameter list wrapped in
        // a ByteArrayInputStream.
        this.setIndexedParam(index, x, -2);
    }

    public void setBytes(String name, byte[] x) throws SQLException {
        this.setNamedParam(name, x, -2);
    }

    @Override
    public void setCharacterStream(int j, Reader reader) throws SQLException {
        throw SqlErrors.create(Messages.get("Character stream parameters are not currently supported"));
    }

    @Override
    public void setCharacterStream(int j, Reader reader, long length) throws SQLException {
        throw SqlErrors.create(Messages.get("Character stream parameters are not currently supported"));
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        throw SqlErrors.create(Messages.get("Character stream parameters are not currently supported"));
    }

    public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
        throw SqlErrors.create(Messages.get("Character stream parameters are not currently supported"));
    }

    public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
        throw SqlErrors.create(Messages.get("Character stream parameters are not currently supported"));
    }

    public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
        throw SqlErrors.create(Messages.get("Character stream parameters are not currently supported"));
    }

    @Override
    public void setClob(int parameterIndex, Reader reader) throws SQLException {
        throw SqlErrors.create(Messages.get("Clob type parameters are not currently supported"));
    }

    @Override
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        throw SqlErrors.create(Messages.get("Clob type parameters are not currently supported"));
    }

    public void setClob(String parameterName, Reader reader, long length) throws SQLException {
        throw SqlErrors.create(Messages.get("Clob type parameters are not currently supported"));
    }

    public void setClob(String parameterName, Reader reader) throws SQLException {
        throw SqlErrors.create(Messages.get("Clob type parameters are not currently supported"));
    }

    public void setClob(String parameterName, Clob x) throws SQLException {
        throw SqlErrors.create(Messages.get("Clob type parameters are not currently supported"));
    }

    @Override
    public void setDate(int index, Date date) throws SQLException {
        this.checkInParam(index);
        this.setIndexedParam(index, date, 91);
    }

    @Override
    public void setDate(int index, Date date, Calendar calendar) throws SQLException {
        // The calendar's current instant replaces the millisecond value of the passed Date before
        // binding. The caller's object is therefore changed and its previous time is discarded.
        this.checkInParam(index);
        date.setTime(calendar.getTimeInMillis());
        this.setIndexedParam(index, date, 91);
    }

    public void setDate(String name, Date date) throws SQLException {
        this.setNamedParam(name, date, 91);
    }

    public void setDate(String name, Date date, Calendar calendar) throws SQLException {
        date.setTime(calendar.getTimeInMillis());
        this.setNamedParam(name, date, 91);
    }

    @Override
    public void setDouble(int index, double x) throws SQLException {
        this.checkInParam(index);
        this.setIndexedParam(index, x, 8);
    }

    public void setDouble(String name, double x) throws SQLException {
        this.setNamedParam(name, x, 8);
    }

    @Override
    public void setFloat(int index, float x) throws SQLException {
        this.checkInParam(index);
        // Boxed explicitly as Float and bound as 6 (FLOAT).
        this.setIndexedParam(index, Float.valueOf(x), 6);
    }

    public void setFloat(String name, float x) throws SQLException {
        this.setNamedParam(name, Float.valueOf(x), 6);
    }

    @Override
    public void setInt(int index, int x) throws SQLException {
        this.checkInParam(index);
        this.setIndexedParam(index, x, 4);
    }

    public void setInt(String name, int x) throws SQLException {
        this.setNamedParam(name, x, 4);
    }

    @Override
    public void setLong(int index, long x) throws SQLException {
        this.checkInParam(index);
        this.setIndexedParam(index, x, -5);
    }

    public void setLong(String name, long x) throws SQLException {
        this.setNamedParam(name, x, -5);
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        throw SqlErrors.create(Messages.get("Character stream parameters are not currently supported"));
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        throw SqlErrors.create(Messages.get("Character stream parameters are not currently supported"));
    }

    public void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
        throw SqlErrors.create(Messages.get("Character stream parameters are not currently supported"));
    }

    public void setNCharacterStream(String parameterName, Reader reader) throws SQLException {
        throw SqlErrors.create(Messages.get("Character stream parameters are not currently supported"));
    }

    @Override
    public void setNClob(int parameterIndex, NClob x) throws SQLException {
        throw SqlErrors.create(Messages.get("Clob type parameters are not currently supported"));
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        throw SqlErrors.create(Messages.get("Clob type parameters are not currently supported"));
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
        throw SqlErrors.create(Messages.get("Clob type parameters are not currently supported"));
    }

    public void setNClob(String parameterName, Reader reader) throws SQLException {
        throw SqlErrors.create(Messages.get("Clob type parameters are not currently supported"));
    }

    public void setNClob(String parameterName, NClob x) throws SQLException {
        throw SqlErrors.create(Messages.get("Clob type parameters are not currently supported"));
    }

    public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
        throw SqlErrors.create(Messages.get("Clob type parameters are not currently supported"));
    }

    @Override
    public void setNString(int index, String x) throws SQLException {
        // Delegates to setString, so the value is bound as VARCHAR.
        this.setString(index, x);
    }

    public void setNString(String name, String x) throws SQLException {
        this.setString(name, x);
    }

    @Override
    public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException {
        // Indexed nulls go through the base class only, leaving this class's parameter list slot
        // untouched.
        super.setNull(paramIndex, sqlType, typeName);
    }

    @Override
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        super.setNull(parameterIndex, sqlType);
    }

    public void setNull(String name, int sqlType) throws SQLException {
        // Named nulls are bound by name with the given type. removeExistingParam then drops an
        // earlier list entry with the same name if this name was seen before.
        super.bindParameter(name, null, sqlType);
        this.removeExistingParam(name);
    }

    public void setNull(String name, int sqlType, String typeName) throws SQLException {
        super.bindParameter(name, null, sqlType);
        this.removeExistingParam(name);
    }

    @Override
    public void setObject(int index, Object x, int targetSqlType, int scale) throws SQLException {
        // The target type and scale are ignored; the SQL type is derived from the runtime class of
        // x.
        this.setObject(index, x);
    }

    @Override
    public void setObject(int index, Object x, int targetSqlType) throws SQLException {
        this.setObject(index, x);
    }

    @Override
    public void setObject(int index, Object x) throws SQLException {
        this.checkInParam(index);
        // The type code comes from x's runtime class through OperatorUtils.typeOf and
        // TypeCodes.toSqlType, so x must be non-null.
        this.setIndexedParam(index, x, TypeCodes.toSqlType(OperatorUtils.typeOf(x.getClass())));
    }

    public void setObject(String name, Object x) throws SQLException {
        this.setNamedParam(name, x, TypeCodes.toSqlType(OperatorUtils.typeOf(x.getClass())));
    }

    public void setObject(String name, Object x, int targetSqlType) throws SQLException {
        // targetSqlType is ignored here, and scale is ignored in the next overload; only x's class
        // decides the type.
        this.setNamedParam(name, x, TypeCodes.toSqlType(OperatorUtils.typeOf(x.getClass())));
    }

    public void setObject(String name, Object x, int targetSqlType, int scale) throws SQLException {
        this.setNamedParam(name, x, TypeCodes.toSqlType(OperatorUtils.typeOf(x.getClass())));
    }

    @Override
    public void setPoolable(boolean poolable) throws SQLException {
        throw SqlErrors.create(Messages.get("Feature is not supported."));
    }

    @Override
    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        throw SqlErrors.create(Messages.get("Feature is not supported."));
    }

    public void setRowId(String parameterName, RowId x) throws SQLException {
        throw SqlErrors.create(Messages.get("Feature is not supported."));
    }

    @Override
    public void setShort(int index, short x) throws SQLException {
        this.checkInParam(index);
        this.setIndexedParam(index, x, 5);
    }

    public void setShort(String name, short x) throws SQLException {
        this.setNamedParam(name, x, 5);
    }

    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        throw SqlErrors.create(Messages.get("Feature is not supported."));
    }

    public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
        throw SqlErrors.create(Messages.get("Feature is not supported."));
    }

    @Override
    public void setString(int j, String x) throws SQLException {
        this.checkInParam(j);
        // Bound as 12 (VARCHAR).
        this.setIndexedParam(j, x, 12);
    }

    public void setString(String name, String x) throws SQLException {
        this.setNamedParam(name, x, 12);
    }

    @Override
    public void setTime(int index, Time time, Calendar calendar) throws SQLException {
        this.checkInParam(index);
        // As with setDate, the passed Time takes the calendar's instant, discarding its own value.
        time.setTime(calendar.getTimeInMillis());
        this.setIndexedParam(index, time, 92);
    }

    @Override
    public void setTime(int index, Time time) throws SQLException {
        this.checkInParam(index);
        this.setIndexedParam(index, time, 92);
    }

    public void setTime(String name, Time time, Calendar calendar) throws SQLException {
        time.setTime(calendar.getTimeInMillis());
        this.setNamedParam(name, time, 92);
    }

    public void setTime(String name, Time time) throws SQLException {
        this.setNamedParam(name, time, 92);
    }

    @Override
    public void setTimestamp(int index, Timestamp timestamp, Calendar calendar) throws SQLException {
        this.checkInParam(index);
        // The passed Timestamp is overwritten with the calendar's instant before binding.
        timestamp.setTime(calendar.getTimeInMillis());
        this.setIndexedParam(index, timestamp, 93);
    }

    @Override
    public void setTimestamp(int index, Timestamp timestamp) throws SQLException {
        this.checkInParam(index);
        this.setIndexedParam(index, timestamp, 93);
    }

    public void setTimestamp(String name, Timestamp timestamp) throws SQLException {
        this.setNamedParam(name, timestamp, 93);
    }

    public void setTimestamp(String name, Timestamp timestamp, Calendar calendar) throws SQLException {
        timestamp.setTime(calendar.getTimeInMillis());
        this.setNamedParam(name, timestamp, 93);
    }

    @Override
    public void setURL(int parameterIndex, URL x) throws SQLException {
        // Indexed URLs go to the base class; named URLs throw.
        super.setURL(parameterIndex, x);
    }

    public void setURL(String parameterName, URL x) throws SQLException {
        throw SqlErrors.create(Messages.get("Feature is not supported."));
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw SqlErrors.create(Messages.get("Feature is not supported."));
    }

    public boolean wasNull() throws SQLException {
        // Returns false when no procedure result set has been captured. Otherwise it reports the
        // last read on that result set, so reads of the return value do not affect it.
        return this.resultSet != null && this.resultSet.wasNull();
    }

    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        // Throws UnsupportedOperationException rather than the SQLException used by the other
        // unsupported members.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void close() throws SQLException {
        // The base statement closes before the captured result set. closeResultSet clears the
        // field even if closing fails.
        this.upperNames.clear();
        super.close();
        this.closeResultSet();
    }

    public Object readObjectValue(String paramName) throws SQLException {
        // Reads the column once with getObject to detect null. It then reads it again through the
        // typed getter chosen by the parameter's stored SQL type, whether set by
        // registerOutParameter or already present in the metadata. Each typed getter repeats the
        // name lookup and mode check.
        this.checkOutParamByName(paramName);
        Object value = this.resultSet.getObject(paramName);
        if (value == null) {
            return null;
        }
        // The name maps to a caller index, and toZeroBased shifts it back to the metadata index,
        // so the stored type is found with or without a return parameter.
        int index = this.findParamIndexByName(paramName);
        ParamMetadata paramMetadata = (ParamMetadata)this.getParameterMetaData();
        int zi = this.toZeroBased(index);
        switch (paramMetadata.getSqlType(zi)) {
            // BIT and BOOLEAN both come back as Boolean.
            case -7: 
            case 16: {
                value = this.getBoolean(paramName);
                break;
            }
            // TINYINT, INTEGER and SMALLINT are all returned as Integer, so a SMALLINT OUT value
            // yields an Integer, not a Short.
            case -6: 
            case 4: 
            case 5: {
                value = this.getInt(paramName);
                break;
            }
            case -5: {
                value = this.getLong(paramName);
                break;
            }
            // LONGVARBINARY, VARBINARY and BINARY values cannot be read as objects and throw.
            case -4: 
            case -3: 
            case -2: {
                throw SqlErrors.create(Messages.get("Feature is not supported."));
            }
            // NUMERIC and DECIMAL parse the string form: null stays null and an empty string gives
            // zero. For example, "12.50" gives BigDecimal 12.50, and text that does not parse
            // raises a bad-number error.
            case 2: 
            case 3: {
                String svalue = this.getString(paramName);
                if (svalue == null) {
                    value = null;
                    break;
                }
                if (svalue.length() == 0) {
                    value = new BigDecimal(0);
                    break;
                }
                try {
                    value = new BigDecimal(svalue);
                }
                catch (NumberFormatException e) {
                    throw SqlErrors.create(Messages.format("Bad number format: [{0}].", new Object[]{paramName, paramName}));
                }
                break;
            }
            // FLOAT and REAL return Float, and DOUBLE returns Double.
            case 6: 
            case 7: {
                value = this.getFloat(paramName);
                break;
            }
            case 8: {
                value = this.getDouble(paramName);
                break;
            }
            // LONGVARCHAR, CHAR and VARCHAR return String.
            case -1: 
            case 1: 
            case 12: {
                value = this.getString(paramName);
                break;
            }
            case 92: {
                value = this.getTime(paramName);
                break;
            }
            case 91: {
                value = this.getDate(paramName);
                break;
            }
            case 93: {
                value = this.getTimestamp(paramName);
                break;
            }
            // OTHER (1111) keeps the value from the first getObject read unchanged.
            case 1111: {
                break;
            }
            default: {
                // Any other type code falls back to the string form.
                value = this.getString(paramName);
            }
        }
        return value;
    }

    @Override
    protected void prepare() throws SQLException {
        try {
            // A missing query raises an "Invalid query" error. Every failure in this method,
            // including that one, leaves as a SQLException through the outer wrap.
            if (this.query == null) {
                throw Messages.error("ExecutionException", "Invalid query [{0}].", new Object[]{""});
            }
            log("Prepare: [" + this.query.getCommandText() + "]");
            try {
                this.query.prepare();
            }
            catch (Exception ex) {
                throw SqlErrors.wrap(ex);
            }
            // Reading the metadata here also loads paramInfos, so later name resolution can see
            // the column references.
            int paramCount = this.getParameterMetaData().getParameterCount();
            // The list is padded with null entries until it has one slot per metadata parameter,
            // so setParamInternal and registerOutParamInternal can get and set by position.
            // Example: three parameters and an empty list give [null, null, null]; existing
            // entries are kept and only the tail is filled.
            while (this.query.getParameters().size() < paramCount) {
                this.query.getParameters().add(null);
            }
        }
        catch (Exception ex) {
            throw SqlErrors.wrap(ex);
        }
    }

    @Override
    protected ResultSetInfo parseSql(String sql) throws SQLException {
        // The call escape is rewritten before base parsing, so the base class never sees the "? ="
        // prefix and hasReturnParam is set before any index is used.
        sql = this.parseCallSyntax(sql);
        return super.parseSql(sql);
    }

    @Override
    protected int getStatementType() {
        return 4;
    }

    private Object fetchReturnValue(int type) throws SQLException {
        // Works only when the captured result set unwraps to ProcedureResultSet; the type code
        // tells it which form to return. With no execution yet, or with another kind of result
        // set, it throws.
        if (this.resultSet != null && this.resultSet.isWrapperFor(ProcedureResultSet.class)) {
            try {
                return this.resultSet.unwrap(ProcedureResultSet.class).getReturnValue(type);
            }
            catch (Exception ex) {
                throw SqlErrors.wrap(ex);
            }
        }
        throw SqlErrors.create("The data source doesn't support return value of store procedure");
    }

    // Turns "{? = call ...}" into "{call ...}" and marks the return parameter; other text is returned unchanged.
    private String parseCallSyntax(String sql) throws SQLException {
        Token[] parts;
        if (!StringUtils.isEmpty(sql)) {
            String trimmed = StringUtils.trim(sql);
            // Only text that starts and ends with braces after trimming is examined. For example,
            // "{ ? = call f(?) }" loses its braces and surrounding spaces, giving the body "? =
            // call f(?)".
            if (trimmed.charAt(0) == '{' && trimmed.charAt(trimmed.length() - 1) == '}') {
                String body = StringUtils.trimRight(StringUtils.removeTrailing(StringUtils.trimLeft(StringUtils.removeLeading(trimmed, '{')), '}'));
                SqlTokenizer tokenizer = new SqlTokenizer(body);
                try {
                    parts = tokenizer.nextTokens(2);
                }
                catch (Exception ex) {
                    throw SqlErrors.wrap(ex);
                }
                // The first two tokens must be "?" and "=". Both are then stripped along with the
                // spaces after them, so the body becomes "call f(?)" and the result "{call f(?)}".
                // Any other body leaves the SQL as given and hasReturnParam unchanged.
                if (parts[0].matches("?") && parts[1].matches("=")) {
                    this.hasReturnParam = true;
                    String call = StringUtils.trimLeft(StringUtils.removeLeading(StringUtils.trimLeft(StringUtils.removeLeading(body, '?')), '='));
                    return "{" + call + "}";
                }
            }
        }
        return sql;
    }

    private void flushParams() {
        // Rebuilds the list without the null placeholders that prepare added, so a parameter that
        // was never bound or registered is not passed at all.
        ParamValues validParams = new ParamValues();
        for (ParamValue p : this.query.getParameters()) {
            if (p == null) continue;
            validParams.add(p);
        }
        this.query.setParameters(validParams);
    }

    // A name of the form "param#n" addresses element n of an array parameter.
    private void setNamedParam(String name, Object value, int type) throws SQLException {
        int index;
        int arrayIndex = -1;
        // A '#' in the name marks an array element. For example, "tags#2" yields arrayIndex 2,
        // while a name without '#' keeps -1.
        if (name.indexOf(35) > -1) {
            arrayIndex = this.parseIndexSuffix(name);
        }
        // An unknown name returns -1, and the value is dropped silently unless validation is on.
        // The metadata index is moved up by one past the return slot, so setParamInternal receives
        // a caller index.
        if ((index = this.findParamIndex(name, arrayIndex)) != -1) {
            if (this.hasReturnParam) {
                ++index;
            }
            this.setParamInternal(index, name, value, type, arrayIndex);
        }
    }

    private void setIndexedParam(int index, Object value, int type) throws SQLException {
        // Index setters pass no name and no array position; resolveParamName then chooses the
        // name.
        this.setParamInternal(index, null, value, type, -1);
    }

    private void setParamInternal(int index, String name, Object value, int type, int arrayIndex) throws SQLException {
        // Resolving the name first also rejects parameters whose mode is neither IN nor INOUT,
        // before anything is bound.
        name = this.resolveParamName(index, name);
        this.bindParameter(Integer.valueOf(index), value, type);
        // The list slot is zi - 1, where zi is the index after the return shift. Example: with a
        // return parameter, caller index 2 gives zi 1 and slot 0; without one, index 1 also gives
        // slot 0.
        int zi = this.toZeroBased(index);
        // The base binding has already received the raw byte array; only the list entry holds the
        // stream.
        if (value instanceof byte[]) {
            value = new ByteArrayInputStream((byte[])value);
        }
        ParamValue pv = this.query.getParameters().get(zi - 1);
        ValueConverter vc = this.config.getValueConverter();
        // Array elements accumulate in one Event per parameter: an existing entry's value is
        // reused, otherwise SettingsFactory creates a new one. For arrayIndex n > 0, the converted
        // value is passed to setAt at position n - 1, e.g. "tags#1" goes to position 0. arrayIndex
        // 0 sets "array_value" as a whole.
        if (arrayIndex > -1) {
            Event es;
            if (pv == null) {
                es = SettingsFactory.create();
            } else {
                es = (Event)pv.getValue();
            }
            try {
                if (arrayIndex > 0) {
                    es.setAt("array_value", vc.convert(value), arrayIndex - 1);
                } else {
                    es.set("array_value", vc.convert(value));
                }
            }
            catch (Exception e) {
                throw SqlErrors.wrap(e);
            }
            // The rebuilt entry uses the same three-argument constructor as a new input entry, so
            // it carries no kind argument.
            pv = new ParamValue(name, type, es);
        } else if (pv != null) {
            // An existing kind 0 entry is replaced by a plain entry with the new value. A kind 1
            // or 2 entry becomes kind 2, so the OUT registration survives the new input value. Any
            // other kind leaves the entry as it was.
            int valueType = pv.getKind();
            switch (valueType) {
                case 0: {
                    pv = new ParamValue(name, type, value);
                    break;
                }
                case 1: 
                case 2: {
                    pv = new ParamValue(name, type, 2, value);
                }
            }
        } else {
            pv = new ParamValue(name, type, value);
        }
        this.query.getParameters().set(zi - 1, pv);
    }

    private void registerOutParamAt(int index, int type) throws SQLException {
        // Uses the metadata name for the caller index, so the list entry is named just as a named
        // registration would name it.
        String name = this.paramNameAt(index);
        this.registerOutParamInternal(index, name, type);
    }

    // Kind 1 marks an output parameter, kind 2 an input/output one.
    private void registerOutParamInternal(int index, String name, int type) throws SQLException {
        // The name is bound in the base class with a null value and type 0 before the list slot is
        // updated. The caller's type is kept only in the list entry and the metadata.
        super.bindParameter(name, null, 0);
        int zi = this.toZeroBased(index);
        ParamValue pv = this.query.getParameters().get(zi - 1);
        // An entry holding an input value (kind 0 or 2) becomes kind 2 and keeps that value. A
        // kind 1 entry is rebuilt as kind 1 with the new type, and an empty slot becomes kind 1.
        if (pv != null) {
            int valueType = pv.getKind();
            switch (valueType) {
                case 0: 
                case 2: {
                    pv = new ParamValue(name, type, 2, pv.getValue());
                    break;
                }
                case 1: {
                    pv = new ParamValue(name, type, 1, null);
                }
            }
        } else {
            pv = new ParamValue(name, type, 1, null);
        }
        this.query.getParameters().set(zi - 1, pv);
    }

    private void removeExistingParam(String name) {
        // Matching ignores case. The first time a name is seen it is only recorded, and each later
        // call removes at most the first list entry with that name, moving later entries down one
        // position.
        name = name.toUpperCase();
        if (this.upperNames.contains(name)) {
            for (int i = 0; i < this.query.getParameters().size(); ++i) {
                if (!this.query.getParameters().get(i).getName().toUpperCase().equals(name)) continue;
                this.query.getParameters().remove(i);
                break;
            }
        }
        this.upperNames.add(name);
    }

    private void checkOutParamByName(String name) throws SQLException {
        // The name is converted to a caller index first, so checkOutParam applies the same shift
        // as for index-based calls.
        int nameIndex = this.findParamIndexByName(name);
        this.checkOutParam(nameIndex);
    }

    private void checkOutParam(int index) throws SQLException {
        // Runs the index check, then requires mode 4 (parameterModeOut) or 2 (parameterModeInOut)
        // at the shifted index. An IN-only parameter is rejected with its caller index in the
        // message.
        this.checkInParam(index);
        int zi = this.toZeroBased(index);
        int mode = this.getParameterMetaData().getParameterMode(zi);
        if (mode != 4 && mode != 2) {
            throw SqlErrors.create(Messages.format("Parameter at index [{0}] is not an output parameter.", index));
        }
    }

    private String resolveParamName(int index, String name) throws SQLException {
        int zi = this.toZeroBased(index);
        // Accepts only mode 1 (parameterModeIn) or 2 (parameterModeInOut). The name stored with
        // the value is chosen in this order: first the column reference's name without its "@"
        // prefix. Next, when the statement info has no target, the given name with any "#n" suffix
        // cut off, or the metadata name when no name was given. Otherwise the shifted index as
        // text is used.
        int mode = this.paramMetaData.getParameterMode(zi);
        if (mode != 1 && mode != 2) {
            throw SqlErrors.create(Messages.format("Parameter at index [{0}] is not an input parameter.", index));
        }
        // paramInfos is 0-based while the metadata is 1-based, hence zi - 1. For example, metadata
        // index 2 reads paramInfos entry 1, and "@qty" becomes "qty".
        int i = zi - 1;
        if (this.paramInfos != null && i < this.paramInfos.size()) {
            ColumnReference parInfo = this.paramInfos.get(i);
            String infoName = parInfo.getName();
            if (infoName.startsWith("@")) {
                return infoName.substring(1);
            }
        }
        if (this.query != null && this.query.getStatementInfo() != null && this.query.getStatementInfo().getTarget() == null) {
            if (name == null) {
                return this.paramNameAt(index);
            }
            int index2 = name.indexOf(35);
            if (index2 > -1) {
                name = name.substring(0, index2);
            }
            return name;
        }
        // Example: metadata index 3 with a non-null target yields the name "3".
        return zi + "";
    }

    private boolean isReturnIndex(int index) {
        // True only for caller index 1, and only when the SQL began with "? =".
        return index == 1 && this.hasReturnParam;
    }

    private void fetchResultSet() throws SQLException {
        // Only a ProcedureResultSet result replaces the captured result set; with no result or
        // another type, the field keeps its previous value. Factory errors are wrapped as
        // SQLException.
        StatementResult result = this.getCurrentResult();
        if (result != null) {
            try {
                ResultSetFactory factory = this.context.getResultSetFactory();
                if (result instanceof ProcedureResultSet) {
                    this.resultSet = factory.createResultSet(result, this.context);
                }
            }
            catch (Exception ex) {
                throw SqlErrors.wrap(ex);
            }
        }
    }

    private void closeResultSet() throws SQLException {
        try {
            if (this.resultSet != null) {
                this.resultSet.close();
            }
        }
        finally {
            // Cleared in finally, so a failed close still drops the reference and a later close
            // does not retry it.
            this.resultSet = null;
        }
    }

    private void checkInParam(int index) throws SQLException {
        // The return index bypasses the metadata because it has no metadata entry. Every other
        // caller index is shifted and passed to the metadata's checkIndex.
        if (isReturnIndex(index)) {
            return;
        }
        ParamMetadata paramMetadata = (ParamMetadata)this.getParameterMetaData();
        paramMetadata.checkIndex(this.toZeroBased(index));
    }

    private String paramNameAt(int index) throws SQLException {
        // Vets the index, then returns the metadata name at the shifted position. For example,
        // with a return parameter, caller index 2 gives the name of metadata parameter 1.
        this.checkInParam(index);
        ParamMetadata paramMetadata = (ParamMetadata)this.getParameterMetaData();
        return paramMetadata.getParameterName(this.toZeroBased(index));
    }

    private int findParamIndex(String name, int index) throws SQLException {
        // Scans metadata indexes 1 to size, comparing names case-insensitively, and returns a
        // metadata index with no return shift. When an array index was parsed, the part before '#'
        // also matches a parameter flagged as an array; e.g. "Tags#2" matches an array parameter
        // named "tags". With no match it throws if validation is on, and otherwise returns -1.
        ParamMetadata paramMetadata = (ParamMetadata)this.getParameterMetaData();
        name = name.toLowerCase();
        int paramCount = paramMetadata.size();
        String nameWithoutIndex = null;
        if (index > -1) {
            nameWithoutIndex = name.substring(0, name.indexOf(35));
        }
        for (int i = 1; i <= paramCount; ++i) {
            String paramName = paramMetadata.getParameterName(i);
            if (paramName.toLowerCase().equals(name)) {
                return i;
            }
            if (!paramName.toLowerCase().equals(nameWithoutIndex) || !paramMetadata.isArray(i)) continue;
            return i;
        }
        if (this.validateParams) {
            throw SqlErrors.create(Messages.format("No parameter named [{0}] was found.", new Object[]{name}));
        }
        return -1;
    }

    private int findParamIndexByName(String name) throws SQLException {
        // Always throws on an unknown name. It then adds one when a return parameter exists, so
        // the result is a caller index usable by the index getters; e.g. the first metadata
        // parameter becomes index 2.
        int index = this.findParamIndex(name, -1);
        if (index == -1) {
            throw SqlErrors.create(Messages.format("No parameter named [{0}] was found.", new Object[]{name}));
        }
        return this.hasReturnParam ? index + 1 : index;
    }

    private int parseIndexSuffix(String name) throws SQLException {
        // Reads the text after the first '#' as an int, with -1 as the fallback. A name without
        // '#' or with '#' at position 0, as in "#3", gives -1.
        int index = name.indexOf(35);
        if (index > 0) {
            try {
                String suffix = name.substring(index + 1);
                return StringUtils.toInt(suffix, -1);
            }
            catch (Exception e) {
                throw SqlErrors.wrap(e);
            }
        }
        return -1;
    }

    private int toZeroBased(int index) {
        // Converts a caller index into the metadata index by removing the return slot: with a
        // return parameter, index 2 becomes 1; without one, the index is unchanged. The result is
        // still 1-based, so list positions use the result minus one.
        return this.hasReturnParam ? index - 1 : index;
    }
}
