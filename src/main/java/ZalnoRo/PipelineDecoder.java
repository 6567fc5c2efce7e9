package ZalnoRo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Splits bytes that hold several HTTP responses one after another (a pipeline) into responses:
 * each one's headers go to the listener (onHeader), and in mode 2 its body too (onRaw), then its
 * end (onState 1). A body is read by its Content-Length; a response without one ends the stream.
 */
public class PipelineDecoder {
   private final HttpResponseSink listener;
   private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
   private int mode = 1;

   public PipelineDecoder(HttpResponseSink listener) {
      this.listener = listener;
   }

   /**
    * 1: the headers of the responses only; 2: their bodies as well.
    */
   public void setMode(int mode) {
      this.mode = mode;
   }

   public void append(byte[] data, int offset, int length) {
      this.pending.write(data, offset, length);
   }

   /**
    * Gives out every response that is complete in the bytes taken so far.
    */
   public void process() {
      byte[] bytes = this.pending.toByteArray();
      int start = 0;
      while (true) {
         int end = indexOf(bytes, start);
         if (end < 0) {
            break;
         }
         String[] lines = new String(bytes, start, end - start, StandardCharsets.ISO_8859_1).split("\r\n");
         long length = -1;
         for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0 && lines[i].substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
               length = Long.parseLong(lines[i].substring(colon + 1).trim());
            }
         }
         int bodyStart = end + 4;
         int bodyEnd = length < 0 ? bytes.length : (int)Math.min(bytes.length, bodyStart + length);
         if (length >= 0 && bodyStart + length > bytes.length) {
            break;
         }
         for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
               this.listener.onHeader(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
            }
         }
         if (this.mode == 2) {
            this.listener.onRaw(java.util.Arrays.copyOfRange(bytes, bodyStart, bodyEnd));
         }
         this.listener.onState(1);
         start = bodyEnd;
         if (length < 0) {
            break;
         }
      }
      this.pending.reset();
      this.pending.write(bytes, start, bytes.length - start);
   }

   private static int indexOf(byte[] bytes, int from) {
      for (int i = from; i + 3 < bytes.length; i++) {
         if (bytes[i] == '\r' && bytes[i + 1] == '\n' && bytes[i + 2] == '\r' && bytes[i + 3] == '\n') {
            return i;
         }
      }
      return -1;
   }
}
