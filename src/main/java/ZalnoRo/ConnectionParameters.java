package ZalnoRo;

/**
 * What the engine reads of a connection: its parameters and its function library.
 */
public interface ConnectionParameters {
   String getParameter(String name);

   FunctionLibrary getFunctionLibrary(String source);

   Column[] getColumns(String catalog, String schema, String table) throws Exception;

   String getProperty(String name);

   void setProperty(String name, String value);
}
