package ZalnoRo;

/**
 * The settings and controls of an FTP session: server, user, folder, port, timeout (seconds), TLS
 * (security, certificates, auth mode), connect state, abort and event processing.
 */
public interface FtpSettings {
   void abort() throws CodedException;

   void processEvents() throws CodedException;

   boolean isConnected();

   void setConnected(boolean connected) throws CodedException;

   String getRemoteHost();

   void setRemoteHost(String host);

   String getUser();

   void setUser(String user);

   String getRemotePath();

   void setRemotePath(String path) throws CodedException;

   int getRemotePort();

   void setRemotePort(int port) throws CodedException;

   int getTimeout();

   void setTimeout(int timeout);

   void setSecurity(SecuritySettings security) throws CodedException;

   SecuritySettings getSecurity();

   void setClientCertificate(Certificate certificate) throws CodedException;

   Certificate getClientCertificate();

   void setServerCertificate(Certificate certificate) throws CodedException;

   Certificate getServerCertificate();

   int getAuthPortValue();

   void setAuthPortValue(int value) throws CodedException;
}
