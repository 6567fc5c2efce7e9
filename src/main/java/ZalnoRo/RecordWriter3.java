/*
 * Declares write callbacks for tabular and keyed output: cells addressed by column, index or name,
 * typed cells, headers, row ends and counts, records of five or six strings, flag arrays, labels,
 * key-value pairs, and byte data passed either with three strings or as a block with an id, offset
 * and length. Only signatures are fixed here.
 */
package ZalnoRo;

public interface RecordWriter3 {
   void writeCell(int column, String value);

   void writeNamedCell(String name, int column, String value);

   void writeRecord(String first, String second, String third, String fourth, String fifth, String sixth);

   void writeIndexedCell(int index, String value);

   void writeRowEnd(int row);

   void writeHeader(int column, String header);

   void writeField(String name, String value);

   void writeTypedCell(int column, String type, String value);

   void writeFlags(String name, boolean[] flags);

   void writeKeyValue(String key, String value);

   void writeFlaggedRecord(String first, String second, String third, String fourth, String fifth, boolean flag);

   void writeBinary(byte[] data, String first, String second, String third, boolean[] flags);

   void writeLabel(String label);

   void writeCount(int count);

   void writeNamedIndexed(String name, int index, String value);

   void writeBlock(int id, long offset, int length, byte[] data);
}
