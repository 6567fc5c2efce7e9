package ZalnoRo;

/**
 * The type of a handler's values: a java.sql.Types code and a size, with the precision and scale
 * of a column of that type.
 */
public class Response {
   public static final Response BOOLEAN = new Response(java.sql.Types.BOOLEAN, 1);
   public final int dataType;
   public final int size;
   public final int columnSize;
   public final int precision;
   public final int scale;

   public Response(int dataType, int size) {
      this(dataType, size, 0, 0);
   }

   public Response(int dataType, int columnSize, int precision, int scale) {
      this.dataType = dataType;
      this.size = columnSize;
      this.columnSize = columnSize;
      this.precision = precision;
      this.scale = scale;
   }
}
