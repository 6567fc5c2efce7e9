/*
 * Declares a callback with eight methods taking positional arguments: a status, a record, and
 * integer, text and binary fields, each of the last three also having a second, same-shaped
 * variant. An implementer must supply all eight.
 */
package ZalnoRo;

public interface ResultCallback
{
  void onStatus(int col1, String col2);
  void onRecord(int col1, String col2, int col3, String col4, String col5, String col6, String col7, boolean col8, byte[] col9, String col10, int col11);
  void onIntField(String col1, int col2, int col3, String col4);
  void onIntFieldAlt(String col1, int col2, int col3, String col4);
  void onTextField(String col1, int col2, String col3);
  void onBinaryField(String col1, int col2, byte[] col3, String col4, String col5, String col6, boolean[] col7);
  void onBinaryFieldAlt(String col1, int col2, byte[] col3, String col4, String col5, String col6, boolean[] col7);
  void onTextFieldAlt(String col1, int col2, String col3);
}
