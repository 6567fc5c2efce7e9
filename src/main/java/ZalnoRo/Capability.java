package ZalnoRo;

/**
 * What a session's data source can do itself.
 */
public enum Capability {
   SupportTransaction,
   SupportsMultipleSchemas,
   SupportSchemaOnlyQuery,
   SupportPreparedQuerySchema,
   SourceResolvesAliases,
   SupportsAccessMultipleIdSelect,
   SupportLocalViews
}
