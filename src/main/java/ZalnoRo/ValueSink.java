package ZalnoRo;

/**
 * These are callbacks that write indexed or named values into a receiver.
 */
public interface ValueSink {

    void setStringAt(int i, final String _pair);

    void putIntString(String _record, int integerParameter, String _pair);

    void setNamedString(int i, final String _record);

    void putString(String _pair, final String _record);

    void putFlags(String _pair, boolean[] booleanArray);

    void putRecord(String _record, String _toString, String _toString1, String string, String string1, final boolean _toString2);

    void putNamedInt(final String _pair, int integerParameter, final String _record);

    void setIndex(int i);

    void setLongAt(int i, long longParameter, final int _pair);

    void clearIndex(int integerParameter);

    void setLabelAt(int i, final String _pair);

    /**
     * Sets a pair of values at the specified index.
     * 
     * @param integerParameter 
     *            the index
     * @param str 
     *            the first value
     * @param str1 
     *            the second value
     */
    void setPairAt(int integerParameter, String str, String str1);
}
