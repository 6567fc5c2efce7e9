package ZalnoRo;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * The plain XML item format: each value of the item (those the prefix input selects) as an
 * element of &lt;item&gt; named as the value.
 */
class XmlHandler extends FeedItemWriter {
   @Override
   protected String getElementName() {
      return "item";
   }

   @Override
   protected String getNamespacePrefix() {
      return "";
   }

   @Override
   protected void writeItem(OutputStreamWriter writer) throws ConfigException, IOException {
      String prefix = getContext().getValue("prefix");
      RssHandler.writeValues(writer, this.item, Strings.isEmpty(prefix) ? "*" : prefix, 0);
   }
}
