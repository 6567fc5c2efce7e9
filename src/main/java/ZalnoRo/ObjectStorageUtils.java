package ZalnoRo;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * URLs and HMAC signing of S3-style object storage requests (IBM Cloud Object Storage): path-style
 * URLs on the endpoint, and AWS Signature Version 4 of a GET.
 */
public class ObjectStorageUtils {
   /**
    * The public endpoint of IBM Cloud Object Storage in a region.
    */
   public static String endpoint(String region) {
      return "https://s3." + region + ".cloud-object-storage.appdomain.cloud";
   }

   /**
    * endpoint/bucket[/path][query]: the path encoded segment by segment, the query as given.
    */
   public static String buildUrl(String endpoint, String bucket, String path, String query) {
      String base = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
      return base + "/" + Strings.encodePath(bucket) + (Strings.isNullOrEmpty(path) ? "" : "/" + Strings.encodePath(path)) + Strings.defaultIfEmpty(query, "");
   }

   /**
    * Signs the GET of the URL with the HMAC keys (AWS4-HMAC-SHA256 for service s3 in the region):
    * sets the x-amz-date, x-amz-content-sha256 and Authorization headers.
    */
   public static void signRequest(HttpRequest request, String url, String accessKey, String secretKey, String region) throws CollectorException {
      try {
         URI uri = URI.create(url);
         SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
         stamp.setTimeZone(TimeZone.getTimeZone("UTC"));
         String amzDate = stamp.format(new Date());
         String day = amzDate.substring(0, 8);
         String payloadHash = hex(MessageDigest.getInstance("SHA-256").digest(new byte[0]));
         String host = uri.getPort() < 0 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
         String canonical = "GET\n" + Strings.defaultIfEmpty(uri.getRawPath(), "/") + "\n" + canonicalQuery(uri.getRawQuery()) + "\nhost:" + host + "\nx-amz-content-sha256:" + payloadHash
               + "\nx-amz-date:" + amzDate + "\n\nhost;x-amz-content-sha256;x-amz-date\n" + payloadHash;
         String scope = day + "/" + region + "/s3/aws4_request";
         String toSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope + "\n" + hex(MessageDigest.getInstance("SHA-256").digest(canonical.getBytes(StandardCharsets.UTF_8)));
         byte[] key = ("AWS4" + secretKey).getBytes(StandardCharsets.UTF_8);
         for (String part : new String[] {day, region, "s3", "aws4_request"}) {
            key = hmac(key, part);
         }
         request.setHeader("x-amz-date", amzDate);
         request.setHeader("x-amz-content-sha256", payloadHash);
         request.setAuthorization("AWS4-HMAC-SHA256 Credential=" + accessKey + "/" + scope + ", SignedHeaders=host;x-amz-content-sha256;x-amz-date, Signature=" + hex(hmac(key, toSign)));
      } catch (Exception e) {
         throw new CollectorException("500", "The request could not be signed: " + e.getMessage(), e);
      }
   }

   /**
    * The query with its pairs sorted, each name and value URI-encoded.
    */
   static String canonicalQuery(String rawQuery) {
      List<String> pairs = new ArrayList<String>();
      for (String pair : Strings.defaultIfEmpty(rawQuery, "").split("&")) {
         if (!pair.isEmpty()) {
            int eq = pair.indexOf('=');
            String name = Strings.decodeUrl(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : Strings.decodeUrl(pair.substring(eq + 1));
            pairs.add(uriEncode(name) + "=" + uriEncode(value));
         }
      }
      java.util.Collections.sort(pairs);
      return String.join("&", pairs);
   }

   /**
    * URI encoding as the signature takes it (RFC 3986: only A-Z a-z 0-9 - _ . ~ stay).
    */
   static String uriEncode(String text) {
      return StringUtils.urlEncode(text).replace("*", "%2A").replace("%7E", "~");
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
}
