package ZalnoRo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.time.Duration;
import javax.net.ssl.X509TrustManager;
import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.util.KeyManagerUtils;
import org.apache.commons.net.util.TrustManagerUtils;

/**
 * An FTP session on Apache Commons Net for a message sender: connect and log in, then upload,
 * download, size, time and delete of the remote file, where each remote file is one message.
 * Transfer mode 1 is ASCII, 2 binary; auth port value 1 is implicit TLS, 2 explicit TLS (AUTH
 * TLS), 3 plain FTP; over TLS the server's certificate must be the ServerCertificate, or
 * without one pass the JDK's trust store and host-name check, and the ClientCertificate's key
 * signs the client in. Without UseAuth the login is anonymous. In verbose mode the protocol
 * exchange goes to the events' onProgress (the password masked when MaskSensitive).
 */
public class FtpClient implements FtpSettings {
   private final TransferEvents events;
   private FTPClient ftp;
   private String remoteHost = "";
   private int remotePort = 21;
   private String user = "";
   private String password = "";
   private String remotePath = "";
   private String remoteFile = "";
   private String localFile = "";
   private int timeout = 60;
   private int transferMode = 2;
   private int authPortValue = 3;
   private boolean useAuth = true;
   private boolean maskSensitive = true;
   private boolean verbose;
   private SecuritySettings security = new SecuritySettings();
   private Certificate clientCertificate;
   private Certificate serverCertificate;

   public FtpClient(TransferEvents events, Object context) {
      this.events = events;
   }

   private CodedException failure(String what) {
      return new CodedException(this.ftp.getReplyCode(), what + ": " + this.ftp.getReplyString().trim());
   }

   private CodedException failure(String what, Exception e) {
      return new CodedException(e, 910, what + ": " + CodedException.describe(e));
   }

   private FTPClient session() throws CodedException {
      if (!this.isConnected()) {
         throw new CodedException(911, "Not connected.");
      }
      return this.ftp;
   }

   /**
    * Connects to the remote host (closing a session still open), logs in and changes to the
    * remote path.
    */
   public void connect() throws CodedException {
      this.disconnect();
      this.ftp = this.authPortValue == 3 ? new FTPClient() : new FTPSClient(this.security.getProtocol(), this.authPortValue == 1);
      this.ftp.setConnectTimeout(this.timeout * 1000);
      this.ftp.setDefaultTimeout(this.timeout * 1000);
      this.ftp.setDataTimeout(Duration.ofSeconds(this.timeout));
      this.ftp.addProtocolCommandListener(new ProtocolCommandListener() {
         public void protocolCommandSent(ProtocolCommandEvent e) {
            if (FtpClient.this.verbose) {
               String text = FtpClient.this.maskSensitive && "PASS".equalsIgnoreCase(e.getCommand()) ? "PASS ********" : e.getMessage().trim();
               FtpClient.this.events.onProgress("Client", 0, text);
            }
         }

         public void protocolReplyReceived(ProtocolCommandEvent e) {
            if (FtpClient.this.verbose) {
               FtpClient.this.events.onProgress("Server", e.getReplyCode(), e.getMessage().trim());
            }
         }
      });
      try {
         if (this.ftp instanceof FTPSClient) {
            this.secure((FTPSClient)this.ftp);
         }
         this.ftp.connect(this.remoteHost, this.remotePort);
         if (!FTPReply.isPositiveCompletion(this.ftp.getReplyCode())) {
            CodedException refused = this.failure("Connection refused");
            this.ftp.disconnect();
            throw refused;
         }
         if (this.ftp instanceof FTPSClient) {
            ((FTPSClient)this.ftp).execPBSZ(0);
            ((FTPSClient)this.ftp).execPROT("P");
         }
         boolean in = this.useAuth ? this.ftp.login(this.user, this.password) : this.ftp.login("anonymous", this.user);
         if (!in) {
            CodedException refused = this.failure("Login failed");
            this.ftp.disconnect();
            throw refused;
         }
         this.ftp.setFileType(this.transferMode == 1 ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
         this.ftp.enterLocalPassiveMode();
         if (!this.remotePath.isEmpty() && !this.ftp.changeWorkingDirectory(this.remotePath)) {
            CodedException refused = this.failure("Cannot change to " + this.remotePath);
            this.ftp.disconnect();
            throw refused;
         }
         this.events.onStatus(this.ftp.getReplyCode(), "Connected to " + this.remoteHost + ":" + this.remotePort);
      } catch (IOException | GeneralSecurityException e) {
         throw this.failure("Cannot connect to " + this.remoteHost + ":" + this.remotePort, e);
      }
   }

   /**
    * The TLS checks: the server's certificate must be the ServerCertificate when one is given,
    * else pass the JDK's trust store and host-name check; the key of the ClientCertificate comes
    * from its key store file (PKCS#12 or JKS, the store password also the key's).
    */
   private void secure(FTPSClient ftps) throws IOException, GeneralSecurityException {
      X509Certificate pinned = this.serverCertificate == null ? null : this.serverCertificate.toX509();
      ftps.setTrustManager(pinned == null ? TrustManagerUtils.getDefaultTrustManager(null) : new X509TrustManager() {
         public void checkServerTrusted(X509Certificate[] chain, String type) throws CertificateException {
            if (!chain[0].equals(pinned)) {
               throw new CertificateException("The server's certificate is not the ServerCertificate.");
            }
         }

         public void checkClientTrusted(X509Certificate[] chain, String type) throws CertificateException {
            throw new CertificateException("No client is trusted.");
         }

         public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[] {pinned};
         }
      });
      ftps.setEndpointCheckingEnabled(pinned == null);
      if (this.clientCertificate != null) {
         String password = Strings.defaultIfEmpty(this.clientCertificate.storePassword, "");
         KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
         keys.load(new ByteArrayInputStream(Files.readAllBytes(Paths.get(this.clientCertificate.store))), password.toCharArray());
         ftps.setKeyManager(KeyManagerUtils.createClientKeyManager(keys, keys.getCertificateAlias(this.clientCertificate.toX509()), password));
      }
   }

