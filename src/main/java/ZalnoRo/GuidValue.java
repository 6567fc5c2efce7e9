package ZalnoRo;

/**
 * SQLGUID as the application wrote it.
 */
public class GuidValue {
   public long data1;
   public int data2;
   public int data3;
   public byte[] data4 = new byte[8];
}
