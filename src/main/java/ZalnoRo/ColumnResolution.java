package ZalnoRo;

/**
 * The query whose result columns a ColumnResolver decides, the columns the rows have, and the
 * columns it decides (null keeps the rows' own).
 */
public class ColumnResolution {
   public final ParsedStatement query;
   public final Column[] source;
   public Column[] columns;

   public ColumnResolution(ParsedStatement query, Column[] source) {
      this.query = query;
      this.source = source;
   }
}
