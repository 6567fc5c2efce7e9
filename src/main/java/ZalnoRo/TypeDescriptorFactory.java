/*
 * Builds and caches descriptors that give a JDBC type code its column size, precision and scale.
 * It fills missing values from defaults and clamps them to connection limits. A factory built with
 * a null connection creates the default descriptor for each supported type, while one built with a
 * connection reads the size settings instead; requests that give no sizes take their result from
 * the shared static defaultInstance. getDescriptor and getDescriptorByInts read -1 as "not given"
 * and throw when a type needs a value the caller left out, while getDescriptorFromObjects fills
 * every gap from getDefaultColumnSize and the subclass hooks getDefaultPrecision and
 * getDefaultScale. Each per-type field keeps the first sized descriptor set into it and returns
 * that same object when a later request matches it; any other size gets a new Response.
 */
package ZalnoRo;

import java.sql.Types;

public abstract class TypeDescriptorFactory {
   
	//
	// Properties
	//
	protected static TypeDescriptorFactory defaultInstance;
	
	
	// TinyInt
	private Response tinyIntType;
	// SmallInt
	private Response smallIntType;
	// Int
	private Response intType;
	// BigInt
	private Response bigIntType;
	// Float
	private Response realType;
	// Double
	private Response doubleType;
	// Decimal
	private Response decimalType;
	// Boolean
	private Response booleanType;
	// Time
	private Response timeType;
	// Date
	private Response dateType;
	// Timestamp
	private Response timestampType;
	// Varchar
	private Response varcharType;
	// Varchar used when a short column is requested
	private Response shortVarcharType;
	
	// Binary
	private Response binaryType;
	
	/**
	 * Set by the constructor when ignoretypes names UUID or uniqueidentifier; getDescriptorByInts
	 * then answers the UUID code with a VARCHAR descriptor instead of the requested type.
	 */
	private boolean uuidAsChar = false;

	/**
	 * The default columnSize value.
	 */
	protected int defaultColumnSize;
	protected int booleanColumnSize;
	protected int datetimeColumnSize;
	protected int dateColumnSize;
	protected int timeColumnSize;
	/**
	 * A value of -1 means the setting is absent or unparsable; when set, these replace the default
	 * descriptor's precision and scale, but only for a DECIMAL request that gives no sizes at all.
	 */
	protected int defaultDecimalPrecision;
	protected int defaultDecimalScale;
	/**
	 * A value of -1 or lower keeps the default TIMESTAMP descriptor for a request without sizes;
	 * any other value becomes the scale of the descriptor built instead.
	 */
	protected int defaultTimestampScale;
	/**
	 * The value of the MaxKeyColumnSize parameter
	 */
	protected int maxKeyColumnSize;
	/**
	 * The value of MaximumColumnSize
	 */
	protected int maxColumnSize;
	/**
	 * The value of maxPrecision
	 */
	protected int maxPrecision;
	/**
	 * The value of defaultDecimalDisplaySize
	 */
	protected int defaultDecimalDisplaySize;

	//
	// Methods
	//
	
	
    /**
     * Reads the size settings from the connection, or builds the default descriptors
     * for every type when no connection is given.
     * 
     * @param connection  The connection to read the concrete variables from.
     * 
     */
	protected TypeDescriptorFactory(Connection connection)
    {
    	// The two branches fill different state. With a connection, only the int settings and
    	// uuidAsChar are set, and every descriptor field stays null until a request caches one.
    	// Without one, only the descriptors are built, and the int settings keep their field
    	// default of 0.
    	if (connection != null)
    	{
	        // Set the maximum columnsize value as it is used both for varchar and decimal.
	        maxColumnSize = readIntProperty(connection, "MaximumColumnSize");
	        // A MaximumColumnSize of 0 becomes -1, which every later check reads as no limit;
	        // readIntProperty also yields -1 whenever parsing throws.
	        if (maxColumnSize == 0)
	        {
	            maxColumnSize = -1;
	        }
			// Set the default columnSize.
			defaultColumnSize = readIntProperty(connection, "defaultcolumnsize");
	        // Caps the default size so a VARCHAR built from it stays within the limit, e.g.
	        // MaximumColumnSize 4000 and defaultcolumnsize 8000 leave 4000.
	        if (maxColumnSize != -1 && maxColumnSize < defaultColumnSize)
	        {
	            defaultColumnSize = maxColumnSize;
	        }
	        defaultDecimalPrecision = readIntProperty(connection, "defaultdecimalprecision");
	        defaultDecimalScale = readIntProperty(connection, "defaultdecimalscale");
	        
	    	defaultTimestampScale = readIntProperty(connection, "defaulttimestampscale");
	        
	    	booleanColumnSize = readIntProperty(connection, "booleancolumnsize");

	        datetimeColumnSize = readIntProperty(connection, "datetimecolumnsize");
	        
	        dateColumnSize = readIntProperty(connection, "datecolumnsize");
	        
	        timeColumnSize = readIntProperty(connection,  "timecolumnsize");
	        
			// The fallback handed to the parser here is 38 rather than -1; a parse that throws
			// still yields -1, which getPrecisionLimit then passes on.
			maxPrecision = readIntProperty(connection, "maxprecision", 38);
			
	        maxKeyColumnSize = readIntProperty(connection, "MaxKeyColumnSize");
	        // Only when the string read gave -1 is getInt consulted, so a parsed string value
	        // always takes priority over it.
	        if (maxKeyColumnSize == -1){
	        	// Fall back to the connection property value.
	        	maxKeyColumnSize = connection.getInt("MaxKeyColumnSize", -1);
	        }
	        
	        defaultDecimalDisplaySize = readIntProperty(connection, "defaultdecimaldisplaysize");
	        
	        // The comma-separated ignoretypes list matters here only for its UUID entries; the
	        // loop stops at the first entry that Strings.matches accepts as UUID or
	        // uniqueidentifier.
	        String ignoreTypes = connection.getString("ignoretypes");
	        if (!Strings.isNullOrEmpty(ignoreTypes))
	        {
	        	String[] types = Strings.split(ignoreTypes, ",");
	        	
	        	for (int i = 0; i < types.length; i++)
	        	{
	        		if (Strings.matches(types[i], "UUID") || Strings.matches(types[i], "uniqueidentifier"))
	        		{
	        			uuidAsChar = true;
	        			break;
	        		}
	        	}
	        }
    	}
    	else
    	{
        	// Column sizes match what getDefaultColumnSize gives for the same type, while
        	// precision and scale come from the subclass hooks. DATE, VARCHAR and BINARY carry 0
        	// for both, and TIME and TIMESTAMP carry only a scale.
        	tinyIntType = new Response(Types.TINYINT, 1, getDefaultPrecision(Types.TINYINT), 0);
    		smallIntType = new Response(Types.SMALLINT, 2, getDefaultPrecision(Types.SMALLINT), 0);
    		intType = new Response(Types.INTEGER, 4, getDefaultPrecision(Types.INTEGER), 0);
    		bigIntType = new Response(Types.BIGINT, 8, getDefaultPrecision(Types.BIGINT), 0);
    		realType = new Response(Types.FLOAT, 4, getDefaultPrecision(Types.FLOAT), 0);
    		doubleType = new Response(Types.DOUBLE, 8, getDefaultPrecision(Types.DOUBLE), 0);
    		decimalType = new Response(Types.DECIMAL, 17, getDefaultPrecision(Types.DECIMAL), getDefaultScale(Types.DECIMAL));
    		booleanType = new Response(Types.BOOLEAN, 1, getDefaultPrecision(Types.BOOLEAN), 0);
    		timeType = new Response(Types.TIME, 5, 0, getDefaultScale(Types.TIME));
    		dateType = new Response(Types.DATE, 3, 0, 0);
    		timestampType = new Response(Types.TIMESTAMP, 8, 0, getDefaultScale(Types.TIMESTAMP));
    		varcharType = new Response(Types.VARCHAR, 2000, 0, 0);
    		// The short VARCHAR default of 255 equals the fallback in getMaxCharColumnSize, so a
    		// short request capped at that size can return this very object.
    		shortVarcharType = new Response(Types.VARCHAR, 255, 0, 0);
    		binaryType = new Response(Types.BINARY, 2000, 0, 0);
    	}
    }

