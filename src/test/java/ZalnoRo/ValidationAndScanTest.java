package ZalnoRo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The validation recorder's playback data file, and the scanner of the JSON items of a column
 * (L7), through their public entries.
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
   void aBinaryRequestIsEncodedAndTextStaysText() throws Exception {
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
}
