package ZalnoRo;

/**
 * A SELECT query block.
 */
public class SelectBlock extends MutableQueryBlock {
   public SelectBlock(SqlContext context) {
      super(context);
   }
}
