package ZalnoRo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The block cipher behind BlockCipherWrapper, on javax.crypto: AES with a key of 16, 24 or 32
 * bytes, or one derived from the password and salt (PBKDF2, HMAC-SHA256, 10000 rounds, 32 bytes),
 * in the mode chosen by its BlockCipherWrapper code. An empty IV is 16 zero bytes. The padding
 * applies to CBC and ECB; the other modes take any length. A call with reset false leaves the
 * message open for more pieces until a call with reset true or finishStream. Null data is read from
 * the input stream; results also go to the output stream when one is set.
 */
class CipherEngine {
   private static final int BLOCK = 16;

   /** Set while the owner applies its defaults. */
   public boolean initializing = false;

   private final CipherApi api;
   private final Charset charset = StandardCharsets.UTF_8;
   private boolean padded = false;
   private boolean blockMode = false;
   private boolean enabled = false;
   private int mode = BlockCipherWrapper.MODE_CBC_CODE;
   private int paddingMode = BlockCipherWrapper.PAD_PKCS7_CODE;
   private String keyString = "";
   private String password = "";
   private String paddingName = "";
   private byte[] key = new byte[0];
   private byte[] iv = new byte[0];
   private byte[] salt = new byte[0];
   private byte[] output = new byte[0];
   private InputStream input = null;
   private OutputStream out = null;

   private Cipher cipher = null;
   private boolean encrypting;
   private long processed;
   private byte[] held = new byte[0];

   /**
    * The parent is the component that owns the engine; the cipher itself does not use it.
    */
   CipherEngine(CipherApi api, Object parent) {
      this.api = api;
   }

   public Charset getCharset() {
      return charset;
   }

   public boolean isPadded() { return padded; }
   public void setPadded(boolean value) { padded = value; }
   public boolean isBlockMode() { return blockMode; }
   public void setBlockMode(boolean value) { blockMode = value; }
   public boolean isEnabled() { return enabled; }
   public void setEnabled(boolean value) { enabled = value; }
   public int getMode() { return mode; }
   public void setMode(int value) { mode = value; resetState(); }
   public int getPaddingMode() { return paddingMode; }
   public void setPaddingMode(int value) { paddingMode = value; }
   public String getPaddingName() { return paddingName; }
   public void setPaddingName(String value) { paddingName = value; }
   public String getPassword() { return password; }
   public void setPassword(String value) { password = value == null ? "" : value; }
   public String getKeyString() { return keyString; }
   public byte[] getKey() { return key; }
   public byte[] getIvBytes() { return iv; }
   public byte[] getSalt() { return salt; }
   public byte[] getOutputBytes() { return output; }
   public void setInputStream(InputStream value) { input = value; }
   public void setOutputStream(OutputStream value) { out = value; }

   /** The key as text in the engine charset. */
   public void setKeyString(String value) {
      keyString = value == null ? "" : value;
      setKey(TextUtil.decode(keyString, charset));
   }

   public void setKey(byte[] value) {
      key = value == null ? new byte[0] : value;
      resetState();
   }

   public String getIv() {
      return new String(iv, charset);
   }

   public void setIvBytes(byte[] value) {
      iv = value == null ? new byte[0] : value;
      resetState();
   }

   public void setSalt(byte[] value) {
      salt = value == null ? new byte[0] : value;
      resetState();
   }

   /** Drops an open message. */
   public void resetState() {
      cipher = null;
      processed = 0;
      held = new byte[0];
   }

   public byte[] encryptBytes(byte[] data, boolean reset) throws ComponentException {
      return process(true, data, reset);
   }

   public byte[] decryptBytes(byte[] data, boolean reset) throws ComponentException {
      return process(false, data, reset);
   }

   /** Decrypts base64 text and gives the plain text in the engine charset. */
   public String decryptString(String data) throws ComponentException {
      byte[] plain;
      try {
         plain = decryptBytes(Base64.getMimeDecoder().decode(data), true);
      } catch (IllegalArgumentException ex) {
         throw new ComponentException("The data is not base64: " + ex.getMessage());
      }
      return new String(plain, charset);
   }

   /** Ends an open message, writing its last bytes to the output stream. */
   public void finishStream() throws ComponentException {
      if (cipher != null) process(encrypting, new byte[0], true);
   }

   public void flushBuffers() throws ComponentException {
      try {
         if (out != null) out.flush();
      } catch (IOException ex) {
         throw new ComponentException(ex);
      }
   }

   /** Ends an open message and closes the streams. */
   public void closeEngine() throws ComponentException {
      finishStream();
      try {
         if (input != null) input.close();
         if (out != null) out.close();
      } catch (IOException ex) {
         throw new ComponentException(ex);
      } finally {
         input = null;
         out = null;
      }
   }

