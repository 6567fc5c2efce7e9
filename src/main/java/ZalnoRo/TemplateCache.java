package ZalnoRo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Where a template's output is cached: the file it is written to (opened at the first write) and
 * the key it is found by.
 */
class TemplateCache extends OutputStream {
   private String file;
   private String key;
   private OutputStream out;

   public TemplateCache(String file, String key) {
      this.file = file;
      this.key = key;
   }

   public String getFile() {
      return this.file;
   }

   /**
    * Sets the file the output goes to; it takes effect while nothing has been written yet.
    */
   public void setFile(String file) {
      this.file = file;
   }

   public String getKey() {
      return this.key;
   }

   public void setKey(String key) {
      this.key = key;
   }

   @Override
   public void write(int b) throws IOException {
      this.open().write(b);
   }

   @Override
   public void write(byte[] b, int off, int len) throws IOException {
      this.open().write(b, off, len);
   }

   private OutputStream open() throws IOException {
      if (this.out == null) {
         if (this.file == null) {
            throw new IOException("The template cache has no file.");
         }
         this.out = new FileOutputStream(this.file);
      }
      return this.out;
   }

   @Override
   public void flush() throws IOException {
      if (this.out != null) {
         this.out.flush();
      }
   }

   @Override
   public void close() throws IOException {
      if (this.out != null) {
         this.out.close();
         this.out = null;
      }
   }
}
