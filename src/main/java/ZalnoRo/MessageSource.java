package ZalnoRo;

/**
 * Translates a message id into the text of a language. The sources name the call three ways;
 * each source overrides one name and the other two lead to it.
 */
public interface MessageSource {
   default String getMessage(String type, String id) {
      return this.translate(type, id);
   }

   default String translate(String lang, String message) {
      return this.localize(lang, message);
   }

   default String localize(String category, String message) {
      return this.getMessage(category, message);
   }
}
