package ZalnoRo;

/**
 * <p>Represents the session configuration.</p>
 */
class SessionOptions extends BaseRecord {
    /**
     * Identifier of connection catalog = 0.
     */
    static final int CATALOG_ID = 0;
    /**
     * Identifier of connection timeout = 1.
     */
    static final int TIMEOUT_ID = 1;
    /**
     * Identifier of auto-commit mode = 2.
     */
    static final int COMMITMODE_ID = 2;
    /**
     * Identifier of max. number of rows = 3.
     */
    static final int MAXROWS_ID = 3;
    /**
     * Identifier of fetch size = 4.
     */
    static final int FETCHSIZE_ID = 4;
    /**
     * Identifier of filter = 5.
     */
    static final int FILTER_ID = 5;
    /**
     * Identifier of sort object = 6.
     */
    static final int ORDERBY_ID = 6;
    /**
     * Identifier of allowed time = 9.
     */
    static final int ALLOWEDTIME_ID = 9;
    /**
     * Identifier of current operation expiration times = 10.
     */
    static final int CALLEXPIRES_ID = 10;

    /**
     * Gets the name of the catalog associated with this options object.
     */
    public String getCatalog() {
        // Values live in BaseRecord slots keyed by the *_ID constants. Slots 7 and 8 are not used
        // by this class.
        return asString(
                getValue(CATALOG_ID),
                null);
    }

    /**
     * Gets the connection timeout.
     *
     * @return The timeout.
     */
    public long getTimeout() {
        // An unset timeout reads as 0, as does an unset allowed time.
        return asLong(
                getValue(TIMEOUT_ID),
                0L);
    }

    /**
     * Gets a value indicating whether the auto-commit is set to ON/OFF.
     *
     * @return True if auto-commit is set to ON; otherwise, false.
     */
    public boolean isAutoCommit() {
        // Unset auto-commit reads as false.
        return asBoolean(
                getValue(COMMITMODE_ID),
                false);
    }

    /**
     * Gets the maximum number of rows to retrieve back.
     */
    public int getMaxRows() {
        return asInt(getValue(MAXROWS_ID));
    }

    /**
     * Gets the fetch size.
     */
    public int getFetchSize() {
        return asInt(getValue(FETCHSIZE_ID));
    }

    /**
     * Gets the allowed time interval.
     *
     * @return A value representing the allowed time interval.
     */
    public long getAllowedTime() {
        return asLong(
                getValue(ALLOWEDTIME_ID),
                0L);
    }

    /**
     * Gets a value indicating the current operation expiration time stored
     * in this options object.
     */
    public long getCallExpires() {
        // Stored with wrapTime and read with asTime, unlike the allowed time, which uses wrapLong.
        return asTime(
                getValue(CALLEXPIRES_ID),
                0L);
    }

    /**
     * Indicates whether the maximum number of rows has been set.
     *
     * @return True if the maximum number of rows has been set; otherwise, false.
     */
    public boolean hasMaxRows() {
        // The has* methods tell an unset slot apart from one holding the default value.
        return hasValue(MAXROWS_ID);
    }

    /**
     * Indicates whether the fetch size has been set.
     *
     * @return True if the fetch size has been set; otherwise, false.
     */
    public boolean hasFetchSize() {
        return hasValue(FETCHSIZE_ID);
    }

    /**
     * Indicates whether the filter has been set.
     *
     * @return True if the filter has been set; otherwise, false.
     */
    public boolean hasFilter() {
        return hasValue(FILTER_ID);
    }

    /**
     * Indicates whether the allowed time interval is stored with this options object.
     *
     * @return Returns true if the allowed time has been stored;
     * Otherwise, it returns false.
     */
    public boolean hasAllowedTime() {
        return hasValue(ALLOWEDTIME_ID);
    }

    /**
     * Indicates whether the operation expiration value has been set.
     *
     * @return True if the operation expiration value has been set;
     * otherwise, false.
     */
    public boolean hasCallExpires() {
        return hasValue(CALLEXPIRES_ID);
    }

    /**
     * Changes the name of this catalog.
     *
     * @param name A string representing the new catalog name.
     */
    public void setCatalog(String name) {
        // setValue takes the value first and the slot id second.
        setValue(
                wrapString(name),
                CATALOG_ID);
    }

    /**
     * Sets the connection timeout.
     *
     * @param millis The timeout.
     */
    public void setTimeout(long millis) {
        setValue(
                wrapLong(millis),
                TIMEOUT_ID);
    }

    /**
     * Sets a value indicating whether a set of changes
     * should be committed to the data store once executed.
     *
     * @param autoCommit True to commit changes immediately; otherwise, false.
     */
    public void setAutoCommit(boolean autoCommit) {
        setValue(
                wrapBoolean(autoCommit),
                COMMITMODE_ID);
    }

    /**
     * Sets the limit for the number of rows to retrieve back.
     *
     * @param maxRows The maximum number of rows.
     */
    public void setMaxRows(int maxRows) {
        setValue(
                wrapInt(maxRows),
                MAXROWS_ID);
    }

    /**
     * Sets the fetch size.
     *
     * @param fetchSize The fetch size.
     */
    public void setFetchSize(int fetchSize) {
        setValue(
                wrapInt(fetchSize),
                FETCHSIZE_ID);
    }

    /**
     * Changes the filter.
     */
    public void setFilter(RecordFilter filter) {
        // Filter and comparator are stored unwrapped. This class has no getter or has* method for
        // them.
        setValue(filter, FILTER_ID);
    }

    /**
     * Changes the order comparator.
     */
    public void setOrderBy(RecordComparator comparator) {
        setValue(comparator, ORDERBY_ID);
    }

    /**
     * Changes the allowed time interval.
     *
     * @param millis A value representing the time interval.
     */
    public void setAllowedTime(long millis) {
        setValue(
                wrapLong(millis),
                ALLOWEDTIME_ID);
    }

    /**
     * Changes the call expiration time.
     *
     * @param millis A value representing the expiration time.
     */
    public void setCallExpires(long millis) {
        setValue(
                wrapTime(millis),
                CALLEXPIRES_ID);
    }


    /**
     * Initializes a new options object.
     */
    public SessionOptions() {
        // Type id and flags are set before any field is assigned.
        setTypeId(wrapTime(18L));
        setFlags(0xC0);
    }
}
