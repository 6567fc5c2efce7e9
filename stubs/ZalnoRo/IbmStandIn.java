package ZalnoRo;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN, not IBM Cloud: a local server (JDK com.sun.net.httpserver) that replaces IBM Cloud's
 * IAM token service (iam.bluemix.net) and Cloud Object Storage (s3.{region}.cloud-object-storage
 * .appdomain.cloud) for the driver's IbmObjectStorage provider.
 * IAM: POST /identity/token with grant_type=urn:ibm:params:oauth:grant-type:apikey and an API key
 * given to addApiKey issues an access token it remembers.
 * Object storage (path style, objects kept in memory, put there by the test with putObject):
 * GET /{bucket}?list-type=2[&amp;prefix=&amp;max-keys=&amp;continuation-token=] answers a
 * ListBucketResult, GET /{bucket}/{key} the object. A request must carry a token the IAM part
 * issued (Bearer) or an AWS4-HMAC-SHA256 signature by a key pair given to addHmacKeys, which is
 * checked. Errors answer &lt;Error&gt;&lt;Code/&gt;&lt;Message/&gt;&lt;/Error&gt;.
 * Alone: java -cp target/test-classes ZalnoRo.IbmStandIn [port [folder]] (API key "apikey", HMAC
 * "ak"/"sk"; bucket "bucket1" with the folder's files)
 */
public class IbmStandIn extends StandInServer {
   private final Set<String> apiKeys = ConcurrentHashMap.newKeySet();
   private final Set<String> issued = ConcurrentHashMap.newKeySet();
   private final Map<String, String> hmacKeys = new ConcurrentHashMap<String, String>();
   private final Map<String, TreeMap<String, GoogleStandIn.Item>> buckets = new ConcurrentHashMap<String, TreeMap<String, GoogleStandIn.Item>>();
   private final SecureRandom random = new SecureRandom();

   public IbmStandIn(int port) throws IOException {
      super(port, null);
   }

   public void addApiKey(String apiKey) {
      this.apiKeys.add(apiKey);
   }

   public void addHmacKeys(String accessKey, String secretKey) {
      this.hmacKeys.put(accessKey, secretKey);
   }

   public synchronized void putObject(String bucket, String key, byte[] content) {
      this.buckets.computeIfAbsent(bucket, b -> new TreeMap<String, GoogleStandIn.Item>()).put(key, new GoogleStandIn.Item(content));
   }

   @Override
   protected void handle(HttpExchange x) throws Exception {
      String path = x.getRequestURI().getRawPath();
      if (path.equals("/identity/token")) {
         Map<String, String> f = form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
         if (!"POST".equals(x.getRequestMethod()) || !"urn:ibm:params:oauth:grant-type:apikey".equals(f.get("grant_type")) || !this.apiKeys.contains(f.getOrDefault("apikey", ""))) {
            json(x, 400, "{\"errorCode\":\"BXNIM0415E\",\"errorMessage\":\"Provided API key could not be found.\"}");
            return;
         }
         byte[] bytes = new byte[18];
         this.random.nextBytes(bytes);
         String token = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
         this.issued.add(token);
         json(x, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
         return;
      }
      String auth = x.getRequestHeaders().getFirst("Authorization");
      if (auth == null || !(auth.startsWith("Bearer ") && this.issued.contains(auth.substring(7)) || auth.startsWith("AWS4-HMAC-SHA256 ") && this.signed(x, auth))) {
         error(x, 403, "AccessDenied", "Access Denied");
      } else if (!"GET".equals(x.getRequestMethod())) {
         error(x, 405, "MethodNotAllowed", "Only GET is served here.");
      } else {
         this.read(x, path.substring(1));
      }
   }

   private synchronized void read(HttpExchange x, String path) throws IOException {
      int slash = path.indexOf('/');
      String bucket = decode(slash < 0 ? path : path.substring(0, slash));
      TreeMap<String, GoogleStandIn.Item> objects = this.buckets.get(bucket);
      if (objects == null) {
         error(x, 404, "NoSuchBucket", "The specified bucket does not exist.");
      } else if (slash < 0 || slash == path.length() - 1) {
         Map<String, String> q = query(x);
         String prefix = q.getOrDefault("prefix", "");
         int start = Integer.parseInt(q.getOrDefault("continuation-token", "0"));
         int max = Integer.parseInt(q.getOrDefault("max-keys", "1000"));
         StringBuilder contents = new StringBuilder();
         int index = 0;
         int count = 0;
         String next = null;
         for (Map.Entry<String, GoogleStandIn.Item> o : objects.entrySet()) {
            if (o.getKey().startsWith(prefix) && index++ >= start) {
               if (count == max) {
                  next = String.valueOf(index - 1);
                  break;
               }
               count++;
               contents.append("<Contents><Key>").append(escape(o.getKey())).append("</Key><LastModified>").append(Instant.ofEpochMilli(o.getValue().updated))
                     .append("</LastModified><Size>").append(o.getValue().content.length).append("</Size></Contents>");
            }
         }
         send(x, 200, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListBucketResult><Name>" + escape(bucket) + "</Name><Prefix>" + escape(prefix) + "</Prefix><KeyCount>" + count
               + "</KeyCount><MaxKeys>" + max + "</MaxKeys><IsTruncated>" + (next != null) + "</IsTruncated>" + (next == null ? "" : "<NextContinuationToken>" + next + "</NextContinuationToken>")
               + contents + "</ListBucketResult>").getBytes(StandardCharsets.UTF_8));
      } else {
         GoogleStandIn.Item item = objects.get(decode(path.substring(slash + 1)));
         if (item == null) {
            error(x, 404, "NoSuchKey", "The specified key does not exist.");
         } else {
            send(x, 200, "application/octet-stream", item.content);
         }
      }
   }

   /**
    * Checks an AWS Signature Version 4 of the request's host, x-amz-content-sha256 and x-amz-date
    * headers against the secret key of its access key.
    */
   private boolean signed(HttpExchange x, String auth) throws Exception {
      Map<String, String> parts = new TreeMap<String, String>();
      for (String p : auth.substring("AWS4-HMAC-SHA256 ".length()).split(",\\s*")) {
         parts.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
      }
      String[] credential = parts.getOrDefault("Credential", "").split("/", 2);
      String secret = this.hmacKeys.get(credential[0]);
      if (secret == null || credential.length < 2 || !"host;x-amz-content-sha256;x-amz-date".equals(parts.get("SignedHeaders"))) {
         return false;
      }
      String[] scope = credential[1].split("/");
      String date = x.getRequestHeaders().getFirst("x-amz-date");
      String payload = x.getRequestHeaders().getFirst("x-amz-content-sha256");
      java.util.List<String> pairs = new java.util.ArrayList<String>();
      for (Map.Entry<String, String> q : query(x).entrySet()) {
         pairs.add(encode(q.getKey()) + "=" + encode(q.getValue()));
      }
      java.util.Collections.sort(pairs);
      String canonical = x.getRequestMethod() + "\n" + x.getRequestURI().getRawPath() + "\n" + String.join("&", pairs) + "\nhost:" + x.getRequestHeaders().getFirst("Host")
            + "\nx-amz-content-sha256:" + payload + "\nx-amz-date:" + date + "\n\nhost;x-amz-content-sha256;x-amz-date\n" + payload;
      String toSign = "AWS4-HMAC-SHA256\n" + date + "\n" + credential[1] + "\n" + hex(MessageDigest.getInstance("SHA-256").digest(canonical.getBytes(StandardCharsets.UTF_8)));
      byte[] key = ("AWS4" + secret).getBytes(StandardCharsets.UTF_8);
      for (String s : scope) {
         key = hmac(key, s);
      }
      return hex(hmac(key, toSign)).equals(parts.get("Signature"));
   }

   static String encode(String text) {
      return java.net.URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
   }

   static byte[] hmac(byte[] key, String data) throws Exception {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(key, "HmacSHA256"));
      return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
   }

   static String hex(byte[] data) {
      StringBuilder text = new StringBuilder();
      for (byte b : data) {
         text.append(String.format("%02x", b));
      }
      return text.toString();
   }

   static String escape(String text) {
      return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
   }

   static void error(HttpExchange x, int status, String code, String message) throws IOException {
      send(x, status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
   }

   public static void main(String[] args) throws IOException {
      IbmStandIn s = new IbmStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
      s.addApiKey("apikey");
      s.addHmacKeys("ak", "sk");
      s.buckets.put("bucket1", new TreeMap<String, GoogleStandIn.Item>());
      putFiles(args, (name, content) -> s.putObject("bucket1", name, content));
      System.out.println("IBM stand-in: URI=ibmobjectstorage://bucket1/;IBMObjectStorageURL=" + s.getUrl() + ";IBMTokenURL=" + s.getUrl() + "/identity/token;Region=us-south;AuthScheme=OAuth;ApiKey=apikey; (or AuthScheme=HMAC;AccessKey=ak;SecretKey=sk;)");
   }
}
