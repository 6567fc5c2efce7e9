package ZalnoRo;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * The signed JSON Web Token (RS256) with which a session signs in by the JWT bearer grant: issued
 * by OAuthJWTIssuer (else OAuthClientId) for OAuthJWTSubject (else the issuer), to the token URL,
 * valid for an hour, with the Scope property as its scope; signed by the private key of
 * OAuthJWTCert: by OAuthJWTCertType, a PKCS#8 PEM key (PEMKEY_FILE, PEMKEY_BLOB), a key store
 * file (PFXFILE, JKSFILE, with OAuthJWTCertPassword and OAuthJWTCertSubject) or a service
 * account's JSON key (GOOGLEJSON, GOOGLEJSONBLOB, whose client_email is the issuer).
 */
class JwtAssertion {
   static String create(Connection connection, String audience) throws CollectorException {
      String type = connection.getString("OAuthJWTCertType", "PEMKEY_FILE").toUpperCase();
      String store = connection.getString("OAuthJWTCert");
      if (Strings.isNullOrEmpty(store)) {
         throw new CollectorException("OAuth", "The OAuthJWTCert connection property must name the key that signs the JWT.");
      }
      try {
         String issuer = Strings.defaultIfEmpty(connection.getString("OAuthJWTIssuer"), connection.getString("OAuthClientId"));
         PrivateKey key;
         if (type.startsWith("GOOGLEJSON")) {
            String json = type.equals("GOOGLEJSONBLOB") ? store : new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(store)), StandardCharsets.UTF_8);
            issuer = Strings.defaultIfEmpty(connection.getString("OAuthJWTIssuer"), JsonReader.values(json, "/json/client_email").get(0));
            key = pemKey(JsonReader.values(json, "/json/private_key").get(0));
         } else if (type.startsWith("PEMKEY")) {
            key = pemKey(type.equals("PEMKEY_BLOB") ? store : new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(store)), StandardCharsets.US_ASCII));
         } else {
            KeyStore keys = KeyStore.getInstance(type.startsWith("JKS") ? "JKS" : "PKCS12");
            char[] password = connection.getString("OAuthJWTCertPassword", "").toCharArray();
            try (java.io.InputStream in = java.nio.file.Files.newInputStream(java.nio.file.Paths.get(store))) {
               keys.load(in, password);
            }
            key = null;
            String subject = connection.getString("OAuthJWTCertSubject", "*");
            for (String alias : java.util.Collections.list(keys.aliases())) {
               java.security.cert.X509Certificate cert = (java.security.cert.X509Certificate)keys.getCertificate(alias);
               if (key == null && keys.isKeyEntry(alias) && (subject.equals("*") || cert != null && cert.getSubjectX500Principal().getName().contains(subject))) {
                  key = (PrivateKey)keys.getKey(alias, password);
               }
            }
            if (key == null) {
               throw new CollectorException("OAuth", "The key store of OAuthJWTCert holds no private key of subject [" + subject + "].");
            }
         }
         long now = System.currentTimeMillis() / 1000;
         JsonBuilder claims = new JsonBuilder();
         claims.put("/json/iss", issuer, JsonValueType.STRING);
         claims.put("/json/sub", Strings.defaultIfEmpty(connection.getString("OAuthJWTSubject"), issuer), JsonValueType.STRING);
         claims.put("/json/aud", audience, JsonValueType.STRING);
         claims.put("/json/iat", String.valueOf(now), JsonValueType.NUMBER);
         claims.put("/json/exp", String.valueOf(now + 3600), JsonValueType.NUMBER);
         if (!Strings.isNullOrEmpty(connection.getString("Scope"))) {
            claims.put("/json/scope", connection.getString("Scope"), JsonValueType.STRING);
         }
         JwsHeader header = new JwsHeader("RS256");
         header.setType("JWT");
         StringBuilderBuffer encodedHeader = new StringBuilderBuffer();
         header.writeTo(encodedHeader);
         StringBuilderBuffer encodedClaims = new StringBuilderBuffer();
         JoseCodec.encodeString(claims.toString(), encodedClaims);
         String input = encodedHeader.getString() + "." + encodedClaims.getString();
         Signature signer = Signature.getInstance("SHA256withRSA");
         signer.initSign(key);
         signer.update(input.getBytes(StandardCharsets.US_ASCII));
         StringBuilderBuffer signature = new StringBuilderBuffer();
         byte[] signed = signer.sign();
         JoseCodec.encodeBytes(signed, 0, signed.length, signature);
         return input + "." + signature.getString();
      } catch (CollectorException e) {
         throw e;
      } catch (Exception e) {
         throw new CollectorException("OAuth", "The JWT could not be signed with the key of OAuthJWTCert: " + e.getMessage(), e);
      }
   }

   /**
    * The private key of PKCS#8 PEM text ("BEGIN PRIVATE KEY").
    */
   private static PrivateKey pemKey(String pem) throws java.security.GeneralSecurityException {
      String base64 = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
      return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(base64)));
   }
}
