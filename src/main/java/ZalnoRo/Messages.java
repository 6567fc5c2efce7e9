/*
 * Supplies the message texts for this package and routes formatting and exception creation through
 * MessageFormatter, always with the shared INSTANCE as the message source. The public constants
 * double as message ids and as default texts, and those with {0} or {1} take arguments through
 * format, createException or error. getMessage looks up a replacement text only for
 * MessageFormatter.DEFAULT_TYPE and otherwise returns the id itself, so a missing or empty entry
 * leaves the constant text in use.
 */
package ZalnoRo;

import java.util.Hashtable;

public class Messages implements MessageSource {
  /**
   * Every static helper passes this single instance to MessageFormatter or queries it.
   */
  public static Messages INSTANCE = new Messages();
  public static final String COLUMN_REQUIRED = 
      "Column {0} is required";
      public static final String OPERATOR_NOT_SUPPORTED = 
          "Operator {0} not supported";
          public static final String QUERY_NOT_SPECIFIED = 
              "The query field is not specified. When selecting files/folders without an Id, a query or a name to search by is required.";
              public static final String FILE_ID_REQUIRED = 
                  "To query this table you must specify a file Id.";
                  public static final String SEARCH_TERM_REQUIRED =
                      "When specifying the {0} you should also specify a search term.";
                      public static final String AUTHENTICATION_FAILED = 
                          "Unsuccessful authentication. Check the verifier.";
                          public static final String NOT_SUPPORTED_BY_TABLE = 
                              "{0} is not supported by this table";
                              public static final String PATH_NOT_FOUND = 
                                  "Path that was requested for permanent deletion was not found.";
                                  public static final String DELETE_FAILED = 
                                      "Failed to delete items";

                                      public static final String UPLOAD_INPUTS_REQUIRED =
                                          "Path and LocalFilePath (or Content and FileName), are required inputs to upload a file.";

                                          public static final String INPUT_REQUIRED = 
                                              "The input {0} is required for the {1}";

                                              /**
                                               * Maps a message id, which is a constant's own text,
                                               * to its replacement text.
                                               */
                                              private Hashtable<String, String> messages = new Hashtable<String, String>();

                                              private Messages() {
                                                // Registers four ids with empty text, which
                                                // getMessage treats the same as an absent entry.
                                                messages.put(Messages.COLUMN_REQUIRED, "");
                                                messages.put(Messages.OPERATOR_NOT_SUPPORTED, "");
                                                messages.put(Messages.QUERY_NOT_SPECIFIED, "");
                                                messages.put(SEARCH_TERM_REQUIRED, "");
                                              }

                                              @Override
                                              public String getMessage(String type, String id) {
                                                // Starts from the id, so any other type, an unknown
                                                // id or an empty text returns the id unchanged. For
                                                // example, COLUMN_REQUIRED under DEFAULT_TYPE finds
                                                // an empty entry and returns its own text.
                                                String result = id;
                                                if (type.equals(MessageFormatter.DEFAULT_TYPE)) {
                                                  String res = messages.get(id);
                                                  if (!Strings.isNullOrEmpty(res)) {
                                                    result = res;
                                                  }
                                                }

                                                return result;
                                              }

                                              public static String format(String format, Object... args) {
                                                return MessageFormatter.format(INSTANCE, format, args);
                                              }

                                              public static CollectorException createException(String code, String format, Object... args) {
                                                return MessageFormatter.createException(INSTANCE, code, format, args);
                                              }

                                              /**
                                               * The text of a message id in the current language; the id itself when it has none.
                                               */
                                              public static String get(String id) {
                                                return INSTANCE.getMessage(MessageFormatter.language, id);
                                              }

                                              /**
                                               * Same lookup as get, under another name.
                                               */
                                              public static String translate(String id) {
                                                return get(id);
                                              }

                                              /**
                                               * Same as createException, but takes the arguments
                                               * as an explicit array.
                                               */
                                              public static CollectorException error(String code, String format, Object[] args) {
                                                return createException(code, format, args);
                                              }
}
