/*
 * Supplies column, index and procedure metadata for database objects, each lookup able to throw.
 */
package ZalnoRo;

public interface SchemaProvider {
  Column[] getColumns(String prefix, String fqn, String catalog) throws Exception;
  
  SchemaEntry[] getIndexes(String catalog, String schema,
      String table) throws Exception;

  SchemaEntry[] getProcedures(String catalog, String schema,
      String table) throws Exception;
}
