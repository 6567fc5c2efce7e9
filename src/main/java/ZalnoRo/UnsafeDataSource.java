package ZalnoRo;

/**
 * A source of rows that hands out the bytes of a value where it holds them, without a copy.
 */
public interface UnsafeDataSource {
   /**
    * Where a value's bytes are: length bytes of data from offset.
    */
   class RawValue {
      public byte[] data;
      public int offset;
      public int length;
   }

   /**
    * Points value at the bytes of a column of the current row; false when it cannot.
    */
   boolean readRaw(int column, RawValue value) throws Exception;
}
