package ZalnoRo;

/**
 * Receives the datagrams a UDP control takes in, with the sender's address, and its errors.
 */
public interface DataListener {
   void onData(byte[] data, String remoteHost, int remotePort);

   void onError(int code, String message);
}
