package ZalnoRo;

/**
 * Takes the entries of a folder listing: path, folder or file, length, modified date and extra
 * text.
 */
interface ListingReceiver {
   void addEntry(String path, boolean isDirectory, long length, String date, String extra);
}
