/*
 * Gives callers a plain facade over one CsvSchema. Setters and actions forward to it and rethrow
 * its checked SchemaException as the unchecked SchemaRuntimeException, while getters return its
 * values directly. The schema is created with this object as its SchemaCallback, so each table,
 * file and column event it raises comes back through the overriding methods below. Those methods
 * hand the event on to the current listener, or drop it when none is set. Column, index and
 * foreign key accessors read the schema's lists by position.
 */
package ZalnoRo;

import java.io.InputStream;

public class CsvConnection2 implements SchemaCallback{
	/**
	 * Created in the constructor and used by every method; only release checks it for null.
	 */
	private CsvSchema conn = null;
	/**
	 * May be null and can be replaced at any time through setListener; each callback reads it at
	 * the moment it runs.
	 */
	private SchemaListener listener = null;
		
	public CsvConnection2(){
		this(null);
	}
	public CsvConnection2(SchemaListener listener){
		this(listener, null);
	}
	/**
	 * syncObject goes to the schema as its second argument; when it is null, this instance takes
	 * its place.
	 */
	public CsvConnection2(SchemaListener listener, Object syncObject){
		this.listener = listener;
		try{
			conn = new CsvSchema(this, (syncObject == null)?((Object)this):syncObject);
			// The loading flag is raised while the defaults are applied: modified cleared, header
			// row on, values trimmed, read-only, and an empty description.
			conn.loading = true;
			conn.setModified(false);
			conn.setHeaderEnabled(true);
			conn.setTrimValues(true);
			conn.setReadOnly(true);
			conn.setDescription("");
		}catch (SchemaException e) {
			// ignore
		}
		// This line sits outside the try, so the flag is lowered even when one of the setters
		// above throws. Such a SchemaException is swallowed, and the defaults after the failing
		// setter stay unset.
		conn.loading = false;
	}
	public void setListener(SchemaListener listener){
		this.listener = listener;
	}
	public boolean isHeaderEnabled() {
		return conn.isHeaderEnabled();
	}
	/**
	 * As with the other setters here, a SchemaException is wrapped in a SchemaRuntimeException, so
	 * callers need no checked handling.
	 */
	public void setHeaderEnabled(boolean headerEnabled) {
		try {
			conn.setHeaderEnabled(headerEnabled);
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}
		
	}
	public String getFormat() {
		return conn.getFormat();
	}
	public void setFormat(String format) {
		try {
			conn.setFormat(format);
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}
		
	}
	public String getCharacterSet() {
		return conn.getCharacterSet();
	}
	public void setCharacterSet(String characterSet) {
		try {
			conn.setCharacterSet(characterSet);
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}
		
	}
	public boolean isTrimValues() {
		return conn.isTrimValues();
	}
	public void setTrimValues(boolean trimValues) {
		try {
			conn.setTrimValues(trimValues);
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}
		
	}
	/**
	 * Counts come from the schema's current column list. The index passed to the column accessors
	 * below should lie between 0 and this count minus 1; it is not checked here.
	 */
	public int getColumnCount() {
		return conn.getColumns().size();
	}
	public String getColumnName(int index) {
			return conn.getColumns().elementAt(index).getName();
	}
	public void setColumnName(int index, String columnName) {
		try {
			conn.getColumns().elementAt(index).setName(columnName);
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}
		
	}
	public String getColumnType(int index) {
			return conn.getColumns().elementAt(index).getType();
	}
	public void setColumnType(int index, String type) {
		try {
			conn.getColumns().elementAt(index).setType(type);
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}
		
	}
	public int getMaxScanRows() {
		return conn.getMaxScanRows();
	}
	public boolean isReadOnly() {
		return conn.isReadOnly();
	}
	public void setReadOnly(boolean readOnly) {
		try {
			conn.setReadOnly(readOnly);
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}
		
	}

