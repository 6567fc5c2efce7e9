package ZalnoRo;

/**
 * A builder of the query a source runs itself from a query block: a query text of the kind
 * named, for the block's table.
 */
public abstract class QueryBuilderBase {
   public abstract String buildQuery(String type, QueryBlock block, TableMetadata table, String edition, boolean useLimit, boolean includeDefaultOrdering) throws CollectorException;
}
