/*
 * Formats an attribute value by wrapping it in an HTML span whose style attribute is the first
 * parameter, escaped by escapeAttribute. getDescription returns the markup that describes the
 * formatter and its required style input.
 */
package ZalnoRo;

public class StyleFormatter extends SingleValueFormatter implements ValueFormatter {
   @Override
   public String getDescription() {
      // The formatter's name inside the description comes from Strings.getName(this).
      return "<rsb:info title=\'[rss:attr | " + Strings.getName(this) + "(style)]\' desc=\'Adds style to the string represented by the attribute value.\'>" + "<ns prefix=" + "HTML" + "             name=http://www.vendor.example/formatters/html " + "/>" + "<input  name=\'style\' desc=\'The style to apply to the string represented by the attribute value.\' required=\'true\' /><output desc=\'The string after the style was added.\' /></rsb:info>";
   }

   @Override
   public String formatValue(String value, String[]  params) throws ConfigException {
      // Fewer than one parameter throws ConfigException, and parameters after the first are
      // ignored. Example: value Hi with style color:red gives <span style="color:red">Hi</span>,
      // and a style of a"b becomes style="a&quot;b".
      if(params.length < 1) {
         throw new ConfigException(Strings.getName(this), "You must set one parameter.");
      } else {
         StringBuilder stringBuilder = new StringBuilder();
         stringBuilder.append("<span");
         stringBuilder.append(" ");
         // Escaping keeps a quote in the style from ending the attribute early.
         stringBuilder.append("style=\"").append(escapeAttribute(params[0])).append("\"");
         stringBuilder.append(">");
         stringBuilder.append(value);
         stringBuilder.append("</span>");
         return stringBuilder.toString();
      }
   }

   /**
    * Escapes the five characters that matter inside a double-quoted attribute, so a"b becomes
    * a&quot;b. A null style becomes an empty string.
    */
   private static String escapeAttribute(String text) {
      if(text == null) {
         return "";
      }

      StringBuilder escaped = new StringBuilder(text.length());
      for(int i = 0; i < text.length(); i++) {
         char c = text.charAt(i);
         switch(c) {
            case '&':
               escaped.append("&amp;");
               break;
            case '<':
               escaped.append("&lt;");
               break;
            case '>':
               escaped.append("&gt;");
               break;
            case '"':
               escaped.append("&quot;");
               break;
            case '\'':
               escaped.append("&#39;");
               break;
            default:
               escaped.append(c);
         }
      }

      return escaped.toString();
   }
}
