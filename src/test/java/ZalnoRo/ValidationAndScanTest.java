package ZalnoRo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The validation recorder's playback data file, and the scanner of the JSON items of a column,
 * through their public entries.
 */
class ValidationAndScanTest {
   @TempDir
   Path folder;

   private ValidationSettings settings() {
      ValidationSettings s = new ValidationSettings();
      s.logFile = this.folder.resolve("exchanges.txt").toString();
      s.validateHttpMethod = s.checkRequestHeaders = s.validateRequestLines = s.validateStatus = true;
      s.validateResponseHeaders = s.validateResponseLines = s.validateUrl = true;
      return s;
   }

   /**
    * Records one exchange whose request has the content type and body given; the answer is
    * JSON, its body arriving in two pieces.
    */
   private String record(ValidationSettings s, String contentType, byte[] body) throws Exception {
      ValidationRecorder recorder = new ValidationRecorder(s);
      byte[] answer = "xx{\"id\":7,\r\n\"ok\":true}\n".getBytes(StandardCharsets.UTF_8);
      recorder.onRawData(1, answer, 2, 10);
      recorder.onRawData(1, answer, 12, answer.length - 12);
      recorder.onRawData(2, answer, 0, 2);
      HttpRequest request = new HttpRequest(null);
      request.setUrl("http://127.0.0.1/items?a=1|2");
      recorder.onRequestEvent(new HttpEvent("post", contentType, body, "Host: 127.0.0.1\r\nContent-Type: " + contentType + "\r\n",
            "HTTP/1.1 201 Created", "Content-Type: application/json\r\n"), request, null, 1, "application/json");
      return Files.readString(Path.of(s.logFile));
   }

   @Test
   void recorderWritesTheDirectiveLineThenTheBlocks() throws Exception {
      ValidationSettings s = settings();
      assertEquals("ValidateHTTPMethod=POST | RequestHeaders=2,3 | RequestLines=5,5 | ValidateRequest=JSON | StatusCode=201"
            + " | ResponseHeaders=7,7 | ResponseLines=9,10 | ValidateURL=http://127.0.0.1/items?a=1%7C2 | NextData=13\r\n"
            + "Host: 127.0.0.1\r\nContent-Type: application/json\r\n\r\n{\"name\":\"pen\"}\r\n\r\n"
            + "Content-Type: application/json\r\n\r\n{\"id\":7,\r\n\"ok\":true}\r\n\r\n",
            record(s, "application/json", "{\"name\":\"pen\"}".getBytes(StandardCharsets.UTF_8)));
   }

   @Test
   void aBinaryRequestIsWrittenAsBase64AndSoAreTheNextOnes() throws Exception {
      // Only a binary body is written as base64; from then on the recorder keeps encoding.
      ValidationSettings s = settings();
      s.validateResponseHeaders = s.validateResponseLines = s.validateUrl = false;
      String first = record(s, "image/png", new byte[] {(byte)0x89, 'P', 'N', 'G'});
      assertTrue(first.startsWith("ValidateHTTPMethod=POST | RequestHeaders=2,3 | RequestLines=5,5 | ValidateRequest=TEXT | EncodeRequest | StatusCode=201 | NextData=8\r\n"), first);
      assertTrue(first.endsWith("\r\n\r\niVBORw==\r\n\r\n"), first);
      assertTrue(record(s, "text/plain", "plain".getBytes()).endsWith("\r\n\r\ncGxhaW4=\r\n\r\n"));
   }

   @Test
   void verifierIsRecordedAsTheAnswerToAPost() throws Exception {
      ValidationSettings s = settings();
      ValidationRecorder.sendVerifier(s, "http://127.0.0.1:9/verify", "say \"hi\"", "127.0.0.1", 8080);
      String text = Files.readString(Path.of(s.logFile));
      assertTrue(text.startsWith("ValidateHTTPMethod=POST | RequestHeaders=2,2 | RequestLines=-1,-1 | StatusCode=200 | ResponseLines=4,8"
            + " | ValidateURL=http://127.0.0.1:9/verify | NextData=11\r\nUser-Agent: "), text);
      // The query and host are JSON strings, whatever they hold.
      com.google.gson.JsonObject verifier = com.google.gson.JsonParser.parseString(text.substring(text.indexOf('{'))).getAsJsonObject();
      assertEquals("say \"hi\"", verifier.get("verifier").getAsString());
      assertEquals(8080, verifier.get("localport").getAsInt());
   }

   private static JoinClause join(String sql) throws Exception {
      return ParsedStatement.parse(sql, null).getQueryBlock().getTables().get(0).getFirstJoin();
   }

   /**
    * The sku and tags/c of each item that the scanner of the row's column 0 walks.
    */
   private static List<String> scan(RowSet row, JoinClause join) throws Exception {
      ValueScanner scanner = new ValueScanner(row, 0, join);
      List<String> seen = new ArrayList<String>();
      while (scanner.advance()) {
         seen.add(scanner.resolve("SKU") + "/" + scanner.resolve("tags/c"));
      }
      return seen;
   }

   @Test
   void scannerWalksTheJsonItemsOfAColumnForAJoin() throws Exception {
      RowSet row = new RowSet(new Column[] {Column.describe("", "doc", Types.VARCHAR, 255, false, null)},
            List.<Object[]>of(new Object[] {"{\"items\":[{\"sku\":\"pen\",\"tags\":{\"c\":\"red\"}},{\"sku\":\"ink\"}]}"}));
      assertTrue(row.hasNext());
      JoinClause join = join("SELECT * FROM orders o JOIN ITEMS('/json/items') i ON i.sku = 'pen' AND o.id = i.id");
      assertEquals(List.of("pen/red", "ink/null"), scan(row, join));
      // HEAD reads the item's own values only (by name, any case), TAIL only paths under the item.
      assertEquals(List.of("pen/null", "ink/null"), scan(row, join("SELECT * FROM o CROSS JOIN ITEMS('/json/items', 'head') i")));
      assertEquals(List.of("null/red", "null/null"), scan(row, join("SELECT * FROM o CROSS JOIN ITEMS('/json/items', 'TAIL') i")));
      // A join with no path walks the children of the document, here the elements of an array.
      RowSet list = new RowSet(row.getColumns(), List.<Object[]>of(new Object[] {"[{\"sku\":\"pen\"},{\"sku\":\"ink\"}]"}));
      assertTrue(list.hasNext());
      assertEquals(List.of("pen/null", "ink/null"), scan(list, join("SELECT * FROM o CROSS JOIN t")));

      ValueScanner scanner = new ValueScanner(row, 0, join);
      assertTrue(scanner.belongsTo(join));
      assertEquals("pen", scanner.findRecord(new ColumnReference("SKU")).getRawValue());
      assertNull(scanner.findRecord(new ColumnReference("id")));
      assertTrue(scanner.advance() && scanner.advance());
      scanner.reset(false);
      assertTrue(scanner.advance());
      assertEquals("pen", scanner.resolve("sku"));
   }
}