	/**
	 * Delegates with useShortVarchar false, so a VARCHAR request takes the regular size path
	 * rather than the short one.
	 */
	public Response getDescriptor(int sqlType, Object columnSize, Object precision, Object scale) throws Exception
	{
		return getDescriptor(sqlType, columnSize, precision, scale, false);
	}
    
	/**
	 * Each boxed value goes through toInteger, where null becomes -1 (not given), and then the
	 * strict rules of getDescriptorByInts apply; an unconvertible value throws before any
	 * descriptor is looked at.
	 */
	public Response getDescriptor(int sqlType, Object columnSize, Object precision, Object scale, boolean useShortVarchar) throws Exception
	{
		int cs = toInteger(columnSize);
		int pr = toInteger(precision);
		int sc = toInteger(scale);
		return getDescriptorByInts(sqlType, cs, pr, sc, useShortVarchar);
	}
	
	/**
	 * Returns the type sizes for a given sqltype by using int's instead of 
	 * objects.
	 */
	public Response getDescriptor(int sqlType, int columnSize, int precision, int scale) throws Exception
	{
		// Passes -1 through unchanged, so a caller marks a value as not given by sending -1.
		return getDescriptorByInts(sqlType, columnSize, precision, scale, false);
	}

	/**
	 * Returns the type sizes for a given sqltype by using int's instead of 
	 * objects. Values of -1 are taken as not given; sizes the provider
	 * must specify are checked and throw when missing.
	 */
	public Response getDescriptorByInts(int sqlType, int columnSize, int precision, int scale, boolean useShortVachar) throws Exception
	{
		// Create a new default response.
		Response response = null;																											
		// Based on the code obtained, assign the type information.
		switch (sqlType)
		{
			// For BOOLEAN, giving either value makes the column size mandatory, while a missing
			// precision is taken from the subclass default; giving neither returns the shared
			// default.
			case Types.BOOLEAN:
				// BOOLEAN
				if (columnSize != -1 || precision != -1)
				{
					checkColumnSize(columnSize, sqlType);
					// Precision is not optional
					if (precision == -1)
					{
						precision = getDefaultPrecision(sqlType);
					}
					
					// The cache field holds the first sized BOOLEAN descriptor and is never
					// replaced. A later request gets that same object only when both sizes match,
					// and a fresh Response otherwise.
					if (booleanType == null)
					{
						booleanType = new Response(sqlType, columnSize, precision, 0);
					}
					if (booleanType.columnSize == columnSize && 
						booleanType.precision == precision)
					{
						response = booleanType;
					}
					else
					{
						response = new Response(sqlType, columnSize, precision, 0);									
					}
				}
				else
				{
					// Reads defaultInstance rather than this, so a connection-built factory hands
					// out the null-connection defaults here.
					response = defaultInstance.booleanType;
				}
				break;
			// Integer types reverse the BOOLEAN rule. Once either value is given, precision is
			// mandatory, and a missing column size falls back to getDefaultColumnSize, which is 1
			// for TINYINT.
			case Types.TINYINT:
				// TINYINT
				if (columnSize != -1 || precision != -1)
				{
					checkPrecision(precision, sqlType);
					if (columnSize == -1)
					{
						columnSize = getDefaultColumnSize(sqlType);
					}
					if (tinyIntType == null)
					{
						tinyIntType = new Response(sqlType, columnSize, precision, 0);
					}
					if (tinyIntType.columnSize == columnSize && 
						tinyIntType.precision == precision)
					{
						response = tinyIntType;
					}
					else
					{
						response = new Response(sqlType, columnSize, precision, 0);
					}
				}
				else
				{
					response = defaultInstance.tinyIntType;
				}
				break;
			// Same rules as TINYINT, with a default column size of 2.
			case Types.SMALLINT:
				// SMALLINT
				if (columnSize != -1 || precision != -1)
				{
					checkPrecision(precision, sqlType);
					if (columnSize == -1)
					{
						columnSize = getDefaultColumnSize(sqlType);
					}
					if (smallIntType == null)
					{
						smallIntType = new Response(sqlType, columnSize, precision, 0);
					}
					if (smallIntType.columnSize == columnSize && 
						smallIntType.precision == precision)
					{
						response = smallIntType;
					}
					else
					{
						response = new Response(sqlType, columnSize, precision, 0);
					}
				}
				else
				{
					response = defaultInstance.smallIntType;
				}
				break;
			// Same rules as TINYINT, with a default column size of 4.
			case Types.INTEGER:
				// INTEGER
				if (columnSize != -1 || precision != -1)
				{
					checkPrecision(precision, sqlType);
					if (columnSize == -1)
					{
						columnSize = getDefaultColumnSize(sqlType);
					}
					if (intType == null)
					{
						intType = new Response(sqlType, columnSize, precision, 0);
					}
					if (intType.columnSize == columnSize && 
						intType.precision == precision)
					{
						response = intType;
					}
					else
					{
						response = new Response(sqlType, columnSize, precision, 0);
					}
				}
				else
				{
					response = defaultInstance.intType;
				}
				break;
			// Same rules as TINYINT, with a default column size of 8.
			case Types.BIGINT:
				// BIGINT
				if (columnSize != -1 || precision != -1)
				{
					checkPrecision(precision, sqlType);
					if (columnSize == -1)
					{
						columnSize = getDefaultColumnSize(sqlType);
					}
					if (bigIntType == null)
					{
						bigIntType = new Response(sqlType, columnSize, precision, 0);
					}
					if (bigIntType.columnSize == columnSize && 
						bigIntType.precision == precision)
					{
						response = bigIntType;
					}
					else
					{
						response = new Response(sqlType, columnSize, precision, 0);
					}
				}
				else
				{
					response = defaultInstance.bigIntType;
				}
				break;
			// With no sizes, FLOAT returns the default descriptor unless its precision is above
			// maxPrecision. In that case the default's column size is kept and precision drops to
			// the cap, e.g. a default precision of 53 with maxPrecision 38 goes through the cache
			// below as (4, 38).
			case Types.FLOAT:
				// FLOAT
				if (columnSize == -1 && precision == -1)
				{
					Response r = defaultInstance.realType;
					// The default is used unless it exceeds the maximum precision
					if (maxPrecision == -1 || r.precision <= maxPrecision)
					{
						response = r;
						break;
					}
					columnSize = r.columnSize;
					precision = maxPrecision;
				}
				// Reached with a precision in hand unless the caller gave a column size alone,
				// which is the only case that throws here.
				checkPrecision(precision, sqlType);
				if (columnSize == -1)
				{
					columnSize = getDefaultColumnSize(sqlType);
				}
				// A precision the caller gave is clamped too, e.g. 60 becomes 38 when maxPrecision
				// is 38; -1 disables the cap.
				if (maxPrecision != -1 && precision > maxPrecision)
				{
					precision = maxPrecision;
				}
				if (realType == null)
				{
					realType = new Response(sqlType, columnSize, precision, 0);
				}
				if (realType.columnSize == columnSize && 
					realType.precision == precision)
				{
					response = realType;
				}
				else
				{
					response = new Response(sqlType, columnSize, precision, 0);
				}
				break;
			// DOUBLE follows the FLOAT rules, with its own default and cache fields and a default
			// column size of 8.
			case Types.DOUBLE:
				// DOUBLE
				if (columnSize == -1 && precision == -1)
				{
					Response r = defaultInstance.doubleType;
					// The default is used unless it exceeds the maximum precision
					if (maxPrecision == -1 || r.precision <= maxPrecision)
					{
						response = r;
						break;
					}
					columnSize = r.columnSize;
					precision = maxPrecision;
				}
				checkPrecision(precision, sqlType);
				if (columnSize == -1)
				{
					columnSize = getDefaultColumnSize(sqlType);
				}
				if (maxPrecision != -1 && precision > maxPrecision)
				{
					precision = maxPrecision;
				}
				if (doubleType == null)
				{
					doubleType = new Response(sqlType, columnSize, precision, 0);
				}
				if (doubleType.columnSize == columnSize && 
					doubleType.precision == precision)
				{
					response = doubleType;
				}
				else
				{
					response = new Response(sqlType, columnSize, precision, 0);
				}
				break;
			// With no sizes, DECIMAL starts from the default descriptor and overrides only what
			// differs: first the defaultdecimal settings, then maxPrecision. If nothing changed,
			// the default object is returned; otherwise the values still missing are filled from
			// the defaults.
			case Types.DECIMAL:
				//DECIMAL
				if (columnSize == -1 && precision == -1 && scale == -1)
				{
					Response r = defaultInstance.decimalType;
					
			        //If the user specified a default precision use that not the defaultInstance on the class
			        if (defaultDecimalPrecision > -1 && r.precision != defaultDecimalPrecision)
			        {
			            precision = defaultDecimalPrecision;
			        }
			        
			        // If the user specified a default scale use that not the default on the class
			        if (defaultDecimalScale > -1 && r.scale != defaultDecimalScale)
			        {
			            scale = defaultDecimalScale;
			        }
			        
					// Tests the default's precision, not a configured one, so a configured
					// precision above the cap is clamped further down. For example, a setting of
					// 50, maxPrecision 38 and a default of 18 leave 50 here and 38 after the clamp
					// below.
					if (maxPrecision != -1 && r.precision > maxPrecision)
					{
						precision = maxPrecision;
					}
					
			        // All three still at -1 means no setting applied, and this is the only way the
			        // shared default object comes back unchanged.
			        if (columnSize == -1 && precision == -1 && scale == -1)
			        {
			            response = r;
			            break;
			        }
					if (columnSize == -1)
					{
						columnSize = getDefaultColumnSize(Types.DECIMAL);
					}
					if (precision == -1)
					{
						precision = getDefaultPrecision(Types.DECIMAL);
					}
					if (scale == -1)
					{
						scale = getDefaultScale(Types.DECIMAL);
					}
				}
				// For a partly sized request, both precision and scale must have been given, and
				// precision is reported first. After the no-size branch, both have already been
				// filled from settings or defaults.
				checkPrecisionAndScale(precision, scale, sqlType);
				if (columnSize == -1)
				{
					columnSize = getDefaultColumnSize(sqlType);
				}
				
				if (maxPrecision != -1 && precision > maxPrecision)
				{
					precision = maxPrecision;
				}
				
				// Scale is capped at getPrecisionLimit, which for DECIMAL is maxPrecision, e.g.
				// precision 50 and scale 45 with maxPrecision 38 end as 38 and 38.
				if (getPrecisionLimit(sqlType) != -1 && scale > getPrecisionLimit(sqlType))
				{
					scale = getPrecisionLimit(sqlType);
				}
				if (decimalType == null)
				{
					decimalType = new Response(sqlType, columnSize, precision, scale);
				}
				// The DECIMAL cache also compares scale, since two descriptors with equal size and
				// precision can still differ there.
				if (decimalType.columnSize == columnSize && 
					decimalType.precision == precision && 
					decimalType.scale == scale)
				{
					response = decimalType;
				}
				else
				{
					response = new Response(sqlType, columnSize, precision, scale);
				}
				break;
			// BINARY looks only at column size and stores 0 for precision and scale;
			// checkColumnSize cannot throw here because the branch already excludes -1.
			case Types.BINARY:
				// BINARY
				if (columnSize != -1)
				{
					checkColumnSize(columnSize, sqlType);
					if (binaryType == null)
					{
						binaryType = new Response(sqlType, columnSize, 0, 0);
					}
					if (binaryType.columnSize == columnSize)
					{
						response = binaryType;
					}
					else
					{
						response = new Response(sqlType, columnSize, 0, 0);
					}
				}
				else
				{
					response = defaultInstance.binaryType;
				}
				break;
			// VARCHAR picks among the caller's size, defaultcolumnsize and a stored default, each
			// capped by MaximumColumnSize. With useShortVachar set, the size is further capped by
			// getMaxCharColumnSize, which is MaxKeyColumnSize or 255.
			case Types.VARCHAR:
			{
				// VARCHAR
				int maxAllowedSize = getMaxCharColumnSize();
				
				if (columnSize == -1)
	            {
	                // With defaultcolumnsize set, the result is always either built fresh or taken
	                // from the default short descriptor, and never from this instance's caches.
	                if (this.defaultColumnSize != -1)
	                {
	                    // Assign the rest of the string columns only if the user specifies it.
	                    columnSize = this.defaultColumnSize;
	                    if (maxColumnSize != -1 && columnSize > maxColumnSize)
	                    {
	                        columnSize = maxColumnSize;
	                    }

	                    // For example, defaultcolumnsize 4000, no MaximumColumnSize and
	                    // MaxKeyColumnSize 900 give a short column of 900, while a regular request
	                    // gets 4000.
	                    if (useShortVachar)
	                    {
		                    // If the column size is too large, use the max allowed size
		                    if (columnSize > maxAllowedSize){
		        				if (defaultInstance.shortVarcharType.columnSize == maxAllowedSize){
		        					response = defaultInstance.shortVarcharType;		    					
		        				} else {		    					
		        					response = new Response(sqlType, maxAllowedSize, 0, 0);
		        				}
		        			} else {
		        				response = new Response(sqlType, columnSize, 0, 0);
		        			}
	                    }
						else
						{
            	            response = new Response(sqlType, columnSize, 0, 0);
						}
	                }
	                else
	                {
	                	if (useShortVachar)
	                	{
	                		// Without defaultcolumnsize, a short column takes MaxKeyColumnSize, or
	                		// the default short size when that is -1, so the default object is
	                		// reused whenever the capped result equals its size.
	                		columnSize = maxKeyColumnSize == -1 ? defaultInstance.shortVarcharType.columnSize : maxKeyColumnSize;

		                    if (maxColumnSize != -1 && columnSize > maxColumnSize)
		                    {
		                        columnSize = maxColumnSize;
		                    }
		                    if (columnSize == defaultInstance.shortVarcharType.columnSize)
		                    {
		                    	response = defaultInstance.shortVarcharType;
		                    }
		                    else
		                    {
		                    	response = new Response(sqlType, columnSize, 0, 0);
		                    }	                		
	                	}
	                	else
	                	{
		                    // A regular column keeps the shared default (2000 as built by the
		                    // null-connection constructor) unless MaximumColumnSize is lower, e.g.
		                    // a maximum of 1000 yields a new descriptor of 1000.
		                    if (maxColumnSize != -1 && defaultInstance.varcharType.columnSize > maxColumnSize)
		                    {
		                        response = new Response(sqlType, maxColumnSize, 0, 0);
		                    }
		                    else
		                    {
		                        response = defaultInstance.varcharType;
		                    }
	                	}
	                }
	            }
	            else
	            {
	                // A given size is capped by MaximumColumnSize before the short cap, so both
	                // limits apply, e.g. 5000 with a maximum of 4000 and a short cap of 255 ends
	                // at 255.
	                checkColumnSize(columnSize, sqlType);
	                // Check to see if the user has defined a max column size and set it.
	                if (maxColumnSize != -1 && maxColumnSize < columnSize)
	                {
	                    columnSize = maxColumnSize;
	                }

	                if (useShortVachar)
	                {
		                // If the column size is too large, use the max allowed size
		                if (columnSize > maxAllowedSize){
		                	columnSize = maxAllowedSize;
		                }
		                // Short and regular VARCHAR keep separate caches, so the same size asked
		                // for both ways can yield two distinct objects.
		                if (shortVarcharType == null)
						{
		                	shortVarcharType = new Response(sqlType, columnSize, 0, 0);
						}
						if (shortVarcharType.columnSize == columnSize)
						{
							response = shortVarcharType;
						}
						else
						{
							response = new Response(sqlType, columnSize, 0, 0);
						}
	                }
	                else
	                {
	            		if (varcharType == null)
						{
							varcharType = new Response(sqlType, columnSize, 0, 0);
						}
						if (varcharType.columnSize == columnSize)
						{
							response = varcharType;
						}
						else
						{
							response = new Response(sqlType, columnSize, 0, 0);
						}            			
	                }
	            }
			}
			break;                        
			// DATE requires a column size once either value is given; a missing scale comes from
			// getDefaultScale, and precision is always 0.
			case Types.DATE:
				// DATE
				if (columnSize != -1 || scale != -1)
				{
					checkColumnSize(columnSize, sqlType);
					if (scale == -1)
					{
						scale = getDefaultScale(sqlType);
					}					
					if (dateType == null)
					{
						dateType = new Response(sqlType, columnSize, 0, scale);
					}
					if (dateType.columnSize == columnSize && 
						dateType.scale == scale)
					{
						response = dateType;
					}
					else
					{
						response = new Response(sqlType, columnSize, 0, scale);
					}
				}
				else
				{
					response = defaultInstance.dateType;
				}
				break;
			// TIME is the opposite of DATE: scale is mandatory once either value is given, and a
			// missing column size defaults to 5.
			case Types.TIME:
				// TIME
				if (columnSize != -1 || scale != -1)
				{
					checkScale(scale, sqlType);
					if (columnSize == -1)
					{
						columnSize = getDefaultColumnSize(sqlType);
					}
					if (timeType == null)
					{
						timeType = new Response(sqlType, columnSize, 0, scale);
					}
					if (timeType.columnSize == columnSize && 
						timeType.scale == scale)
					{
						response = timeType;
					}
					else
					{
						response = new Response(sqlType, columnSize, 0, scale);
					}
				}
				else
				{
					response = defaultInstance.timeType;
				}
				break;
			// With no sizes, TIMESTAMP returns the default object unless defaulttimestampscale is
			// 0 or more. In that case the default's column size is combined with that scale, e.g.
			// a setting of 3 goes through the cache below as (8, 3).
			case Types.TIMESTAMP:
				// TIMESTAMP
				if (columnSize == -1 && scale == -1)
				{
					Response r = defaultInstance.timestampType;
					
			    	if (defaultTimestampScale <= -1)
			    	{
			    		response = defaultInstance.timestampType;
			    		break;
			    	}
		    		columnSize = r.columnSize;
		    		scale = defaultTimestampScale;
				}
				// Throws only when the caller gave a column size without a scale.
				checkScale(scale, sqlType);
				if (columnSize == -1)
				{
					columnSize = getDefaultColumnSize(sqlType);
				}
				if (timestampType == null)
				{
					timestampType = new Response(sqlType, columnSize, 0, scale);
				}
				if (timestampType.columnSize == columnSize && 
					timestampType.scale == scale)
				{
					response = timestampType;
				}
				else
				{
					response = new Response(sqlType, columnSize, 0, scale);
				}
				break;
			// When ignoretypes asked for it, the UUID code is answered with a fresh VARCHAR
			// descriptor of width 32, whose type differs from the one requested. Otherwise,
			// missing values come from the defaults, and nothing is cached.
			case 66647:	// UUID

				if (uuidAsChar)
				{
					response = new Response(Types.VARCHAR, 32, 0, 0);
					break;
				}
				if (columnSize == -1)
				{
					columnSize = getDefaultColumnSize(sqlType);
				}
				if (precision == -1)
				{
					precision = getDefaultPrecision(sqlType);
				}
				if (scale == -1)
				{
					scale = getDefaultScale(sqlType);
				}
				response = new Response(sqlType, columnSize, precision, scale);
				break;
			// Any other code is neither checked nor cached. Each missing value comes from the
			// defaults (column size 2000, or 17 for NUMERIC), and every call builds a new
			// Response.
			default:
				if (columnSize == -1)
				{
					columnSize = getDefaultColumnSize(sqlType);
				}
				if (precision == -1)
				{
					precision = getDefaultPrecision(sqlType);
				}
				if (scale == -1)
				{
					scale = getDefaultScale(sqlType);
				}
				response = new Response(sqlType, columnSize, precision, scale);
				break;
		}
		return response;
	}