   /**
    * Connects unless connected.
    */
   public void open() throws CodedException {
      if (!this.isConnected()) {
         this.connect();
      }
   }

   public void disconnect() throws CodedException {
      if (this.ftp == null) {
         return;
      }
      try {
         if (this.ftp.isConnected()) {
            this.ftp.logout();
         }
      } catch (IOException e) {
         // the connection closes below all the same
      } finally {
         try {
            this.ftp.disconnect();
         } catch (IOException e) {
            this.events.onError(912, "Disconnect: " + e.getMessage());
         }
         this.ftp = null;
      }
   }

   public boolean isConnected() {
      return this.ftp != null && this.ftp.isConnected();
   }

   public void setConnected(boolean connected) throws CodedException {
      if (connected) {
         this.open();
      } else {
         this.disconnect();
      }
   }

   /**
    * Stores the local file as the remote file.
    */
   public void upload() throws CodedException {
      FTPClient session = this.session();
      this.events.onBegin(1);
      try (InputStream in = new FileInputStream(this.localFile)) {
         if (!session.storeFile(this.remoteFile, in)) {
            throw this.failure("Upload of " + this.remoteFile + " failed");
         }
      } catch (IOException e) {
         throw this.failure("Upload of " + this.localFile, e);
      }
      this.events.onEnd(1);
   }

   /**
    * Retrieves the remote file into the local file.
    */
   public void download() throws CodedException {
      FTPClient session = this.session();
      this.events.onBegin(2);
      try (OutputStream out = new FileOutputStream(this.localFile)) {
         if (!session.retrieveFile(this.remoteFile, out)) {
            throw this.failure("Download of " + this.remoteFile + " failed");
         }
      } catch (IOException e) {
         throw this.failure("Download to " + this.localFile, e);
      }
      this.events.onEnd(2);
   }

   public long getFileSize() throws CodedException {
      try {
         String size = this.session().getSize(this.remoteFile);
         if (size == null) {
            throw this.failure("No size of " + this.remoteFile);
         }
         return Long.parseLong(size.trim());
      } catch (IOException e) {
         throw this.failure("Size of " + this.remoteFile, e);
      }
   }

