package ZalnoRo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Collects the bytes of an XML document written as text (in its encoding) and as raw bytes.
 */
public class XmlWriter {
   private final ByteArrayOutputStream out = new ByteArrayOutputStream();
   private Charset charset = StandardCharsets.UTF_8;

   /**
    * The encoding of the text appended later ("UTF8" is UTF-8).
    */
   public void setEncoding(String encoding) {
      this.charset = Charset.forName("UTF8".equalsIgnoreCase(encoding) ? "UTF-8" : encoding);
   }

   public void append(String text) {
      this.out.writeBytes(text.getBytes(this.charset));
   }

   public void appendBytes(byte[] data) {
      this.out.writeBytes(data);
   }

   public byte[] toByteArray() {
      return this.out.toByteArray();
   }
}
