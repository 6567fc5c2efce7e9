package ZalnoRo;

/**
 * A connector config whose service gives and takes dates in UTC (DateInUtc is set for it).
 */
public class UtcConnectorConfig extends ConnectorConfig {
}
