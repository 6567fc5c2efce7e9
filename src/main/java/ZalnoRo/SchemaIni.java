/*
 * Locates the schema.ini file that describes a delimited or fixed-length text source and turns it
 * into read settings and column descriptors. The constructor only works out schemaPath.
 * ensureSchemaCached then records in the shared store whether that file exists, downloading a
 * remote one to a temp file. loadSchema must run after it, because it takes the file from that
 * store entry; it applies the global section, then the section chosen for the data file, and
 * builds one Event per Col key.
 */
package ZalnoRo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class SchemaIni
{
	public static final String COL_NAME_HEADER_KEY = "ColNameHeader";
	public static final String FORMAT_KEY = "Format";
	public static final String MAX_SCAN_ROWS_KEY = "MaxScanRows";
	public static final String CHARACTER_SET_KEY = "CharacterSet";

	private static final String invalidValueMessage = "Invalid {0} specified in: [{1}] at section [{2}]";
	private static final String schemaMissingMessage = "Cannot load schema file, the path: [{0}] does not exists.";
		
	private boolean colNameHeader = false;
	private String format = "delimited(,)";
	private int maxScanRows = -1;
	private String characterSet = "UTF-8";
	private String delimiter = ",";
	private boolean fixedLength = false;
	/**
	 * Shared between instances and keyed by "SCHEMA:" plus schemaPath, so each path is probed once
	 * and parsed once.
	 */
	private final NamedValueStore schemaCache;
	
	private String fileName;
	/**
	 * Stays empty for HTTP, HTTPS and custom stream sources, which makes ensureSchemaCached return
	 * false.
	 */
	private String schemaPath = "";
	private IniFile schemaIni;
	/**
	 * Null when no section matched the file name.
	 */
	private String selectedSection;
	
	private final ArrayList<Event> columns;
	private final String allowedExtensions;
	
	/**
	 * Set when a key is present in either section, so callers can tell an explicit value from a
	 * default.
	 */
	private boolean hasColNameHeader = false;
	private boolean hasFormat = false;
	private boolean hasCharacterSet = false;
	private boolean remote = false;
	private final Connection context;
	private final boolean aggregated;
	private File tempFile = null;
	
	public SchemaIni(String dataURI, String resolvedURI, String fileName, NamedValueStore schemaCache, Connection context, boolean aggregated, String allowedExtensions)
	{
		this.context = context;
		this.aggregated = aggregated;
		this.allowedExtensions = Strings.defaultIfEmpty(allowedExtensions,"CSV,TXT,TAB");
		
		if (fileName == null)
		{
			try {
				this.fileName = Strings.getFileName(dataURI);
			} catch (IOException e) {
				// Fallback for when the helper fails: cuts at the last '/' or, if there is none,
				// at the last backslash.
				this.fileName = dataURI.substring((dataURI.contains("/")) ?dataURI.lastIndexOf("/"):dataURI.lastIndexOf("\\"));
			}
		}
		else
		{
			this.fileName = fileName;
		}
		
		this.columns = new ArrayList<Event>();
		this.schemaCache = schemaCache;

		StorageType chk = ConnectorFactory.getConnectionType(Strings.defaultIfEmpty(resolvedURI,dataURI),(ConnectionParameters)null);
		
		// For these source types no schema path is derived.
		if(chk == StorageType.HTTP || chk == StorageType.HTTPS || chk == StorageType.CUSTOM_STREAM){
			return;
		}
		remote = chk != StorageType.LOCAL_FILE;
		if(!Strings.isNullOrEmpty(resolvedURI)){
			// A resolved URI that has an extension is taken as the schema file itself. Otherwise
			// it is treated as a folder and schema.ini is appended, with a plain '/' for remote
			// URLs and the platform join for local paths.
			if(!Strings.isNullOrEmpty(Strings.getExtension(resolvedURI))){
				this.schemaPath = resolvedURI;
			}else if(remote){
				if(!resolvedURI.endsWith("/")){
					resolvedURI += "/";
				}
				this.schemaPath = resolvedURI + "schema.ini";
			}else{
				this.schemaPath = Strings.joinPaths(resolvedURI, "schema.ini");
			}
		}else if(remote){
			// Without a resolved URI, a remote data URI names either a folder (trailing '/') or a
			// file. For a file, the parent folder is rebuilt from the root URL and the parent of
			// the relative path, with platform separators turned into '/'.
			if(dataURI.endsWith("/")){
				this.schemaPath = dataURI + "schema.ini";
			}else{
				String protocolPrefix = UriResolver.extractRootUrl(dataURI);
				String relativePath = "";
				if(protocolPrefix.length() <= dataURI.length()){
					relativePath = dataURI.substring(protocolPrefix.length());
				}
				String target = protocolPrefix + Strings.replace(Strings.defaultIfEmpty(Strings.getParentDirectory(relativePath),""),  File.separator, "/");
				if(!target.endsWith("/")){
					target += "/";
				}
				this.schemaPath = target + "schema.ini";
			}
		}else{
			// For local sources, the schema sits in the data path itself when that path is a
			// directory, and in its parent otherwise.
			this.schemaPath = Strings.joinPaths(Strings.isDirectory(dataURI) ? dataURI : Strings.getParentDirectory(dataURI), "schema.ini");
		}
	}
	
	/**
	 * Turns one entry such as Col2="First Name" Text Width 30 into a column Event. The key gives
	 * the zero-based Ordinal (Col2 becomes 1). The value holds space-separated fields: the name,
	 * then the type, then alternating attribute keys and values. Throws CollectorException when
	 * the key does not start with col, its number does not parse or is 0, text follows a closing
	 * quote, or the width is bad.
	 */
	public static Event buildColumnDescriptor(Connection context, String colExpr, String colDesc) throws CollectorException
	{
		if(!colExpr.toLowerCase().startsWith("col")){
			throw new CollectorException("300","Cannot parse attribute.");
		}
		
		int i = -1;
		try{
			i = Integer.parseInt(colExpr.substring(3));
			i--;
		}catch(Exception e){
			// no op
		}
		if(i == -1){
			throw new CollectorException("300","Column index should start from 1 and be a valid integer.");
		}

		StringBuilder colName = new StringBuilder();
		StringBuilder colType = new StringBuilder();
		// field counts the space-separated tokens seen so far. fieldSet flips between 0 and 1 at
		// each space after the type, sending characters to attrKey or attrValue.
		int field = 0;
		int fieldSet = 0;
		
		StringBuilder attrKey = new StringBuilder();
		StringBuilder attrValue = new StringBuilder();

		// inQuotes means the name opened with a quote. isLatest means that quote has just closed,
		// so only a space may follow. encountered means a backslash was seen since the last
		// ordinary character.
		boolean inQuotes = false;
		boolean isLatest = false;
		boolean encountered = false; 
		
		Hashtable<String,String> attributes = new Hashtable<String,String>();
		
		// A trailing space lets the loop flush the last attribute pair, because pairs are stored
		// only at a space.
		if(!colDesc.endsWith(" ")){
			colDesc += " ";
		}
		
		for(char ch : colDesc.toCharArray()){
			switch(ch){
				// Only a quote that starts the name opens quoting. Inside a quoted name the next
				// quote closes it and moves on to the type field; any other quote is kept as a
				// literal character.
				case '"':
					if(!encountered && field == 0 && colName.length() == 0){
						inQuotes = true;
					}else if( inQuotes && field == 0 ){
						isLatest = true;
						field++;
					}else{
						appendChar(colName, colType, attrKey, attrValue, field, isLatest, ch, fieldSet);
					}
					break;
				// The backslash itself is dropped. Directly before a leading quote it makes that
				// quote literal instead of opening a quoted name.
				case '\\':
					if(!encountered){
						encountered = true;
					}
					break;
				// Trace for "First Name" Text Width 30: the space inside the quotes stays in the
				// name, and the one right after the closing quote is swallowed. The space after
				// Text starts the attributes, the one after Width flips fieldSet to the value, and
				// the final one stores width=30.
				case ' ':
					if(field >= 2){
						fieldSet = (fieldSet == 0) ? 1 : 0;
						// Keys are lowercased, so Width and WIDTH both match; a key never followed
						// by a value is not stored.
						if(attrKey.length() != 0 && attrValue.length() != 0){
							attributes.put(attrKey.toString().toLowerCase(), attrValue.toString());
							attrKey.setLength(0);
							attrValue.setLength(0);
						}
					}
					if(inQuotes && ( field == 0 || isLatest)){
						isLatest = false;
						if(field == 0){
							appendChar(colName, colType, attrKey, attrValue, field, isLatest, ch, fieldSet);
						}
					}else{
						field++;
					}
					break;
				default:
					encountered = false;
					appendChar(colName, colType, attrKey, attrValue, field, isLatest, ch, fieldSet);
			}
		}
	
		// With no type token the type is Char; Currency is mapped to decimal.
		if(colType.length() == 0){
			colType.append("Char");
		}
		final String fieldType;
		if(Strings.matches(colType.toString(),"Currency")){
			fieldType = "decimal";
			colType = new StringBuilder(fieldType);
		}else{
			fieldType = colType.toString();
		}
		Event column = new Event();
		column.set("Ordinal", i+"");
		column.set("ColumnName",colName.toString());
		column.set("IsKey","false");
		column.set("DataTypeName",fieldType);
		column.set("Description","generated column.");
				
		int mappedType = SqlTypes.getType(fieldType);
		
		// Width must be a non-negative integer. For integer and floating types it becomes
		// NumericPrecision, and DECIMAL also gets a default NumericScale. Other types get
		// ColumnSize, and TIMESTAMP and TIME also get a default scale.
		if(attributes.containsKey("width")){
			String size = attributes.get("width").toString();
			try{
				// This CollectorException is not a NumberFormatException, so it passes the catch
				// below unchanged.
				if(Integer.parseInt(size) < 0){
					throw new CollectorException("300","Invalid numeric value specified for variable: [width]. Value must be 0 or higher.");
				}
			}catch(NumberFormatException e){
				throw new CollectorException("300","Invalid numeric value specified for variable: [width].");
			}
			TypeDescriptorFactory tdf = new DefaultTypeDescriptorFactory(context);
			Response d;
			try {
				d = tdf.getDescriptor(mappedType, -1,-1,-1);
			} catch (Exception e) {
				throw new CollectorException("DataTypeDescriptor",Strings.getMessage(e),e);
			}
			
			if(mappedType == Types.INTEGER || mappedType == Types.SMALLINT || mappedType == Types.TINYINT 
					|| mappedType == Types.BIGINT || mappedType == Types.FLOAT 
					|| mappedType == Types.DOUBLE){
				column.set("NumericPrecision", size );
			}else if(mappedType == Types.DECIMAL){
				column.set("NumericPrecision", size );
				column.set("NumericScale", d.scale + ""); // default
			}else{
				column.set("ColumnSize", size);
				if(mappedType == Types.TIMESTAMP || mappedType == Types.TIME){
					column.set("NumericScale", d.scale + ""); // default
				}
			}
		}
		return column;
	}
	
	/**
	 * Routes one character by field: 0 goes to the name, 1 to the type, and later fields to the
	 * attribute key or value according to fieldSet. Any character right after a closing quote is
	 * an error, as in "Name"x.
	 */
	private static void appendChar(StringBuilder colName, StringBuilder colType,
			StringBuilder attrKey, StringBuilder attrValue, int field,
			boolean isLatest, char ch, int fieldSet) throws CollectorException {
		if(isLatest){
			throw new CollectorException("300","Expected end of string, found: [" + ch + "].");
		}
		
		switch(field){
			case 0:
				colName.append(ch);
			break;
			case 1:
				colType.append(ch);
			break;
			default:
				if(fieldSet == 0){
					attrKey.append(ch);
				}else{
					attrValue.append(ch);
				}
			break;
		}
		
	}
	/**
	 * Returns whether a schema file is available and records the answer in the shared store. A
	 * cached FAILED answer is returned again without a retry.
	 */
	public boolean ensureSchemaCached(ActionContext actionContext, Event properties) throws CollectorException{
		
		if(Strings.isNullOrEmpty(schemaPath)){
			return false;
		}		
		
		CacheEntry ce = (CacheEntry)this.schemaCache.get("SCHEMA:" + schemaPath);
		if(ce != null){
			if(ce.state == CacheEntry.CACHED){
				return true;
			}else if(ce.state == CacheEntry.FAILED){
				return false;
			}
		}
		
		// A remote schema is downloaded through the provider chosen for the request into a temp
		// file, which is kept in the CACHED entry for loadSchema. On any error the temp file is
		// deleted and FAILED is stored.
		if(remote){
			Event eCtx = actionContext.createEvent();
			Strings.copyProperties(properties, eCtx, false);
			eCtx.set("URI", schemaPath);
			FileListingRequest ss = new FileListingRequest(actionContext, eCtx);
			StorageProvider ssp = null;
			InputSource cached = null;
			try{
				tempFile = File.createTempFile("schema", ".ini.tmp");
				cached = new InputSource(new FileOutputStream(tempFile));
				ss.setCachedStream(cached);
				ssp = ProviderRegistry.getInstance().getProvider(ss);
				StorageItem sourceItem = new StorageItem(ss.getProtocol(),ss.getPath());
				ssp.read(sourceItem);
				
				this.schemaCache.put("SCHEMA:" + schemaPath, new CacheEntry(CacheEntry.CACHED, null, tempFile));
				return true;
			}catch(Exception e){
				tempFile.delete();
				this.schemaCache.put("SCHEMA:" + schemaPath, new CacheEntry(CacheEntry.FAILED));
				return false;
			}finally{
				if(cached != null){
					try{
						cached.close();
					}catch(Exception e){
						// ignore
					}
				}
				if(ssp != null){
					ssp.close();
				}
			}
		}else{
			// A local schema is only checked for existence here; loadSchema parses it later.
			boolean exists = Strings.fileExists(this.schemaPath);
			this.schemaCache.put("SCHEMA:" + schemaPath, new CacheEntry((exists)?CacheEntry.CACHED:CacheEntry.FAILED));
			return exists;
		}
	}
	/**
	 * Parses the cached file on first use and stores the IniFile in the shared entry. A remote
	 * temp file is deleted once parsed, so later calls rely on ce.schema. On a first call with no
	 * entry, because ensureSchemaCached was not run, the missing-schema error is thrown.
	 */
	@SuppressWarnings("unchecked")
	public boolean loadSchema() throws CollectorException
	{
		CacheEntry ce = (CacheEntry)this.schemaCache.get("SCHEMA:" + schemaPath);
		if(ce != null){
			if(ce.schema == null){
				if(remote){
					try {
						ce.schema = IniFile.fromStream(new FileInputStream(ce.tempFile));
						ce.tempFile.delete();
					} catch (FileNotFoundException e) {
						throw new CollectorException("SchemaIni",Strings.format(schemaMissingMessage, new String[]{ schemaPath }));
					}
				}else{
					ce.schema = IniFile.fromFile(this.schemaPath);
				}
			}
			schemaIni = ce.schema;
		}
		if(schemaIni == null){
			throw new CollectorException("SchemaIni",Strings.format(schemaMissingMessage, new String[]{ schemaPath }));
		}
				
		
		// The global [schema.ini] section sets baseline values. The file's own section below
		// overrides them key by key and keeps the current value where a key is empty.
		if ( schemaIni.hasSection("schema.ini" ))
		{
			hasColNameHeader = ! Strings.isNullOrEmpty(schemaIni.getValue( "schema.ini","ColNameHeader" ));
			hasCharacterSet = ! Strings.isNullOrEmpty(schemaIni.getValue( "schema.ini","CharacterSet" ));
			hasFormat = ! Strings.isNullOrEmpty(schemaIni.getValue( "schema.ini","Format" ));

			colNameHeader = Strings.toBoolean(schemaIni.getValue( "schema.ini","ColNameHeader" ),colNameHeader);
			format = Strings.defaultIfEmpty(schemaIni.getValue( "schema.ini","Format" ),format);
			maxScanRows = Strings.parseInt(schemaIni.getValue( "schema.ini","MaxScanRows" ),maxScanRows);
			characterSet = Strings.defaultIfEmpty(schemaIni.getValue( "schema.ini","CharacterSet" ),characterSet);
		}

		// Section choice: aggregated sources use AggregatedFiles. A file name without an extension
		// takes the first section that has an allowed extension and whose base name matches it, so
		// orders picks orders.csv. Otherwise the section is named after the file.
		if (aggregated)
		{
			selectedSection = "AggregatedFiles";
		}
		else if ( Strings.getExtension(fileName).equals("") )
		{
			// Match based on file name
			Vector<String> allEntries = schemaIni.getSections();
			ArrayList<String> sections = new ArrayList<String>();
			
			for (String entry : allEntries)
			{
				if(!(Strings.isNullOrEmpty(entry) || !matchesExtension(entry,allowedExtensions))){
					sections.add(entry);
				}
			}
			for( String sec : sections){
				try {
					String fName = Strings.getBaseName(sec);
					if(Strings.matches(fileName,fName))
					{
						selectedSection = sec;
						break;
					}
				} catch (IOException e) {
					// ignore
				}
			}
		}
		else
		{
			selectedSection = fileName;
		}

		// Configure column objects...
		boolean valid = selectedSection != null && schemaIni.hasSection(selectedSection);
		
		// When no section matches, only the global values apply, the delimiter stays ',', no
		// columns are built and false is returned.
		if (valid)
		{
			hasColNameHeader = ! Strings.isNullOrEmpty(schemaIni.getValue( selectedSection,"ColNameHeader" )) || hasColNameHeader;			
			hasCharacterSet = ! Strings.isNullOrEmpty(schemaIni.getValue( selectedSection,"CharacterSet" )) || hasCharacterSet;
			hasFormat =  ! Strings.isNullOrEmpty(schemaIni.getValue( selectedSection,"Format" )) || hasFormat;
			colNameHeader = Strings.toBoolean(schemaIni.getValue( selectedSection,"ColNameHeader" ),colNameHeader);
			format = Strings.defaultIfEmpty(schemaIni.getValue( selectedSection,"Format" ),format);
			maxScanRows = Strings.parseInt(schemaIni.getValue( selectedSection,"MaxScanRows" ),maxScanRows);
			characterSet = Strings.defaultIfEmpty(schemaIni.getValue( selectedSection,"CharacterSet" ),characterSet);
			characterSet = CharsetNames.normalize(characterSet);
			
			// CSVDelimited gives ',', TabDelimited gives a tab, FixedLength sets fixedLength and
			// keeps the delimiter, and Delimited(;) gives ';'. Any other value is rejected.
			String formatLC = format.toLowerCase();
			if(formatLC.equals("csvdelimited")){
				delimiter = ",";
			}else if(formatLC.equals("tabdelimited")){
				delimiter = "\t";
			}else if(formatLC.equals("fixedlength")){
				fixedLength = true;
			}else if(formatLC.startsWith("delimited")){
				// user defined delimiter...
				// Delimited(;)
				if(!format.contains("(") || !format.contains(")") || format.indexOf("(") > format.lastIndexOf(")")){
					throw new CollectorException("SchemaIni",Strings.format(invalidValueMessage, new String[]{ 
							"format",schemaPath, selectedSection }));
				}
				// Takes everything between the first '(' and the last ')', so Delimited(||) yields
				// '||'; empty parentheses are rejected.
				String delim = format.substring(format.indexOf("(")+1,format.lastIndexOf(")"));
				if(delim.length() < 1){
					throw new CollectorException("SchemaIni",Strings.format(invalidValueMessage, new String[]{ 
							"format",schemaPath, selectedSection }));
				}
				delimiter = delim;
			}else{
				// unknown...
				throw new CollectorException("SchemaIni",Strings.format(invalidValueMessage, new String[]{ 
						"format",schemaPath, selectedSection }));				
			}
			
			// ColNameHeader also matches Col*, so it is skipped by name; every other Col key
			// becomes a descriptor appended to columns.
			for (String attribute : schemaIni.getKeys(selectedSection, "Col*"))
			{
				if ( !attribute.toLowerCase().equals(COL_NAME_HEADER_KEY.toLowerCase()) )
				{
					String colValue = schemaIni.getValue( selectedSection, attribute );
					Event colDef = buildColumnDescriptor(context,attribute,colValue);
					columns.add(colDef);
				}
			}
		}
		return valid;
	}

	public boolean hasColNameHeaderFlag()
	{
		return hasColNameHeader;
	}
	
	public boolean hasCharacterSetFlag(){
		return hasCharacterSet;
	}
	
	public boolean hasFormatFlag()
	{
		return hasFormat;
	}

	public boolean isColNameHeader()
	{
		return colNameHeader;
	}

	public String getFormat()
	{
		return format;
	}

	public int getMaxScanRows()
	{
		return maxScanRows;
	}

	public String getCharacterSet()
	{
		return characterSet;
	}
	public String getDelimiter(){
		return delimiter;
	}
	public ArrayList<Event> getColumns()
	{
		return columns;
	}
	public boolean isFixedLength(){
		return fixedLength;
	}
	
    /**
     * Checks a section name against a comma-separated list of extensions. Each entry is tried
     * first as a wildcard as given, then in normalized form: csv and .csv both become *.csv, and
     * entries starting with * stay as they are. An entry NOEXT decides at once, true only for
     * names without a dot, and later entries are not tried. A null list matches nothing.
     */
    private static boolean matchesExtension(String sFilename, String sExtensions){
    	
    	if (sExtensions == null){
    		return false;
    	}
    	
    	String[] extensions = Strings.split(sExtensions, true, ",");

        for (String extension : extensions){
    		String PROCESS_WITHOUT = "NOEXT";
    		
    		if (Strings.matches(extension, PROCESS_WITHOUT))
    		{
    			return sFilename.indexOf('.') == -1;
    		}

        	if (Strings.matchesWildcard(extension, sFilename))
        		return true;
        	
        	if (extension != null && extension.length() > 0)
        	{
        		char ch = extension.charAt(0);

        		// wildcard already present, pass straight through
        		if (ch == '*')
        		{
        			// pass straight through
        		}
        		else
        		{
	        		// starts with a dot: prefix an asterisk
	        		if (ch == '.')
	        		{
	        			extension = "*" + extension;
	        		}
	        		else
	        		{
	        			// otherwise prefix "*."
	        			extension = "*." + extension;
	        		}
        		}
        	}
        	
        	if (Strings.matchesWildcard(extension, sFilename))
        		return true;
        }
        
        return false;
    }
    /**
     * Store value for one schema path. state is CACHED or FAILED, and tempFile holds a downloaded
     * remote copy until loadSchema parses it into schema. run does nothing.
     */
    public static class CacheEntry implements ThrowingAction{
    	public static final int CACHED = 1;
    	public static final int FAILED = 2;
    	public final int state;
    	public IniFile schema;
    	public File tempFile;
    	
    	public CacheEntry(int state){
    		this.state = state;
    	}
    	public CacheEntry(int state, IniFile schema, File tempFile){
    		this.state = state;
    		this.schema = schema;
    		this.tempFile = tempFile;
    	}
		@Override
		public void run() throws Exception {
			// no op
		}
    }
}
