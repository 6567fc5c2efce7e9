package ZalnoRo;

/**
 * The source's own names of its types, for a connection with SupportNativeDataType: a result
 * column takes the type name the source gives it (SystemDataType), and the type rows are the
 * driver's, which are named as the source names them.
 */
public class Cursor {
   /**
    * The source's name of the column's type; null when the source gives none.
    */
   public String getTypeName(Column column) {
      return column.getSystemDataType();
   }

   public TypeInfo[] getTypeSource() {
      return ParamBinder.getDefaultTypeInfos(0);
   }
}
