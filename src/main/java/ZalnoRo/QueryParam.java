package ZalnoRo;

/**
 * A name and value of a URL query.
 */
public class QueryParam {
   public final String name;
   public final String value;

   public QueryParam(String name, String value) {
      this.name = name;
      this.value = value;
   }
}
