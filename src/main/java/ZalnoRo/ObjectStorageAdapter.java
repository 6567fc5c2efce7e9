package ZalnoRo;

/**
 * Delegates {@link SchemaProvider} calls to a session {@link Connection}.
 */
public class ObjectStorageAdapter implements SchemaProvider {

  private final Connection client;

  public ObjectStorageAdapter(Connection client) {
    this.client = client;
  }

  @Override
  public Column[] getColumns(String schema, String table, String glob) throws Exception {
    // Columns, indexes and procedures pass through unchanged.
    return client.getColumns(schema, table, glob);
  }

  @Override
  public SchemaEntry[] getIndexes(String schema, String table, String glob) throws Exception {
    return client.getIndexes(schema, table, glob);
  }

  @Override
  public SchemaEntry[] getProcedures(String schema, String table, String glob) throws Exception {
    // Procedures come back typed as SchemaEntry, matching the interface.
    return client.getProcedures(schema, table, glob);
  }
}
