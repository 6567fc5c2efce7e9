package ZalnoRo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The component library's transfer parts and the PostgreSQL change-capture query.
 */
class ComponentLibraryCTest {
   @TempDir
   Path folder;

   /**
    * An AS3 message goes to a local FTP server as the header block and the body; the receipt
    * that the partner left there comes back as the response; size and delete act on the server.
    */
   @Test
   void as3SenderSendsOverFtpAndTakesTheReceipt() throws Exception {
      FtpServerStandIn server = new FtpServerStandIn(0, this.folder, "as3", "secret");
      List<String> events = new ArrayList<String>();
      As3Sender sender = new As3Sender(new As3SenderListener() {
         public void onBegin(int direction) {
            events.add("begin " + direction);
         }
      }, null);
      try {
         sender.setRemoteHost("127.0.0.1");
         sender.setRemotePort(server.getPort());
         sender.setUser("as3");
         sender.config("Password=secret");
         sender.setLogFile(Files.createDirectory(this.folder.resolve("log")).resolve("as3").toString());
         sender.setFrom("ALPHA");
         sender.setTo("BETA");
         sender.setInputStream(new ByteArrayInputStream("ISA*00*~IEA*1~".getBytes(StandardCharsets.UTF_8)));
         sender.uploadStream("order.edi");
         String sent = "AS3-From: ALPHA\r\nAS3-To: BETA\r\nAS3-Version: 1.0\r\n\r\nISA*00*~IEA*1~";
         assertEquals(sent, Files.readString(this.folder.resolve("order.edi")));
         assertEquals(sent.length(), sender.getSize("order.edi"));
         assertEquals(List.of("begin 1"), events);

         Files.writeString(this.folder.resolve("order.mdn"), "Disposition: automatic-action/MDN-sent-automatically; processed");
         sender.uploadFile("order.mdn");
         assertEquals("Disposition: automatic-action/MDN-sent-automatically; processed", sender.getResponse().getText());
         sender.deleteMessage("order.mdn");
         assertFalse(Files.exists(this.folder.resolve("order.mdn")));
         CodedException missing = assertThrows(CodedException.class, () -> sender.uploadFile("order.mdn"));
         assertEquals(550, missing.getErrorCode());
      } finally {
         sender.disconnect();
         server.stop();
      }
   }

