/*
 * Builds HttpRequest objects for a storage REST service with one kind of authorization taken from
 * the settings. The settings are checked in order: a bearer token, then an access key, then a
 * shared access signature. The access-key path adds date and version headers, builds a canonical
 * string from the method, content length, headers, account, path and sorted query parameters,
 * signs it with HmacCalculator and sends it as a SharedKey header.
 */
package ZalnoRo;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * Used to prepare an HttpRequest object with the proper authorization, headers,
 * etc. to use for sending the actual request out.
 */

public class RequestAuthorizer {
  
  private static final String VERSION_HEADER = "x-ms-version";
  private static final String DATE_HEADER = "x-ms-date";
  private static final String API_VERSION = "2018-03-28";
  
  private static final String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss";

  
  /**
   * headers may be null. In the access-key branch a new map is created when it is null, and a map
   * passed by the caller gets the date and version entries added to it.
   */
  public static HttpRequest prepareRequest(Event props, String path, String account, 
          String method, HashMap headers, int contentLength) 
          throws CollectorException {
    HttpRequest req = new HttpRequest(props);
    
    req.setUrl(path);
    
    req.setBody(null);

    // Caps the response body at 10,000,000 bytes.
    req.setMaxResponseSize(10000000);
        
    // Control the type of authorization: AAD (token), SharedKey (AccessKey), or Shared Access Signature
    String keyToken = props.getProperty("token");
    String keyAccessKey = props.getProperty("AccessKey");
    String keySharedAccessSignature = props.getProperty("AzureSharedAccessSignature");
    
    // Only the first non-empty setting in the order token, AccessKey, AzureSharedAccessSignature
    // is used. With none set, the request carries no authorization.
    if (!Strings.isNullOrEmpty(keyToken)) {
      // Use "AAD" type authorization
      String token = keyToken;
      req.setAuthorization("Bearer " + token);
    }
    else if (!Strings.isNullOrEmpty(keyAccessKey)) {
      String key = keyAccessKey;
      
      // Shared key authorization header
      if (headers == null) {
        headers = new HashMap();
      }
      
      // Add date?
      if (!headers.containsKey(DATE_HEADER)) {
        // The date is formatted as weekday, day, month, year and 24-hour time, then " GMT" is
        // appended.
        headers.put(DATE_HEADER, DateTimeValue.now().format(DATE_FORMAT) + " GMT");
      }
  
      // Add version?
      if (!headers.containsKey(VERSION_HEADER)) {
        headers.put(VERSION_HEADER, API_VERSION);
      }
      // A contentLength of -1 is signed as an empty content-length line, and any other value as
      // its decimal text.
      req.setAuthorization(computeSharedKey(key, account, path, method, 
              (contentLength==-1) ? "" : Strings.valueOf(contentLength), "", headers));
    }
    else  if (!Strings.isNullOrEmpty(keySharedAccessSignature)){
      String sharedAccessSignature = keySharedAccessSignature;
  
      // Shared Access Signature appended to the query string
      if (sharedAccessSignature.startsWith("?"))
        sharedAccessSignature = sharedAccessSignature.substring(1);
      // The signature goes into the query string: a path that already has "?" gets "&" plus the
      // signature, and otherwise "?" plus the signature. For example, "/c/b?comp=list" becomes
      // "/c/b?comp=list&sig…".
      req.setUrl((Strings.contains(path, "?", true) ? (path + "&") : (path + "?")) + sharedAccessSignature);
    }
    
    // Runs for every branch, so caller-supplied headers are also sent with token and signature
    // requests.
    if (headers != null) {
      // Add the headers to the request
      for (Enumeration e = Strings.enumerateKeys(headers); e.hasMoreElements(); ) {
        String hdr = (String)e.nextElement();
        req.addHeader(hdr, (String)headers.get(hdr));
      }
    }
    
    return req;
  }
  
  /**
   * Computes the SharedKey header to authenticate an HTTP request.
   * 
   * @param key   The access key.
   * @param account The storage account being queried.
   * @param path  The path on that account.
   * @param method  The HTTP method of the outgoing request.
   * @param contentLength The value of the Content-Length header.
   * @param contentMd5  The value of the Content-MD5 header.
   * @param headers   The x-ms-* headers.
   */
  private static String computeSharedKey(String key, String account, String path, 
      String method, String contentLength, String contentMd5, HashMap headers) throws CollectorException {
    String signature = null;
    try {
      String stringToSign = buildStringToSign(account, path, method, contentLength, contentMd5, headers);

      HmacCalculator hmac = new HmacCalculator();
      hmac.setAlgorithm(13);
      hmac.setEncoded(false);
      // The access key is base64-decoded before use as the HMAC key, and the raw result is
      // base64-encoded into "SharedKey account:signature".
      hmac.setKey(Strings.decodeBase64(key));
      hmac.setData(Strings.getBytes(stringToSign));
      hmac.compute();
      signature = Strings.encodeBase64(hmac.getResult());
    }
    catch(Exception ex) {
      // Any failure in building or signing is wrapped in CollectorException.
      throw new CollectorException("", Strings.getMessage(ex), ex);
    }
    
    return "SharedKey " + account + ":" + signature;
  }
  