   private boolean paddedMode() {
      return mode == BlockCipherWrapper.MODE_CBC_CODE || mode == BlockCipherWrapper.MODE_ECB_CODE;
   }

   private byte[] process(boolean encrypt, byte[] data, boolean last) throws ComponentException {
      try {
         if (data == null) data = input != null ? input.readAllBytes() : new byte[0];
         if (cipher == null || encrypting != encrypt) start(encrypt);
         processed += data.length;
         byte[] result;
         boolean unpad = !encrypt && paddedMode() && paddingMode != BlockCipherWrapper.PAD_NONE_CODE;
         if (!last) {
            result = cipher.update(data);
            if (result == null) result = new byte[0];
            if (unpad) {
               // The last block may hold the padding, so it waits for the end of the message.
               byte[] all = concat(held, result);
               int keep = Math.min(all.length, BLOCK);
               held = Arrays.copyOfRange(all, all.length - keep, all.length);
               result = Arrays.copyOf(all, all.length - keep);
            }
         } else {
            if (encrypt && paddedMode()) data = concat(data, padding(processed));
            result = concat(held, cipher.doFinal(data));
            if (unpad) result = unpad(result);
            api.onStatus(0, (encrypt ? "Encrypted " : "Decrypted ") + processed + " bytes.");
            resetState();
         }
         output = result;
         if (out != null) out.write(result);
         api.onProgress(processed, data.length);
         return result;
      } catch (GeneralSecurityException | IOException ex) {
         resetState();
         throw new ComponentException(ex);
      }
   }

   private void start(boolean encrypt) throws GeneralSecurityException {
      byte[] k = key;
      if (k.length == 0) {
         if (password.isEmpty()) throw new ComponentException("No key or password is set.");
         if (salt.length == 0) throw new ComponentException("A password needs a salt.");
         PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
         k = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
      }
      if (k.length != 16 && k.length != 24 && k.length != 32) {
         throw new ComponentException("The key must be 16, 24 or 32 bytes long.");
      }
      String name;
      switch (mode) {
         case BlockCipherWrapper.MODE_CBC_CODE: name = "CBC"; break;
         case BlockCipherWrapper.MODE_ECB_CODE: name = "ECB"; break;
         case BlockCipherWrapper.MODE_OFB_CODE: name = "OFB"; break;
         case BlockCipherWrapper.MODE_CFB_CODE: name = "CFB"; break;
         case BlockCipherWrapper.MODE_CTS_CODE: name = "CTS"; break;
         case BlockCipherWrapper.MODE_8OFB_CODE: name = "OFB8"; break;
         case BlockCipherWrapper.MODE_8CFB_CODE: name = "CFB8"; break;
         default: throw new ComponentException("Unknown cipher mode " + mode + ".");
      }
      Cipher c = Cipher.getInstance("AES/" + name + "/NoPadding");
      int op = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
      if (mode == BlockCipherWrapper.MODE_ECB_CODE) {
         c.init(op, new SecretKeySpec(k, "AES"));
      } else {
         byte[] v = iv.length == 0 ? new byte[BLOCK] : iv;
         if (v.length != BLOCK) throw new ComponentException("The IV must be 16 bytes long.");
         c.init(op, new SecretKeySpec(k, "AES"), new IvParameterSpec(v));
      }
      resetState();
      cipher = c;
      encrypting = encrypt;
   }

   /** The padding that fills a message of this length to whole blocks. */
   private byte[] padding(long length) {
      int n = BLOCK - (int) (length % BLOCK);
      byte[] pad = new byte[n];
      switch (paddingMode) {
         case BlockCipherWrapper.PAD_NONE_CODE:
            return new byte[0];
         case BlockCipherWrapper.PAD_ZEROS_CODE:
            return n == BLOCK ? new byte[0] : pad;
         case BlockCipherWrapper.PAD_ANSIX923_CODE:
            break;
         case BlockCipherWrapper.PAD_ISO10126_CODE:
            new SecureRandom().nextBytes(pad);
            break;
         default:
            Arrays.fill(pad, (byte) n);
      }
      pad[n - 1] = (byte) n;
      return pad;
   }

   private byte[] unpad(byte[] plain) {
      if (paddingMode == BlockCipherWrapper.PAD_ZEROS_CODE) {
         int end = plain.length;
         while (end > 0 && plain[end - 1] == 0) end--;
         return Arrays.copyOf(plain, end);
      }
      int n = plain.length == 0 ? 0 : plain[plain.length - 1] & 0xFF;
      if (n < 1 || n > BLOCK || n > plain.length) throw new ComponentException("The padding is invalid.");
      return Arrays.copyOf(plain, plain.length - n);
   }

   private static byte[] concat(byte[] a, byte[] b) {
      ByteArrayOutputStream all = new ByteArrayOutputStream();
      all.writeBytes(a);
      all.writeBytes(b);
      return all.toByteArray();
   }
}
