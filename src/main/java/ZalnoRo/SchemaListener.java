package ZalnoRo;

/**
 * Takes the events of a CsvSchema, as CsvConnection2 passes them on.
 */
public interface SchemaListener {
   void tableLoaded(String table);

   void tableSaved(String table);

   void fileMapped(String file, String fileLong, String file8003, boolean hasHeader);

   void tableDropped(String table);

   void fileCounted(int fileCount, String file);

   void columnsRead(String table, String[] columns);

   void fileOpened(String file);

   void pathScanned(String path);

   void schemaFileFound(String schemaFile);

   void tableResolved(String path, String table);

   void fileResolved(String file, String fileLong, String file8003, boolean hasHeader);

   void tableUrlResolved(String table, String url);
}
