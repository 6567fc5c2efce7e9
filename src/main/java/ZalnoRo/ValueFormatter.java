package ZalnoRo;

/**
 * A formatter of the template language: [attr | name(params)] gives it the attribute's values and
 * the call's parameters, and takes the text it returns.
 */
public interface ValueFormatter {
   /**
    * The rsb:info XML that documents the formatter.
    */
   String getDescription();

   String formatAll(String[] values, String[] params) throws CollectorException;
}
