package ZalnoRo;

/**
 * Delegates {@link SchemaProvider} calls to a {@link ConfigMap}.
 */
public class ObjectStorageAdapter implements SchemaProvider {

  private final ConfigMap client;

  public ObjectStorageAdapter(ConfigMap client) {
    this.client = client;
  }

  @Override
  public Column[] getColumns(String schema, String table, String glob) throws Exception {
    // Columns pass through unchanged; the two calls below pass false as a fourth argument and
    // unwrap the result with getItems.
    return client.getColumns(schema, table, glob);
  }

  @Override
  public IndexInfo[] getIndexes(String schema, String table, String glob) throws Exception {
    return client.getIndexes(schema, table, glob, false).getItems();
  }

  @Override
  public IndexInfo[] getProcedures(String schema, String table, String glob) throws Exception {
    // Procedures come back typed as IndexInfo, matching the interface.
    return client.getProcedures(schema, table, glob, false).getItems();
  }
}
