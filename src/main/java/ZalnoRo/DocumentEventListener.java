package ZalnoRo;

/**
 * Takes the documents a document library client adds or changes. A listener takes the events it
 * needs; the others pass by.
 */
public interface DocumentEventListener {
   default void onFileAdded(String name, String value, String path, String item, String fileName, String fileExt, String contentType, boolean hasContent) {
   }

   default void onFileChanged(String name, String value, String path, long length, String fileName, String fileExt) {
   }
}
