/*
 * Adds twelve write operations to RecordWriter, taking strings, int indexes, byte arrays and
 * boolean arrays. All of them return void, so each result goes only to the implementation's own
 * output.
 */
package ZalnoRo;

public interface RecordWriter2 extends RecordWriter {
    void writeBegin(String str);

    void writeBinary(String str, byte[] data);

    void writeBinaryNamespaced(String str, String str2, byte[] data);

    void writeBinaryWithFlags(String str, String str2, byte[] data, boolean[] flags);

    void writeBinaryWithFlagsNs(String str, String str2, byte[] data, boolean[] flags);

    void writeComment(String str);

    void writeIndexedString(int i, String str);

    void writeIndexedText(int i, String str);

    void writeIndexedValue(int i, String str);

    void writeName(String str);

    void writeNamedIndexed(String str, int i, String str2);

    void writeText(String str);
}
