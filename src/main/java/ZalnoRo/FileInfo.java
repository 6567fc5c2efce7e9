/*
 * Declares a package-private holder for one part's details, starting with index -1, null strings
 * and false flags.
 */
package ZalnoRo;

class FileInfo {
  int index = -1;
  String name = null;
  String contentType = null;
  String disposition = null;
  boolean hasHeader = false;
  String path = null;

  String encoding = null;
  boolean isBase64 = false;
  boolean isQuotedPrintable = false;
}