	/**
	 * Returns the type sizes for a given sqltype; values that are not given
	 * are filled with the defaults instead of being checked.
	 */
	public Response getDescriptorFromObjects(int sqlType, Object columnSize, Object precision, Object scale, boolean useShortVachar) throws Exception
	{
		// After this conversion, where null becomes -1, no missing-value check is made: wherever
		// getDescriptorByInts would throw, this method fills the gap from getDefaultColumnSize,
		// getDefaultPrecision or getDefaultScale.
		int cs = toInteger(columnSize);
		int pc = toInteger(precision);
		int sc = toInteger(scale);
		Response response = null;
		switch (sqlType)
		{
			// Caching matches the strict method, and only the handling of missing values differs,
			// e.g. TINYINT with column size 1 and no precision gets the subclass default precision
			// instead of an exception.
			case Types.TINYINT:
				// TINYINT
				if (cs != -1 || pc != -1)
				{
					if (pc == -1)
					{
						pc = getDefaultPrecision(sqlType);
					}
					if (cs == -1)
					{
						cs = getDefaultColumnSize(sqlType);
					}
					if (tinyIntType == null)
					{
						tinyIntType = new Response(sqlType, cs, pc, 0);
					}
					if (tinyIntType.columnSize == cs && 
						tinyIntType.precision == pc)
					{
						response = tinyIntType;
					}
					else
					{
						response = new Response(sqlType, cs, pc, 0);
					}
				}
				else
				{
					response = defaultInstance.tinyIntType;
				}
				break;
			case Types.BIGINT:
				// BIGINT
				if (cs != -1 || pc != -1)
				{
					if (pc == -1)
					{
						pc = getDefaultPrecision(sqlType);
					}
					if (cs == -1)
					{
						cs = getDefaultColumnSize(sqlType);
					}
					if (bigIntType == null)
					{
						bigIntType = new Response(sqlType, cs, pc, 0);
					}
					if (bigIntType.columnSize == cs && 
						bigIntType.precision == pc)
					{
						response = bigIntType;
					}
					else
					{
						response = new Response(sqlType, cs, pc, 0);
					}
				}
				else
				{
					response = defaultInstance.bigIntType;
				}
				break;
			// BINARY behaves as in the strict method: a given size is used as is and cached, with
			// no cap from MaximumColumnSize.
			case Types.BINARY:
				// BINARY
				if (cs != -1)
				{
					if (cs == -1)
					{
						cs = getDefaultColumnSize(sqlType);
					}
					if (binaryType == null)
					{
						binaryType = new Response(sqlType, cs, 0, 0);
					}
					if (binaryType.columnSize == cs)
					{
						response = binaryType;
					}
					else
					{
						response = new Response(sqlType, cs, 0, 0);
					}
				}
				else
				{
					response = defaultInstance.binaryType;
				}
				break;
			// The no-size DECIMAL steps match getDescriptorByInts. For a partly sized request, the
			// missing precision, scale or column size come from the defaults before the same
			// maxPrecision clamps, e.g. a precision of 10 alone gets the default scale and a
			// column size of 17.
			case Types.DECIMAL:
				//DECIMAL
				if (cs == -1 && pc == -1 && sc == -1)
				{
					Response r = defaultInstance.decimalType;
					if (defaultDecimalPrecision > -1 && r.precision != defaultDecimalPrecision)
					{
						pc = defaultDecimalPrecision;
					}
					if (defaultDecimalScale > -1 && r.scale != defaultDecimalScale)
					{
						sc = defaultDecimalScale;
					}
					if (maxPrecision != -1 && r.precision > maxPrecision)
					{
						pc = maxPrecision;
					}
					if (cs == -1 && pc == -1 && sc == -1)
					{
						response = r;
						break;
					}
				}
				if (pc == -1)
				{
					pc = getDefaultPrecision(sqlType);
				}
				if (sc == -1)
				{
					sc = getDefaultScale(sqlType);
				}
				if (cs == -1)
				{
					cs = getDefaultColumnSize(sqlType);
				}
				if (maxPrecision != -1 && pc > maxPrecision)
				{
					pc = maxPrecision;
				}
				if (getPrecisionLimit(sqlType) != -1 && sc > getPrecisionLimit(sqlType))
				{
					sc = getPrecisionLimit(sqlType);
				}
				if (decimalType == null)
				{
					decimalType = new Response(sqlType, cs, pc, sc);
				}
				if (decimalType.columnSize == cs && 
					decimalType.precision == pc && 
					decimalType.scale == sc)
				{
					response = decimalType;
				}
				else
				{
					response = new Response(sqlType, cs, pc, sc);
				}
				break;
			case Types.INTEGER:
				// INTEGER
				if (cs != -1 || pc != -1)
				{
					if (pc == -1)
					{
						pc = getDefaultPrecision(sqlType);
					}
					if (cs == -1)
					{
						cs = getDefaultColumnSize(sqlType);
					}
					if (intType == null)
					{
						intType = new Response(sqlType, cs, pc, 0);
					}
					if (intType.columnSize == cs && 
						intType.precision == pc)
					{
						response = intType;
					}
					else
					{
						response = new Response(sqlType, cs, pc, 0);
					}
				}
				else
				{
					response = defaultInstance.intType;
				}
				break;
			case Types.SMALLINT:
				// SMALLINT
				if (cs != -1 || pc != -1)
				{
					if (pc == -1)
					{
						pc = getDefaultPrecision(sqlType);
					}
					if (cs == -1)
					{
						cs = getDefaultColumnSize(sqlType);
					}
					if (smallIntType == null)
					{
						smallIntType = new Response(sqlType, cs, pc, 0);
					}
					if (smallIntType.columnSize == cs && 
						smallIntType.precision == pc)
					{
						response = smallIntType;
					}
					else
					{
						response = new Response(sqlType, cs, pc, 0);
					}
				}
				else
				{
					response = defaultInstance.smallIntType;
				}
				break;
			// FLOAT and DOUBLE follow the strict rules, except that a missing precision is filled
			// from getDefaultPrecision rather than rejected.
			case Types.FLOAT:
				// FLOAT
				if (cs == -1 && pc == -1)
				{
					Response r = defaultInstance.realType;
					if (maxPrecision == -1 || r.precision <= maxPrecision)
					{
						response = r;
						break;
					}
					cs = r.columnSize;
					pc = maxPrecision;
				}
				if (pc == -1)
				{
					pc = getDefaultPrecision(sqlType);
				}
				if (cs == -1)
				{
					cs = getDefaultColumnSize(sqlType);
				}
				if (maxPrecision != -1 && pc > maxPrecision)
				{
					pc = maxPrecision;
				}
				if (realType == null)
				{
					realType = new Response(sqlType, cs, pc, 0);
				}
				if (realType.columnSize == cs && 
					realType.precision == pc)
				{
					response = realType;
				}
				else
				{
					response = new Response(sqlType, cs, pc, 0);
				}
				break;
			case Types.DOUBLE:
				// DOUBLE
				if (cs == -1 && pc == -1)
				{
					Response r = defaultInstance.doubleType;
					if (maxPrecision == -1 || r.precision <= maxPrecision)
					{
						response = r;
						break;
					}
					cs = r.columnSize;
					pc = maxPrecision;
				}
				if (pc == -1)
				{
					pc = getDefaultPrecision(sqlType);
				}
				if (cs == -1)
				{
					cs = getDefaultColumnSize(sqlType);
				}
				if (maxPrecision != -1 && pc > maxPrecision)
				{
					pc = maxPrecision;
				}
				if (doubleType == null)
				{
					doubleType = new Response(sqlType, cs, pc, 0);
				}
				if (doubleType.columnSize == cs && 
					doubleType.precision == pc)
				{
					response = doubleType;
				}
				else
				{
					response = new Response(sqlType, cs, pc, 0);
				}
				break;
			// VARCHAR mirrors the strict method; each path inside the no-size block ends with its
			// own break, so the code after that block runs only with a size the caller gave.
			case Types.VARCHAR:
			{
				// VARCHAR
				int maxAllowedSize = getMaxCharColumnSize();
				
				if (cs == -1)
				{
					if (this.defaultColumnSize != -1)
					{
						cs = this.defaultColumnSize;
						if (maxColumnSize != -1 && cs > maxColumnSize)
						{
							cs = maxColumnSize;
						}
						if (useShortVachar)
						{
							if (cs > maxAllowedSize){
								if (defaultInstance.shortVarcharType.columnSize == maxAllowedSize){
									response = defaultInstance.shortVarcharType;
								} else {
									response = new Response(sqlType, maxAllowedSize, 0, 0);
								}
							} else {
								response = new Response(sqlType, cs, 0, 0);
							}
						}
						else
						{
							response = new Response(sqlType, cs, 0, 0);
						}
						break;
					}
					if (useShortVachar)
					{
						cs = maxKeyColumnSize == -1 ? defaultInstance.shortVarcharType.columnSize : maxKeyColumnSize;
						if (maxColumnSize != -1 && cs > maxColumnSize)
						{
							cs = maxColumnSize;
						}
						if (cs == defaultInstance.shortVarcharType.columnSize)
						{
							response = defaultInstance.shortVarcharType;
						}
						else
						{
							response = new Response(sqlType, cs, 0, 0);
						}
						break;
					}
					if (maxColumnSize != -1 && defaultInstance.varcharType.columnSize > maxColumnSize)
					{
						response = new Response(sqlType, maxColumnSize, 0, 0);
					}
					else
					{
						response = defaultInstance.varcharType;
					}
					break;
				}
				if (cs == -1)
				{
					cs = getDefaultColumnSize(sqlType);
				}
				if (maxColumnSize != -1 && maxColumnSize < cs)
				{
					cs = maxColumnSize;
				}
				if (useShortVachar)
				{
					if (cs > maxAllowedSize)
					{
						cs = maxAllowedSize;
					}
					if (shortVarcharType == null)
					{
						shortVarcharType = new Response(sqlType, cs, 0, 0);
					}
					if (shortVarcharType.columnSize == cs)
					{
						response = shortVarcharType;
					}
					else
					{
						response = new Response(sqlType, cs, 0, 0);
					}
				}
				else
				{
					if (varcharType == null)
					{
						varcharType = new Response(sqlType, cs, 0, 0);
					}
					if (varcharType.columnSize == cs)
					{
						response = varcharType;
					}
					else
					{
						response = new Response(sqlType, cs, 0, 0);
					}
				}
			}
			break;
			// BOOLEAN here fills a missing column size with 1 instead of throwing.
			case Types.BOOLEAN:
				// BOOLEAN
				if (cs != -1 || pc != -1)
				{
					if (cs == -1)
					{
						cs = getDefaultColumnSize(sqlType);
					}
					if (pc == -1)
					{
						pc = getDefaultPrecision(sqlType);
					}
					if (booleanType == null)
					{
						booleanType = new Response(sqlType, cs, pc, 0);
					}
					if (booleanType.columnSize == cs && 
						booleanType.precision == pc)
					{
						response = booleanType;
					}
					else
					{
						response = new Response(sqlType, cs, pc, 0);
					}
				}
				else
				{
					response = defaultInstance.booleanType;
				}
				break;
			// DATE here fills a missing column size with 3 instead of throwing.
			case Types.DATE:
				// DATE
				if (cs != -1 || sc != -1)
				{
					if (cs == -1)
					{
						cs = getDefaultColumnSize(sqlType);
					}
					if (sc == -1)
					{
						sc = getDefaultScale(sqlType);
					}
					if (dateType == null)
					{
						dateType = new Response(sqlType, cs, 0, sc);
					}
					if (dateType.columnSize == cs && 
						dateType.scale == sc)
					{
						response = dateType;
					}
					else
					{
						response = new Response(sqlType, cs, 0, sc);
					}
				}
				else
				{
					response = defaultInstance.dateType;
				}
				break;
			case Types.TIME:
				// TIME
				if (cs != -1 || sc != -1)
				{
					if (sc == -1)
					{
						sc = getDefaultScale(sqlType);
					}
					if (cs == -1)
					{
						cs = getDefaultColumnSize(sqlType);
					}
					if (timeType == null)
					{
						timeType = new Response(sqlType, cs, 0, sc);
					}
					if (timeType.columnSize == cs && 
						timeType.scale == sc)
					{
						response = timeType;
					}
					else
					{
						response = new Response(sqlType, cs, 0, sc);
					}
				}
				else
				{
					response = defaultInstance.timeType;
				}
				break;
			// TIMESTAMP keeps the defaulttimestampscale rule, then fills a missing scale or column
			// size instead of throwing.
			case Types.TIMESTAMP:
				// TIMESTAMP
				if (cs == -1 && sc == -1)
				{
					Response r = defaultInstance.timestampType;
					if (defaultTimestampScale <= -1)
					{
						response = defaultInstance.timestampType;
						break;
					}
					cs = r.columnSize;
					sc = defaultTimestampScale;
				}
				if (sc == -1)
				{
					sc = getDefaultScale(sqlType);
				}
				if (cs == -1)
				{
					cs = getDefaultColumnSize(sqlType);
				}
				if (timestampType == null)
				{
					timestampType = new Response(sqlType, cs, 0, sc);
				}
				if (timestampType.columnSize == cs && 
					timestampType.scale == sc)
				{
					response = timestampType;
				}
				else
				{
					response = new Response(sqlType, cs, 0, sc);
				}
				break;
			// There is no UUID case here, so the UUID code ignores the ignoretypes setting and is
			// filled from the defaults like any other unlisted code.
			default:
				if (cs == -1)
				{
					cs = getDefaultColumnSize(sqlType);
				}
				if (pc == -1)
				{
					pc = getDefaultPrecision(sqlType);
				}
				if (sc == -1)
				{
					sc = getDefaultScale(sqlType);
				}
				response = new Response(sqlType, cs, pc, sc);
				break;
		}
		return response;
	}
	
