package ZalnoRo;

import java.io.OutputStream;

/**
 * Takes the pieces of binary content a response carries for an operation: they go to the output
 * stream the operation was given (its "stream:filestream" object), else they are kept and the
 * whole, base64-encoded, is the "filedata" setting of the context.
 */
public class BinaryDecoder {
   /**
    * Takes one piece; started tells whether pieces came before it. Gives true (a piece came).
    */
   public static boolean decodeChunk(ActionContext context, byte[] data, boolean started) throws CollectorException {
      Object stream = context.getObject("stream:filestream");
      try {
         if (stream instanceof OutputStream) {
            ((OutputStream)stream).write(data);
            return true;
         }
      } catch (java.io.IOException e) {
         throw new CollectorException("Stream", "The content could not be written: " + e.getMessage(), e);
      }
      java.io.ByteArrayOutputStream kept = (java.io.ByteArrayOutputStream)context.getObject("filedata");
      if (!started || kept == null) {
         kept = new java.io.ByteArrayOutputStream();
         context.setObject("filedata", kept);
      }
      kept.writeBytes(data);
      context.getSettings().setValue("filedata", java.util.Base64.getEncoder().encodeToString(kept.toByteArray()));
      return true;
   }
}
