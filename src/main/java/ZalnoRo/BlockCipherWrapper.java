/*
 * Wraps a CipherEngine behind a public API for its settings and its encrypt, decrypt and stream
 * operations. Each setter or action forwards to the engine and rethrows any ComponentException as
 * an unchecked CipherException, while getters return engine values directly. The engine keeps mode
 * and padding as integer codes, and the name methods translate between those codes and
 * case-insensitive strings. The constructor builds and seeds the engine and passes the wrapper
 * itself to it, and onStatus and onProgress relay to an optional ProgressListener.
 */
package ZalnoRo;

import java.io.InputStream;
import java.io.OutputStream;

public class BlockCipherWrapper implements CipherApi {
  /**
   * Mode codes stored by the engine. getModeName and setModeName map exactly these seven values,
   * and any other code read back makes getModeName throw.
   */
  public static final int MODE_CBC_CODE = 0;
  public static final int MODE_ECB_CODE = 1;
  public static final int MODE_OFB_CODE = 2;
  public static final int MODE_CFB_CODE = 3;
  public static final int MODE_CTS_CODE = 4;
  public static final int MODE_8OFB_CODE = 5;
  public static final int MODE_8CFB_CODE = 7;
  /**
   * Padding codes. getPaddingName and setPaddingName map these five values, and any other code
   * read back makes getPaddingName throw.
   */
  public static final int PAD_PKCS7_CODE = 0;
  public static final int PAD_ZEROS_CODE = 1;
  public static final int PAD_NONE_CODE = 2;
  public static final int PAD_ANSIX923_CODE = 3;
  public static final int PAD_ISO10126_CODE = 4;

  /**
   * Created in the constructor and used by every method except setListener, onStatus and
   * onProgress; closeEngine is the only method that checks it for null.
   */
  private CipherEngine engine = null;
  /**
   * May be null, in which case status and progress events are dropped.
   */
  private ProgressListener listener = null;

  public BlockCipherWrapper() {
    this(null);
  }

  public BlockCipherWrapper(ProgressListener listener) {
    this(listener, null);
  }

  /**
   * When parent is null, the wrapper itself is passed as the engine's second argument, so that
   * argument is never null.
   */
  public BlockCipherWrapper(ProgressListener listener, Object parent) {
    this.listener = listener;
    try {
      engine = new CipherEngine(this, parent == null ? this : parent);
      // The initializing flag is raised while defaults are applied. It is lowered after the try,
      // so it is cleared even when a setter throws ComponentException.
      engine.initializing = true;
      engine.setPadded(false);
      // The defaults end up as CBC mode, padding code 0 (PKCS7), block mode off and the engine
      // disabled, with empty key, IV, salt and password.
      engine.setMode(BlockCipherWrapper.MODE_CBC_CODE);
      engine.setKeyString("");
      engine.setKey(new byte[0]);
      engine.setIvBytes(new byte[0]);
      engine.setSalt(new byte[0]);
      engine.setPassword("");
      engine.setPaddingName("");
      engine.setBlockMode(false);
      engine.setPaddingMode(0);
      engine.setEnabled(false);
    } catch (ComponentException ex) {
    }
    engine.initializing = false;
  }

  public void setListener(ProgressListener value) {
    listener = value;
  }

  public int getMode() {
    return engine.getMode();
  }