	/**
	 * This function is provider specific since only the provider
	 * implements the actual way of how the sizes are tracked.
	 */
	public abstract int getTypeSize(int sqlType, int precisionCode, boolean log);
	
	/**
	 * Certain data types have limits that are different than the default
	 * precision.  For those data types, a separate limit can be implemented.
	 */
	public int getPrecisionLimit(int sqlType)
	{
		// For DECIMAL the limit is maxPrecision, which may be -1 when maxprecision is set to
		// something unparsable. In that case the scale is not capped.
		int ret;
		// Only DECIMAL is limited by the maximum precision setting; every other type uses its
		// default precision as its limit.
		switch (sqlType)
		{
			case Types.DECIMAL:
				ret = maxPrecision;
				break;
			default:
				ret = getDefaultPrecision(sqlType);
				break;
		}
		return ret;
	}
	
    /**
     * Returns the columnSize of the default response for a type.
     */
    public int getColumnSize(int sqlType)
    {
		int ret;
		// Reads only the shared default descriptors, so this instance's caches and settings never
		// change the answer. NUMERIC and other unlisted codes get 2000 here, although
		// getDefaultColumnSize gives NUMERIC 17.
		switch (sqlType)
		{
			case Types.TINYINT:
				// TINYINT
				ret = defaultInstance.tinyIntType.columnSize;
				break;
			case Types.BIGINT:
				// BIGINT
				ret = defaultInstance.bigIntType.columnSize;
				break;
			case Types.BINARY:
				// BINARY
				ret = defaultInstance.binaryType.columnSize;
				break;
			case Types.DECIMAL:
				//DECIMAL
				ret = defaultInstance.decimalType.columnSize;
				break;
			case Types.INTEGER:
				// INTEGER
				ret = defaultInstance.intType.columnSize;
				break;
			case Types.SMALLINT:
				// SMALLINT
				ret = defaultInstance.smallIntType.columnSize;
				break;
			case Types.FLOAT:
				// FLOAT
				ret = defaultInstance.realType.columnSize;
				break;
			case Types.DOUBLE:
				// DOUBLE
				ret = defaultInstance.doubleType.columnSize;
				break;
			case Types.VARCHAR:
				// VARCHAR
				ret = defaultInstance.varcharType.columnSize;
				break;
			case Types.BOOLEAN:
				// BOOLEAN
        		ret = defaultInstance.booleanType.columnSize;
				break;
			case Types.DATE:
				// DATE
				ret = defaultInstance.dateType.columnSize;
				break;
			case Types.TIME:
				// TIME
				ret = defaultInstance.timeType.columnSize;
				break;
			case Types.TIMESTAMP:
				// TIMESTAMP
				ret = defaultInstance.timestampType.columnSize;
				break;
			default:
				ret = 2000;
				break;
		}
		return ret;
    }
    
