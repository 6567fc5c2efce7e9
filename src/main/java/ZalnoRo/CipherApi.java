package ZalnoRo;

/**
 * What a CipherEngine reports to its owner: a status message when a message is done, and the
 * bytes processed so far with the size of the last piece.
 */
public interface CipherApi {
   void onStatus(int code, String message);

   void onProgress(long value, int total);
}