  /**
   * Builds the string to sign for sharedkey authorization.
   */
  
  private static String buildStringToSign(String account, String path, String method, String contentLength, String contentMd5, HashMap headers) throws URISyntaxException, CollectorException
  {
      // With the values computeSharedKey passes, every standard line except the method and content
      // length is empty.
      return buildCanonicalString(account, path, method, "", "",
              contentLength, "", contentMd5, "", "", "", "", "", "", headers);
  }
  
  private static String buildCanonicalString(String account, String path, String method, String contentEncoding, String contentLanguage,
      String contentLength, String contentMd5, String contentType, String date,
      String ifModifiedSince, String ifMatch, String ifNoneMatch,
      String ifUnmodifiedSince, String range, HashMap headers)
          throws URISyntaxException, CollectorException 
  {
    // The twelve standard lines always appear in this fixed order, each ending in a newline, so an
    // empty value still adds a bare "\n".
    final StringBuilder canonicalizedString = new StringBuilder();

    appendLine(canonicalizedString, method);
    appendLine(canonicalizedString, contentEncoding);
    appendLine(canonicalizedString, contentLanguage);
    appendLine(canonicalizedString, contentLength);
    appendLine(canonicalizedString, contentMd5);
    appendLine(canonicalizedString, contentType);
    appendLine(canonicalizedString, date);
    appendLine(canonicalizedString, ifModifiedSince);
    appendLine(canonicalizedString, ifMatch);
    appendLine(canonicalizedString, ifNoneMatch);
    appendLine(canonicalizedString, ifUnmodifiedSince);
    appendLine(canonicalizedString, range);
    
    if (headers != null) {
        for (String header : Strings.getKeys(headers)) {
          // Each header adds "name:value\n" in the order Strings.getKeys returns the keys.
          appendHeader(canonicalizedString, header, (String)headers.get(header));
        }
    }

    PathParser pp = new PathParser(path);
    String resourcePath = pp.getPath();
    
    // Remove leading /?
    if (!Strings.isNullOrEmpty(resourcePath) && resourcePath.startsWith("/"))
      resourcePath = resourcePath.substring(1);
    
    // The resource line is "/" plus the account, then "/" plus the encoded path. An empty path
    // leaves "/account/". For example, account "acct" and path "/cont/a.txt" give "/acct/"
    // followed by the encoded "cont/a.txt".
    canonicalizedString.append("/").append(account);

    if (!Strings.isNullOrEmpty(resourcePath)) {
        canonicalizedString.append("/").append(Strings.encodePath(resourcePath));
    }
    else {
        canonicalizedString.append("/");
    }

    final ArrayList<QueryParam> queryParams = parseQueryParams(path);
    
    // Append the query params
    for (QueryParam p : queryParams) {
      // Each query parameter adds "\nname:value" after the resource line, so the string ends
      // without a trailing newline.
      canonicalizedString.append('\n').append(p.name).append(':').append(p.value);
    }
    
    return canonicalizedString.toString();
  }
  
  private static ArrayList<QueryParam> parseQueryParams(String path) throws CollectorException {
    ArrayList<QueryParam> queryParams = new ArrayList<QueryParam>();
    if (Strings.isNullOrEmpty(path))
      return queryParams;
      
    String[] params;
    // Only text after the first '?' is parsed, and a path without '?' or an empty path yields an
    // empty list.
    int ndx = path.indexOf('?');
    if (ndx > -1) {
      params = Strings.split(path.substring(ndx+1), true, '&');
      for (int i = 0; i < params.length; i++) {
        String pair = params[i];
        // Pairs without '=' are dropped. Names are lower-cased before decoding, so "Comp=list"
        // becomes name "comp" with value "list".
        if (pair.indexOf('=') > -1) {
          String[] pv = Strings.split(pair, true, '=');
          
          queryParams.add(new QueryParam(Strings.decode(pv[0].toLowerCase()), Strings.decode(pv[1])));
        }
      }
    }
    
    // Parameters are sorted by name with QueryParamComparator before they are signed.
    Strings.sort(queryParams, new QueryParamComparator());
    
    return queryParams;
  }
  
  static class QueryParamComparator implements Comparator
  {
      /**
       * The private constructor means only RequestAuthorizer can create the comparator.
       */
      private QueryParamComparator() {}

      @Override
      public int compare(Object arg0, Object arg1)
      {
          return compareQueryParams((QueryParam) arg0, (QueryParam) arg1);
      }

      public int compareQueryParams(QueryParam p1, QueryParam p2)
      {
          return Strings.compare(p1.name, p2.name);
      }
  }
  
  private static void appendLine(StringBuilder builder, String s) {
    builder.append(s).append('\n');
  }

  private static void appendHeader(StringBuilder builder, String h, String v) {
    builder.append(h).append(':').append(v).append('\n');
  }
}
