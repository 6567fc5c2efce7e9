package ZalnoRo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Text between the elements of a script, written to the output as the script runs.
 */
class TextNode implements ExecutableNode {
   private final String text;

   public TextNode(String text) {
      this.text = text;
   }

   @Override
   public void a(ScriptContext ctx) throws CollectorException {
      try {
         ctx.output.write(this.text.getBytes(StandardCharsets.UTF_8));
      } catch (IOException e) {
         throw new CollectorException("system", Strings.getMessage(e));
      }
   }

   @Override
   public void a(Generator gen) {
      if (gen instanceof JavaGenerator) {
         ((JavaGenerator)gen).a("out.write(" + StringUtils.quoteJson(this.text) + ")").e();
      }
   }

   @Override
   public String getName() {
      return "#text";
   }
}
