package ZalnoRo;

/**
 * Names of connection properties the engine reads.
 */
public class ConnectionProperty {
   /**
    * Whether the source computes constant select-list items itself.
    */
   public static final String SourceResolvesConstantColumns = "SourceResolvesConstantColumns";
   /**
    * How strictly a query must fit the source to go to it: Full, Partial or NoFormula.
    */
   public static final String SQLCapabilityCriteria = "SQLCapabilityCriteria";
}