    /**
     * Returns the precision of the default response for a type.
     */
    public int getPrecision(int sqlType)
    {
		int ret;
		// Like getColumnSize, this depends only on defaultInstance; unlisted codes report 0.
		switch (sqlType)
		{
			case Types.TINYINT:
				// TINYINT
				ret = defaultInstance.tinyIntType.precision;
				break;
			case Types.BIGINT:
				// BIGINT
				ret = defaultInstance.bigIntType.precision;
				break;
			case Types.BINARY:
				// BINARY
				ret = defaultInstance.binaryType.precision;
				break;
			case Types.DECIMAL:
				//DECIMAL
				ret = defaultInstance.decimalType.precision;
				break;
			case Types.INTEGER:
				// INTEGER
				ret = defaultInstance.intType.precision;
				break;
			case Types.SMALLINT:
				// SMALLINT
				ret = defaultInstance.smallIntType.precision;
				break;
			case Types.FLOAT:
				// FLOAT
				ret = defaultInstance.realType.precision;
				break;
			case Types.DOUBLE:
				// DOUBLE
				ret = defaultInstance.doubleType.precision;
				break;
			case Types.VARCHAR:
				// VARCHAR
				ret = defaultInstance.varcharType.precision;
				break;
			case Types.BOOLEAN:
				// BOOLEAN
        		ret = defaultInstance.booleanType.precision;
				break;
			case Types.DATE:
				// DATE
				ret = defaultInstance.dateType.precision;
				break;
			case Types.TIME:
				// TIME
				ret = defaultInstance.timeType.precision;
				break;
			case Types.TIMESTAMP:
				// TIMESTAMP
				ret = defaultInstance.timestampType.precision;
				break;
			default:
				ret = 0;
				break;
		}
		return ret;
    }
    
