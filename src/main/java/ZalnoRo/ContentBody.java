package ZalnoRo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * The body of a request or part: bytes, text in a charset (the encoding), or a stream to read it
 * from, with the stream it is to be written to and its format (content type).
 */
public class ContentBody {
   private String format = "";
   private String encoding = "UTF-8";
   private byte[] bytes = new byte[0];
   private InputStream input = null;
   private OutputStream output = null;
   private boolean allowRedirect = false;
   private ContentCache cache = null;

   public ContentBody() {
   }

   public ContentBody(boolean allowRedirect, ContentCache cache) {
      this.allowRedirect = allowRedirect;
      this.cache = cache;
   }

   public void setFormat(String format) {
      this.format = format;
   }

   public String getFormat() {
      return format;
   }

   /** The charset that text values are turned into bytes with. */
   public void setEncoding(String encoding) {
      this.encoding = encoding;
   }

   public String getEncoding() {
      return encoding;
   }

   public void setValue(String value) {
      putBytes(value.getBytes(Charset.forName(encoding)));
   }

   public boolean isAllowRedirect() {
      return allowRedirect;
   }

   public ContentCache getCache() {
      return cache;
   }

   /** The body's bytes; a body given as a stream is read to its end once, then kept. */
   protected byte[] readBytes() {
      if (input != null) {
         try (InputStream in = input) {
            bytes = in.readAllBytes();
         } catch (IOException ex) {
            throw new CodedException(ex);
         }
         input = null;
      }
      return bytes;
   }

   protected InputStream inputStream() {
      return input != null ? input : new ByteArrayInputStream(bytes);
   }

   protected OutputStream outputStream() {
      return output;
   }

   protected void putBytes(byte[] value) {
      bytes = value == null ? new byte[0] : value;
      input = null;
   }

   protected void putInputStream(InputStream value) {
      input = value;
   }

   protected void putOutputStream(OutputStream value) {
      output = value;
   }
}
