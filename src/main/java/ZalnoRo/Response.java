package ZalnoRo;

/**
 * The type of a handler's values: a java.sql.Types code and a size.
 */
public class Response {
   public static final Response BOOLEAN = new Response(java.sql.Types.BOOLEAN, 1);
   public final int dataType;
   public final int size;

   public Response(int dataType, int size) {
      this.dataType = dataType;
      this.size = size;
   }
}