    /**
     * Returns the scale of the default response for a type.
     */
    public int getScale(int sqlType)
    {
		int ret;
		// Unlisted codes report a scale of 0, and listed ones report whatever the shared default
		// descriptor holds.
		switch (sqlType)
		{
			case Types.TINYINT:
				// TINYINT
				ret = defaultInstance.tinyIntType.scale;
				break;
			case Types.BIGINT:
				// BIGINT
				ret = defaultInstance.bigIntType.scale;
				break;
			case Types.BINARY:
				// BINARY
				ret = defaultInstance.binaryType.scale;
				break;
			case Types.DECIMAL:
				//DECIMAL
				ret = defaultInstance.decimalType.scale;
				break;
			case Types.INTEGER:
				// INTEGER
				ret = defaultInstance.intType.scale;
				break;
			case Types.SMALLINT:
				// SMALLINT
				ret = defaultInstance.smallIntType.scale;
				break;
			case Types.FLOAT:
				// FLOAT
				ret = defaultInstance.realType.scale;
				break;
			case Types.DOUBLE:
				// DOUBLE
				ret = defaultInstance.doubleType.scale;
				break;
			case Types.VARCHAR:
				// VARCHAR
				ret = defaultInstance.varcharType.scale;
				break;
			case Types.BOOLEAN:
				// BOOLEAN
        		ret = defaultInstance.booleanType.scale;
				break;
			case Types.DATE:
				// DATE
				ret = defaultInstance.dateType.scale;
				break;
			case Types.TIME:
				// TIME
				ret = defaultInstance.timeType.scale;
				break;
			case Types.TIMESTAMP:
				// TIMESTAMP
				ret = defaultInstance.timestampType.scale;
				break;
			default:
				ret = 0;
				break;
		}
		return ret;
    }
    
