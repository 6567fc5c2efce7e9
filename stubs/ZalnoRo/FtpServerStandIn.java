package ZalnoRo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * STAND-IN for a trading partner's FTP server: Apache FtpServer on 127.0.0.1 serving one folder,
 * with write access, to one user; given a key store (PKCS#12 or JKS), also over explicit TLS
 * (AUTH TLS) with its key.
 * Alone: java -cp "target/test-classes:$(cat target/test.classpath)" ZalnoRo.FtpServerStandIn [port [folder [user password]]]
 */
public class FtpServerStandIn {
   private final FtpServer server;
   private final int port;

   public FtpServerStandIn(int port, Path folder, String user, String password) throws FtpException {
      this(port, folder, user, password, null, null);
   }

   public FtpServerStandIn(int port, Path folder, String user, String password, Path keyStore, String keyStorePassword) throws FtpException {
      FtpServerFactory factory = new FtpServerFactory();
      ListenerFactory listener = new ListenerFactory();
      listener.setServerAddress("127.0.0.1");
      listener.setPort(port);
      DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
      data.setPassiveAddress("127.0.0.1");
      listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
      if (keyStore != null) {
         SslConfigurationFactory ssl = new SslConfigurationFactory();
         ssl.setKeystoreFile(keyStore.toFile());
         ssl.setKeystorePassword(keyStorePassword);
         listener.setSslConfiguration(ssl.createSslConfiguration());
      }
      factory.addListener("default", listener.createListener());
      UserManager users = new PropertiesUserManagerFactory().createUserManager();
      BaseUser account = new BaseUser();
      account.setName(user);
      account.setPassword(password);
      account.setHomeDirectory(folder.toAbsolutePath().toString());
      account.setAuthorities(List.of(new WritePermission()));
      users.save(account);
      factory.setUserManager(users);
      this.server = factory.createServer();
      this.server.start();
      this.port = ((DefaultFtpServer)this.server).getListener("default").getPort();
   }

   public int getPort() {
      return this.port;
   }

   public void stop() {
      this.server.stop();
   }

   public static void main(String[] args) throws Exception {
      Path folder = args.length > 1 ? Path.of(args[1]) : Files.createTempDirectory("ftp");
      String user = args.length > 3 ? args[2] : "as3";
      String password = args.length > 3 ? args[3] : "secret";
      FtpServerStandIn server = new FtpServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0, folder, user, password);
      System.out.println("FTP stand-in: 127.0.0.1 port " + server.getPort() + ", user " + user + ", password " + password + ", folder " + folder);
   }
}
