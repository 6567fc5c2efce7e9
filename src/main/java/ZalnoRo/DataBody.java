/*
 * A ContentBody whose content is set from a format, an optional encoding and a value. The shorter
 * constructors chain to the three-argument one with empty strings. The stream and byte accessors
 * forward to inherited methods.
 */
package ZalnoRo;

import java.io.InputStream;
import java.io.OutputStream;

/*
 * A body built from a format, an optional encoding and a value.
 */
public class DataBody extends ContentBody {

  /**
   * Only passes redirect and cache settings to ContentBody; format, encoding and value are left
   * unset.
   */
  public DataBody(boolean allow_redirect, ContentCache cachedir) {
    super(allow_redirect, cachedir);
  }
  
  public DataBody() {
    this("", "", "");
  }

  public DataBody(String format) {
    this(format, "", "");
  }

  public DataBody(String format, String enc) {
    this(format, enc, "");
  }

  public DataBody(String format, String enc, String value) {
    setFormat(format);

    // An empty encoding leaves the encoding unset. A null one throws NullPointerException here.
    if (enc.length() > 0)
      setEncoding(enc);

    setValue(value);
  }

  public byte[] getBytes() {
    return readBytes();
  }

  public InputStream getInputStream() {
    return inputStream();
  }

  public OutputStream getOutputStream() {
    return outputStream();
  }

  public void setBytes(byte[] bytes) {
    putBytes(bytes);
  }

  public void setInputStream(InputStream input) {
    putInputStream(input);
  }

  public void setOutputStream(OutputStream output) {
    putOutputStream(output);
  }
}