	/**
     * Returns the default columnSize for a type that will be used if the user does not define one.
     */
    protected int getDefaultColumnSize(int sqlType)
    {
    	int ret;
		// These fixed sizes are the ones the null-connection constructor gives the default
		// descriptors, so a gap filled from here compares equal to the default's size.
		switch (sqlType)
		{
			case Types.TINYINT:
				//TINYINT
				ret = 1;
				break;
			case Types.BIGINT:
				// BIGINT
				ret = 8;
				break;
			// NUMERIC shares the DECIMAL size of 17.
			case Types.NUMERIC:
			case Types.DECIMAL:
				// DECIMAL or NUMERIC
				ret = 17;
				break;
			case Types.INTEGER:
				// INTEGER
				ret = 4;
				break;
			case Types.SMALLINT:
				// SMALLINT
				ret = 2;
				break;
			case Types.FLOAT:
				// FLOAT
				ret = 4;
				break;
			case Types.DOUBLE:
				// DOUBLE
				ret = 8;
				break;
			case Types.VARCHAR:
				// VARCHAR
				ret = 2000;
				break;
			case Types.BOOLEAN:
				// BOOLEAN
				ret = 1;
				break;
			case Types.DATE:
				// DATE
				ret = 3;
				break;
			case Types.TIME:
				// TIME
				ret = 5;
				break;
			case Types.TIMESTAMP:
				// TIMESTAMP
				ret = 8;
				break;
			default:
				ret = 2000;
				break;
		}
		return ret;
    }
    