  public String getModeName() {
    try {
      // Unknown codes throw ComponentException inside the try, so the catch below turns them into
      // CipherException the same way as engine errors.
      int value = getMode();
      switch (value) {
        case BlockCipherWrapper.MODE_CBC_CODE: return "CBC";
        case BlockCipherWrapper.MODE_ECB_CODE: return "ECB";
        case BlockCipherWrapper.MODE_OFB_CODE: return "OFB";
        case BlockCipherWrapper.MODE_CFB_CODE: return "CFB";
        case BlockCipherWrapper.MODE_CTS_CODE: return "CTS";
        case BlockCipherWrapper.MODE_8OFB_CODE: return "8OFB";
        case BlockCipherWrapper.MODE_8CFB_CODE: return "8CFB";
        default:
          throw new ComponentException("The Enum value '" + String.valueOf(value) + "' is invalid.");
      }
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public void setMode(int value) {
    try {
      engine.setMode(value);
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public void setModeName(String value) {
    try {
      // Null is rejected before any comparison. Matching ignores case, so "cbc" and "CBC" both
      // select code 0.
      if (value == null) throw new ComponentException("The Enum string value can't be null.");
      if (value.equalsIgnoreCase("CBC")) setMode(BlockCipherWrapper.MODE_CBC_CODE);
      else if (value.equalsIgnoreCase("ECB")) setMode(BlockCipherWrapper.MODE_ECB_CODE);
      else if (value.equalsIgnoreCase("OFB")) setMode(BlockCipherWrapper.MODE_OFB_CODE);
      else if (value.equalsIgnoreCase("CFB")) setMode(BlockCipherWrapper.MODE_CFB_CODE);
      else if (value.equalsIgnoreCase("CTS")) setMode(BlockCipherWrapper.MODE_CTS_CODE);
      else if (value.equalsIgnoreCase("8OFB")) setMode(BlockCipherWrapper.MODE_8OFB_CODE);
      else if (value.equalsIgnoreCase("8CFB")) setMode(BlockCipherWrapper.MODE_8CFB_CODE);
      else throw new ComponentException("The Enum string value '" + value + "' is invalid.");
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public String getIv() {
    return engine.getIv();
  }

  public void setKeyString(String value) {
    try {
      engine.setKeyString(value);
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public byte[] getKey() {
    return engine.getKey();
  }

  public void setKey(byte[] value) {
    try {
      // Passes a clone, so later edits to the caller's array are not made through this argument.
      // Null is passed on as null.
      engine.setKey(value != null ? value.clone() : null);
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public void setKeyRange(byte[] buffer, int offset, int length) {
    try {
      // Only the part of buffer given by offset and length is handed to the engine, via
      // TextUtil.copyRange.
      engine.setKey(TextUtil.copyRange(buffer, offset, length));
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public void setIvString(String value) {
    try {
      // This decodes the string with the engine charset and stores the result as the IV.
      engine.setIvBytes(TextUtil.decode(value, engine.getCharset()));
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public byte[] getIvBytes() {
    return engine.getIvBytes();
  }

  public void setIvBytes(byte[] value) {
    try {
      engine.setIvBytes(value != null ? value.clone() : null);
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public void setIvRange(byte[] buffer, int offset, int length) {
    try {
      engine.setIvBytes(TextUtil.copyRange(buffer, offset, length));
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  /**
   * Decodes with the engine charset, on the same path as setIvString.
   */
  public void setIvEncoded(String value) {
    try {
      engine.setIvBytes(TextUtil.decode(value, engine.getCharset()));
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public byte[] getSalt() {
    return engine.getSalt();
  }

  public void setSalt(byte[] value) {
    try {
      engine.setSalt(value != null ? value.clone() : null);
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public void setSaltRange(byte[] buffer, int offset, int length) {
    try {
      engine.setSalt(TextUtil.copyRange(buffer, offset, length));
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public void setSaltEncoded(String value) {
    try {
      // Decodes with the engine charset, in the same way as the IV setters.
      engine.setSalt(TextUtil.decode(value, engine.getCharset()));
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public String getPassword() {
    return engine.getPassword();
  }

  public void setPassword(String value) {
    try {
      engine.setPassword(value);
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public String getPaddingName() {
    try {
      // The code is read through getPaddingMode, so the name always reflects the engine's current
      // padding code.
      int value = getPaddingMode();
      switch (value) {
        case BlockCipherWrapper.PAD_PKCS7_CODE: return "PKCS7";
        case BlockCipherWrapper.PAD_ZEROS_CODE: return "ZEROS";
        case BlockCipherWrapper.PAD_NONE_CODE: return "NONE";
        case BlockCipherWrapper.PAD_ANSIX923_CODE: return "ANSIX923";
        case BlockCipherWrapper.PAD_ISO10126_CODE: return "ISO10126";
        default:
          throw new ComponentException("The Enum value '" + String.valueOf(value) + "' is invalid.");
      }
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public void setPaddingMode(int value) {
    try {
      engine.setPaddingMode(value);
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public void setPaddingName(String value) {
    try {
      if (value == null) throw new ComponentException("The Enum string value can't be null.");
      // Each branch goes through setPaddingMode, so a name ends in the same engine call as a
      // numeric code.
      if (value.equalsIgnoreCase("PKCS7")) setPaddingMode(BlockCipherWrapper.PAD_PKCS7_CODE);
      else if (value.equalsIgnoreCase("ZEROS")) setPaddingMode(BlockCipherWrapper.PAD_ZEROS_CODE);
      else if (value.equalsIgnoreCase("NONE")) setPaddingMode(BlockCipherWrapper.PAD_NONE_CODE);
      else if (value.equalsIgnoreCase("ANSIX923")) setPaddingMode(BlockCipherWrapper.PAD_ANSIX923_CODE);
      else if (value.equalsIgnoreCase("ISO10126")) setPaddingMode(BlockCipherWrapper.PAD_ISO10126_CODE);
      else throw new ComponentException("The Enum string value '" + value + "' is invalid.");
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public boolean isBlockMode() {
    return engine.isBlockMode();
  }

  public void setBlockMode(boolean value) {
    try {
      engine.setBlockMode(value);
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  /**
   * Unlike setPaddingName, which maps a name to a numeric code, this passes the raw string to the
   * engine's setPaddingName.
   */
  public void setPaddingString(String value) {
    try {
      engine.setPaddingName(value);
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public void setEnabled(boolean value) {
    try {
      engine.setEnabled(value);
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public int getPaddingMode() {
    return engine.getPaddingMode();
  }

  /**
   * Returns the engine's padding string, not the name that getPaddingName derives from the padding
   * code.
   */
  public String getPaddingString() {
    return engine.getPaddingName();
  }

  public byte[] getOutputBytes() {
    return engine.getOutputBytes();
  }

  public boolean isEnabled() {
    return engine.isEnabled();
  }

  public String decryptString(String data) {
    try {
      return engine.decryptString(data);
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public void resetState() {
    try {
      engine.resetState();
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public byte[] encryptBytes(byte[] data, boolean reset) {
    try {
      return engine.encryptBytes(data, reset);
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public void finishStream() {
    try {
      engine.finishStream();
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public byte[] decryptBytes(byte[] data, boolean reset) {
    try {
      return engine.decryptBytes(data, reset);
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public void flushBuffers() {
    try {
      engine.flushBuffers();
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public void setInputStream(InputStream value) {
    try {
      engine.setInputStream(value);
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public void setOutputStream(OutputStream value) {
    try {
      engine.setOutputStream(value);
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  public void closeEngine() {
    try {
      // Skips the engine call when engine is null.
      if (engine != null) engine.closeEngine();
    } catch (ComponentException ex) {
      throw new CipherException(ex);
    }
  }

  /**
   * Relays engine status to the listener's onMessage; without a listener nothing happens.
   */
  @Override
  public void onStatus(int code, String message) {
    if (listener != null) listener.onMessage(code, message);
  }

  /**
   * Relays progress to the listener unchanged; without a listener nothing happens.
   */
  @Override
  public void onProgress(long value, int total) {
    if (listener != null) listener.onProgress(value, total);
  }
}
