package ZalnoRo;

/**
 * The configuration a connection is made from: a DSN or a connection string as Name=Value
 * settings.
 */
public class ConnectionConfig {
}
