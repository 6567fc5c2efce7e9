package ZalnoRo;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * The RSS item format: each rss:name value of the item as an element of &lt;item&gt;.
 */
class RssHandler extends FeedItemWriter {
   @Override
   protected String getElementName() {
      return "item";
   }

   @Override
   protected String getNamespacePrefix() {
      return "rss";
   }

   @Override
   protected void writeItem(OutputStreamWriter writer) throws ConfigException, IOException {
      writeValues(writer, this.item, "rss:*", 4);
   }

   /**
    * Writes each value whose name matches the pattern, less its first skip characters, as an
    * element; a name holding several values gives one element each.
    */
   static void writeValues(OutputStreamWriter writer, Event item, String pattern, int skip) throws IOException {
      StringBuffer b = new StringBuffer();
      for (String name : item.find(pattern)) {
         for (int i = 0; i < item.countValues(name); i++) {
            b.append('<').append(name.substring(skip)).append('>').append(escape(item.getValue(name, i)));
            b.append("</").append(name.substring(skip)).append('>');
         }
      }
      writer.write(b.toString());
   }
}