   /**
    * The remote file's content as UTF-8 text.
    */
   public String getMessageText() throws CodedException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
         if (!this.session().retrieveFile(this.remoteFile, out)) {
            throw this.failure("Download of " + this.remoteFile + " failed");
         }
      } catch (IOException e) {
         throw this.failure("Download of " + this.remoteFile, e);
      }
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
   }

   /**
    * The remote file's time of change as the server gives it (yyyyMMddHHmmss, UTC).
    */
   public String getDate() throws CodedException {
      try {
         String time = this.session().getModificationTime(this.remoteFile);
         if (time == null) {
            throw this.failure("No time of " + this.remoteFile);
         }
         return time.trim();
      } catch (IOException e) {
         throw this.failure("Time of " + this.remoteFile, e);
      }
   }

   /**
    * The id of the current message, which over FTP is the remote file's name.
    */
   public String getMessageId() {
      return this.remoteFile;
   }

   public void deleteMessage(String file) throws CodedException {
      try {
         if (!this.session().deleteFile(file)) {
            throw this.failure("Delete of " + file + " failed");
         }
      } catch (IOException e) {
         throw this.failure("Delete of " + file, e);
      }
   }

   private CodedException notOverFtp(String what) {
      return new CodedException(913, what + " is not available over FTP.");
   }

   public void setSubject(String subject) throws CodedException {
      throw this.notOverFtp("A subject");
   }

   public void setRecipient(String recipient) throws CodedException {
      throw this.notOverFtp("A recipient");
   }

   public void markRead() throws CodedException {
      throw this.notOverFtp("Marking a message read");
   }

   public void markUnread() throws CodedException {
      throw this.notOverFtp("Marking a message unread");
   }

   public void abort() throws CodedException {
      try {
         this.session().abort();
      } catch (IOException e) {
         throw this.failure("Abort", e);
      }
   }

   /**
    * Reads what the server has sent meanwhile, by a NOOP exchange.
    */
   public void processEvents() throws CodedException {
      if (this.isConnected()) {
         try {
            this.ftp.sendNoOp();
         } catch (IOException e) {
            throw this.failure("Server connection", e);
         }
      }
   }

   /**
    * Password: the login password (masked on get when MaskSensitive). Another name throws
    * CodedException 202.
    */
   public String config(PropertyRequest req) throws CodedException {
      if (req.matches("Password")) {
         if (req.isGet()) {
            return this.maskSensitive ? "********" : this.password;
         }
         this.password = req.getText();
         return "";
      }
      throw new CodedException(202, "Unknown setting: " + req.getName());
   }

   public void setRemoteFile(String remoteFile) {
      this.remoteFile = remoteFile;
   }

   public void setLocalFile(String localFile) {
      this.localFile = localFile;
   }

   public void setTransferMode(int mode) {
      this.transferMode = mode;
   }

   public int getAuthPortValue() {
      return this.authPortValue;
   }

   public void setAuthPortValue(int value) throws CodedException {
      this.authPortValue = value;
   }

   public boolean isMaskSensitive() {
      return this.maskSensitive;
   }

   public void setMaskSensitive(boolean mask) {
      this.maskSensitive = mask;
   }

   public boolean isUseAuth() {
      return this.useAuth;
   }

   public void setUseAuth(boolean useAuth) throws CodedException {
      this.useAuth = useAuth;
   }

   public void setVerbose(boolean verbose) {
      this.verbose = verbose;
   }

   public String getRemoteHost() {
      return this.remoteHost;
   }

   public void setRemoteHost(String host) {
      this.remoteHost = host;
   }

   public String getUser() {
      return this.user;
   }

   public void setUser(String user) {
      this.user = user;
   }

   public String getRemotePath() {
      return this.remotePath;
   }

   public void setRemotePath(String path) throws CodedException {
      this.remotePath = path;
   }

   public int getRemotePort() {
      return this.remotePort;
   }

   public void setRemotePort(int port) throws CodedException {
      this.remotePort = port;
   }

   public int getTimeout() {
      return this.timeout;
   }

   public void setTimeout(int timeout) {
      this.timeout = timeout;
   }

   public void setSecurity(SecuritySettings security) throws CodedException {
      this.security = security;
   }

   public SecuritySettings getSecurity() {
      return this.security;
   }

   public void setClientCertificate(Certificate certificate) throws CodedException {
      this.clientCertificate = certificate;
   }

   public Certificate getClientCertificate() {
      return this.clientCertificate;
   }

   public void setServerCertificate(Certificate certificate) throws CodedException {
      this.serverCertificate = certificate;
   }

   public Certificate getServerCertificate() {
      return this.serverCertificate;
   }
}
