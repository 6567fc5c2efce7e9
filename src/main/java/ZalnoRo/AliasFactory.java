package ZalnoRo;

/**
 * Gives the table that references are to be qualified with when a normalizer re-aliases them.
 */
public class AliasFactory {
   public StatementNode create(StatementNode table) {
      return new StatementNode(table.getAlias());
   }
}