	/**
	 * Index and foreign key data can only be read through this class. Values come back as the
	 * schema stores them; for example getIndexUnique and getIndexPrimary return Strings, not
	 * booleans.
	 */
	public int getIndexCount() {
		return conn.getIndexes().size();
	}
	public String getIndexName(int index) {
		return conn.getIndexes().elementAt(index).getName();
	}
	public String getIndexColumn(int index) {
		return conn.getIndexes().elementAt(index).getColumn();
	}
	public String getIndexUnique(int index) {
		return conn.getIndexes().elementAt(index).getUnique();
	}
	public String getIndexPrimary(int index) {
		return conn.getIndexes().elementAt(index).getPrimary();
	}
	public int getForeignKeyCount() {
		return conn.getForeignKeys().size();
	}
	public String getForeignKeyName(int index) {
		return conn.getForeignKeys().elementAt(index).getName();
	}
	public String getForeignKeyTable(int index) {
		return conn.getForeignKeys().elementAt(index).getTable();
	}
	public String getForeignKeyColumn(int index) {
		return conn.getForeignKeys().elementAt(index).getColumn();
	}
	public String getForeignKeyRefColumn(int index) {
		return conn.getForeignKeys().elementAt(index).getRefColumn();
	}
	public String getSchemaName() {
		return conn.getSchemaName();
	}
	public String getCatalogName() {
		return conn.getCatalogName();
	}
	public String getTableName() {
		return conn.getTableName();
	}
	public String getTypeName() {
		return conn.getTypeName();
	}
	public void setDescription(String description) {
		try {
			conn.setDescription(description);
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}
		
	}
	public String getRemarks() {
		return conn.getRemarks();
	}
	public String getPassword() {
		return conn.getPassword();
	}
	public String getUserName() {
		return conn.getUserName();
	}
	/**
	 * Passes the buffer range on unchanged; CsvSchema decides how start and end are read.
	 */
	public void writeChars(char[] buffer, int start, int end) {
		try {
			conn.writeChars(buffer, start, end);
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}
	}
	/**
	 * Returns the schema's result for one line; a failure surfaces as SchemaRuntimeException
	 * instead of a checked exception.
	 */
	public String parseValue(String line) {
		try {
			return conn.parseValue(line);
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}
	}
	public String decodeString(String line) {
		try {
			return conn.decodeString(line);
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}
	}
	public void reset() {
		try {
			conn.reset();
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}
	}
	public boolean hasTable(String table) {		
		try {
			return conn.hasTable(table);
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}
	}
	public void setTableName(String tableName) {
		try {
			conn.setTableName(tableName);
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}
	}
	
	public void setUrl(String url) {
		try {
			conn.setUrl(url);
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}
	}
	
	public void setUser(String user) {
		try {
			conn.setUser(user);
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}
		
	}
	
	public void loadSchema(InputStream in) {
		try {
			conn.loadSchema(in);
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}
		
	}
	
	public void setInlineSchema(boolean flag){
		try {
			conn.setInlineSchema(flag);	
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}
		
	}
	public void flush() {
		 try {
			conn.flush();
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}
		
	}
	
	public void setPassword(String password) {
		try {
			conn.setPassword(password);
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}		
	}
	
	public boolean isSupported(String option) {
		try {
			return conn.isSupported(option);
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}		
	}
	
	/**
	 * Does nothing when no schema exists; otherwise a failure surfaces as SchemaRuntimeException.
	 */
	public void release() {
		try {
			if(conn != null){
				conn.release();
			}
		} catch (SchemaException e) {
			throw new SchemaRuntimeException(e);
		}
	}

	/**
	 * The callbacks from here on relay each schema event to the listener with the same arguments.
	 * The field is read on every call, so a listener set later starts receiving events at once;
	 * with no listener the event is dropped.
	 */
	@Override
	public void tableLoaded(String table) {
		if(listener != null){
			listener.tableLoaded(table);
		}
	}
	
	@Override
	public void tableSaved(String table) {
		if(listener != null){
			listener.tableSaved(table);
		}
	}
	@Override
	public void fileMapped(String file, String fileLong, String file8003, boolean hasHeader){
		if(listener != null){
			listener.fileMapped(file, fileLong, file8003, hasHeader);
		}
	}
	
	@Override
	public void tableDropped(String table) {
		if(listener != null){
			listener.tableDropped(table);
		}
	}
	
	@Override
	public void fileCounted(int fileCount, String file) {
		if(listener != null){
			listener.fileCounted(fileCount, file);
		}
	}
	
	@Override
	public void columnsRead(String table, String[] columns) {
		if(listener != null){
			listener.columnsRead(table, columns);
		}
	}
	
	@Override
	public void fileOpened(String file) {
		if(listener != null){
			listener.fileOpened(file);
		}
	}
	
	@Override
	public void pathScanned(String path) {
		if(listener != null){
			listener.pathScanned(path);
		}
	}
	
	@Override
	public void schemaFileFound(String schemaFile) {
		if(listener != null){
			listener.schemaFileFound(schemaFile);
		}
	}
	
	@Override
	public void tableResolved(String path, String table) {
		if(listener != null){
			listener.tableResolved(path,table);
		}
	}
	
	@Override
	public void fileResolved(String file, String fileLong, String file8003, boolean hasHeader) {
		if(listener != null){
			listener.fileResolved(file, fileLong, file8003, hasHeader);
		}
	}
	
	@Override
	public void tableUrlResolved(String table, String url) {
		if(listener != null){
			listener.tableUrlResolved(table,url);
		}
	}

}