    /**
     * Returns the maximum size for a short character column: the MaxKeyColumnSize
     * setting, or 255 when it is not set.
     */
    protected int getMaxCharColumnSize()
    {
    	// Only -1 triggers the 255 fallback, so any other MaxKeyColumnSize, including 0, is
    	// returned as is.
    	return (maxKeyColumnSize == -1 ? 255 : maxKeyColumnSize);
    }
  
    /**
     * Returns the default precision for a type that will be used if the user does not define one.
     * (Used by the provider).
     */
    protected abstract int getDefaultPrecision(int sqlType);
    
    /**
     * Returns the default scale for a type that will be used if the user does not define one.
     * (Used by the provider).
     */
    protected abstract int getDefaultScale(int sqlType);

    /**
     * Null means not given and maps to -1. Integer, Short and Byte are widened, a String is parsed
     * with -1 as fallback, and any other type, such as Long, throws.
     */
    private static int toInteger(Object obj) throws Exception
	{
		if (obj == null) {
			return -1;
		}
		else if (obj instanceof Integer)
		{
			return ((Integer)obj).intValue();
		}
		else if (obj instanceof String)
		{
			int v = -1;
			try
			{
				// If Strings.parseInt throws, the exception is wrapped in an ErrorFactory error
				// with the original attached, so callers see one error kind for bad input.
				v = Strings.parseInt((String)obj, -1);
			}
			catch(Exception e)
			{
				throw ErrorFactory.create("DataTypeDescriptor", 
                        "The input columnSize, precison or scale can't be convert to Integer value.", 
                        e, new Object[0]);
			}
			return v;
		}
		else if (obj instanceof Short)
		{
			return ((Short)obj).shortValue();
		}
		else if (obj instanceof Byte)
		{
			return ((Byte)obj).byteValue();
		}
		else
		{
			throw ErrorFactory.create("DataTypeDescriptor", 
                    "The input columnSize, precison or scale can't be convert to Integer value.",
                    new Object[0]);
		}
	}

	/**
	 * Throws when the provider left the column size out; the message names the type through
	 * SqlTypes.getName.
	 */
	private static void checkColumnSize(int columnSize, int sqlType) throws CollectorException
	{
		if (columnSize == -1)
		{
			throw ErrorFactory.create("", 
	                "The provider doesn't specify the columnsize value for type '{0}'",
	                new Object[]{SqlTypes.getName(sqlType)});
		}
	}
	
	/**
	 * Throws when the provider left the precision out, naming the type in the message.
	 */
	private static void checkPrecision(int precision, int sqlType) throws CollectorException
	{
		if (precision == -1)
		{
			throw ErrorFactory.create("", 
	                "The provider doesn't specify the precision value for type '{0}'",
	                new Object[]{SqlTypes.getName(sqlType)});
		}
	}
	
	/**
	 * Throws when the provider left the scale out, naming the type in the message.
	 */
	private static void checkScale(int scale, int sqlType) throws CollectorException
	{
		if (scale == -1)
		{
			throw ErrorFactory.create("", 
	                "The provider doesn't specify the scale value for type '{0}'",
	                new Object[]{SqlTypes.getName(sqlType)});
		}
	}
	
	/**
	 * Precision is checked first, so a call missing both reports only the precision.
	 */
	private static void checkPrecisionAndScale(int precision, int scale, int sqlType) throws CollectorException
	{
		if (precision == -1)
		{
			throw ErrorFactory.create("", 
	                "The provider doesn't specify the precision value for type '{0}'",
	                new Object[]{SqlTypes.getName(sqlType)});
		}
		else if (scale == -1)
		{
			throw ErrorFactory.create("", 
	                "The provider doesn't specify the scale value for type '{0}'",
	                new Object[]{SqlTypes.getName(sqlType)});
		}
	}
	
    /**
     * Any value that makes Strings.parseInt throw becomes -1, the marker the rest of the class
     * reads as not set.
     */
    private int readIntProperty(Connection connection, String key)
    {
		String temp = connection.getString(key);
		try
		{
			return Strings.parseInt(temp, -1);
		}
		catch(Exception e)
		{
			return -1;
		}    	
    }
	
    /**
     * The def fallback reaches the result only through Strings.parseInt; an exception still gives
     * -1, not def.
     */
    private int readIntProperty(Connection connection, String key, int def)
    {
		String temp = connection.getString(key);
		try
		{
			return Strings.parseInt(temp, def);
		}
		catch(Exception e)
		{
			return -1;
		}    	
    }
}