   /**
    * Over explicit TLS a server of a self-signed certificate is refused, unless that certificate
    * is the client's server certificate; then the upload goes through.
    */
   @Test
   void ftpOverTlsTrustsASelfSignedServerOnlyByItsServerCertificate() throws Exception {
      String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
      String keys = this.folder.resolve("server.p12").toString();
      String pem = this.folder.resolve("server.pem").toString();
      assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keys, "-storepass", "secret", "-alias", "server").inheritIO().start().waitFor());
      assertEquals(0, new ProcessBuilder(keytool, "-exportcert", "-rfc", "-keystore", keys, "-storepass", "secret", "-alias", "server", "-file", pem).inheritIO().start().waitFor());
      FtpServerStandIn server = new FtpServerStandIn(0, this.folder, "as3", "secret", Path.of(keys), "secret");
      FtpClient client = new FtpClient(new TransferEvents() {}, null);
      try {
         client.setRemoteHost("127.0.0.1");
         client.setRemotePort(server.getPort());
         client.setUser("as3");
         client.config(new PropertyRequest("Password=secret"));
         client.setAuthPortValue(2);
         assertEquals(910, assertThrows(CodedException.class, client::connect).getErrorCode());

         client.setServerCertificate(new Certificate(0, pem, "", "*"));
         client.setLocalFile(Files.writeString(this.folder.resolve("order.txt"), "ISA*00*~").toString());
         client.setRemoteFile("order.edi");
         client.connect();
         client.upload();
         assertEquals("ISA*00*~", Files.readString(this.folder.resolve("order.edi")));
      } finally {
         client.disconnect();
         server.stop();
      }
   }

   /**
    * An OFTP version-3 virtual file header and a RosettaNet delivery header read back what
    * they wrote, and refuse what breaks their rules; packets carry their fields through bytes.
    */
   @Test
   void headersAndPacketsReadBackWhatTheyWrite() throws Exception {
      VirtualFileHeader out = new VirtualFileHeader();
      out.setVirtualFileName("ORDERS");
      out.setOriginator("O0013SENDER");
      out.setDatesFromText("202401311230451234", 3);
      out.setCipherSuite(3);
      out.setDescription("Bestellungen für Jänner");
      FieldRecordWriter record = new FieldRecordWriter();
      out.write(record, 3);
      VirtualFileHeader in = new VirtualFileHeader();
      in.parse(record.toByteArray(), 0, 3);
      assertEquals("ORDERS|O0013SENDER|Bestellungen für Jänner|sha256", in.getVirtualFileName() + "|" + in.getOriginator() + "|" + in.getDescription() + "|" + in.getHashAlgorithm());
      assertEquals("in/O0013SENDER/ORDERS-2024-01-31.edi", in.expandPlaceholders("in/%originator%/%VirtualFileName%-%VirtualFileDate:yyyy-MM-dd%.edi"));
      assertThrows(CodedException.class, () -> out.write(new FieldRecordWriter(), 1));
      assertEquals("2024", in.getFormattedDate("yyyy"));
      assertEquals("01/31/2024 12:30:45", in.getFormattedDate("MM/dd/yyyy HH:mm:ss"));
      in.setDatesFromText("202502281230451234", 3);
      assertEquals("02/28/2025 12:30:45", in.getFormattedDate("MM/dd/yyyy HH:mm:ss"));

      DeliveryHeader delivery = new DeliveryHeader(null);
      delivery.setSenderGlobalId("123456789");
      delivery.setTrackingId("T<1>");
      String xml = delivery.getHeaderXml();
      DeliveryHeader read = new DeliveryHeader(null);
      read.setHeaderXml(xml);
      assertEquals("123456789|T<1>|true", read.getSenderGlobalId() + "|" + read.getTrackingId() + "|" + read.isSecureTransportRequired());
      CodedException domain = assertThrows(CodedException.class, () -> read.setHeaderXml(xml.replace(">DUNS<", ">GLN<")));
      assertEquals(3008, domain.getErrorCode());

      VersionedPacket versioned = new VersionedPacket();
      versioned.setVersion(42);
      VersionedPacket copy = new VersionedPacket();
      copy.deserialize(versioned.serialize());
      assertEquals(42, copy.getVersion());
      PacketBuffer body = new PacketBuffer();
      body.writeInt(5);
      body.writeInt(200);
      body.writeBytes("ok".getBytes(StandardCharsets.UTF_8));
      Packet raw = new Packet();
      raw.setFieldType(7);
      raw.setFieldData(body.toByteArray());
      BinaryPacket binary = new BinaryPacket();
      binary.deserialize(raw.serialize());
      assertEquals("5 200 ok", binary.getSequence() + " " + binary.getStatus() + " " + new String(binary.getPayload(), StandardCharsets.UTF_8));
   }

   private static List<String> peek(java.sql.Connection db, String query) throws SQLException {
      List<String> data = new ArrayList<String>();
      try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(query)) {
         while (rs.next()) {
            data.add(rs.getString("data"));
         }
      }
      return data;
   }

   /**
    * The query built for test_decoding, run against a real logical replication slot, sees the
    * insert into its table only, also for a table named by a reserved word, and from a later LSN on
    * nothing; peeking leaves the slot as it was. Needs the server that .ci/run starts (PG_TEST_URL,
    * PG_TEST_USER, PG_TEST_PASSWORD).
    */
   @Test
   void peekQueryReadsTheTablesChangesFromASlot() throws Exception {
      String url = System.getenv("PG_TEST_URL");
      Assumptions.assumeTrue(url != null, "PG_TEST_URL is not set: no PostgreSQL server to read");
      java.sql.Connection db;
      try {
         db = DriverManager.getConnection(url, System.getenv("PG_TEST_USER"), System.getenv("PG_TEST_PASSWORD"));
      } catch (SQLException e) {
         Assumptions.abort("PostgreSQL is not reachable: " + e.getMessage());
         return;
      }
      try (db; Statement st = db.createStatement()) {
         st.execute("DROP TABLE IF EXISTS cdc_orders, \"user\"");
         st.execute("CREATE TABLE cdc_orders (id int PRIMARY KEY, note text)");
         st.execute("CREATE TABLE \"user\" (id int PRIMARY KEY)");
         st.execute("SELECT pg_create_logical_replication_slot('cdc_slot', 'test_decoding')");
         try {
            try (PreparedStatement ins = db.prepareStatement("INSERT INTO cdc_orders VALUES (?, ?)")) {
               ins.setInt(1, 7);
               ins.setString(2, "it's new");
               ins.executeUpdate();
            }
            st.execute("INSERT INTO \"user\" VALUES (1)");
            PgDecodingQueryBuilder builder = new PgDecodingQueryBuilder(new DatabaseConnection(db), "cdc_orders", null);

            List<String> changes = peek(db, builder.buildPeekQuery("cdc_slot", "test_decoding", null));
            assertEquals(List.of("table public.cdc_orders: INSERT: id[integer]:7 note[text]:'it''s new'"), changes);
            assertEquals(changes, peek(db, builder.buildPeekQuery("cdc_slot", "test_decoding", null)));
            assertEquals(List.of("table public.\"user\": INSERT: id[integer]:1"),
               peek(db, new PgDecodingQueryBuilder(new DatabaseConnection(db), "user", null).buildPeekQuery("cdc_slot", "test_decoding", null)));

            String later;
            try (ResultSet rs = st.executeQuery("SELECT pg_current_wal_lsn()")) {
               rs.next();
               later = rs.getString(1);
            }
            assertEquals(List.of(), peek(db, builder.buildPeekQuery("cdc_slot", "test_decoding", later)));
            assertThrows(ConfigException.class, () -> builder.buildPeekQuery("cdc_slot", "pgoutput", null));
         } finally {
            st.execute("SELECT pg_drop_replication_slot('cdc_slot')");
         }
      }
   }
}
