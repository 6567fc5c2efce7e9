/*
 * Looks up a formatted message by code with one argument, or returns an empty string when messages
 * are disabled.
 */
package ZalnoRo;

class ResourceText {
  public static String getMessage(String code, String arg1) {
    return lookupMessage(-2147483647, code, arg1);
  }

  private static String lookupMessage(int resourceBundle, String code, String arg1) {
    if (!TextUtil.isEnabled(BaseComponent.MESSAGES_ENABLED)) return "";
    return MessageFormatter.format(resourceBundle, code, arg1);
  }
}
