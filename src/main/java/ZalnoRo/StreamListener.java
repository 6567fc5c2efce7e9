package ZalnoRo;

/**
 * Receives what a TransformStream produces: encoded data, decoded data, and errors.
 */
public interface StreamListener {
   void onData(byte[] data);

   void onDataDecoded(byte[] data);

   void onError(int code, String message);
}
