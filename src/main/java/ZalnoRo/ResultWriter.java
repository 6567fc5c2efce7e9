/*
 * Setters that write column values, names, types, flags, pairs and records into a DataSink.
 */
package ZalnoRo;

public interface ResultWriter extends DataSink{
    void setStringAt(int column, String value);
    /**
     * Takes no column index, unlike the other column setters: the int sits between a type string
     * and a length string.
     */
    void setIntAt(String type, int i, String length);
    void setBytesAt(int column, byte[] bytes, boolean autoResolve);
    void setNameAt(int column, String name);
    void setTypeAt(int column, String type);
    void setPair(String key, String value);
    void reset();
    void setFlags(String name, boolean[] flags);
    void setRecord(String type, String title, String url, String keywords, String filename, boolean checked);
    void setTwoStringsAt(int row, String s1, String s2);

}
