package ZalnoRo;

/**
 * What an installed licence grants the driver.
 */
public enum DriverCapability {
   SupportTransaction,
   SupportsMultipleCatalogs,
   SupportsMultipleSchemas,
   IdentifierOpenQuote,
   IdentifierCloseQuote
}
