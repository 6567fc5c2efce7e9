/*
 * Holds one MIME entity: its body as bytes, a file path or streams, its content type with the
 * charset extracted, the file name, boundary and transfer encoding, plus a list of PartEntry
 * name/value pairs. Most setters raise the modified flag, which starts true, so callers can tell
 * whether the entity changed; setBaseUri, setOutputStream, setCurrentIndex and setInline do not
 * raise it. The current-part accessors read and write the PartEntry at currentIndex, so
 * setCurrentIndex must be called first with a value below getPartCount().
 */
package ZalnoRo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class MimePart extends JsonObjectBase {

  /**
   * A shared empty array, so data is not null unless a caller sets it to null.
   */
  static final byte[] DEFAULT_DATA = new byte[0];

  private byte[] data = MimePart.DEFAULT_DATA;

  private String contentType = "application/edi-x12";

  private String filePath = "";
  private String fileName = "rfc1767.edi";
  private String description = "";
  private String charset = null;
  private String boundary = null;
  private String transferEncoding = "";
  private boolean modified = true;
  private String baseUri="";
  private InputStream inputStream = null;
  private OutputStream outputStream = null;
  private boolean inline = false;
  private int currentIndex;

  private String currentPartName;
  private String currentPartId;
  private String currentPartLocation;

  protected Vector parts = new Vector();

  public MimePart() {
  	
  }

  public MimePart(byte[] data, String contentType) {
    setData(data);
    setContentType(contentType);
  }

  public MimePart(String filePath, String contentType) {
    setFilePath(filePath);
    setContentType(contentType);
  }

  public byte[] getData() {
    return data;
  }

  public void setData(byte[] data) {
    setModified(true);
    this.data = data;
  }

  public String getContentType() {
    return contentType;
  }

  public void setContentType(String value) {
    setModified(true);
    this.contentType = value;
    // The charset changes only when a parameter named charset is present; otherwise the earlier
    // charset stays, and if several are present the last one wins.
    Vector values = ContentParam.parseAll(value);
    for (int i = 0; i < values.size(); i++) {
      ContentParam curVal = (ContentParam) values.elementAt(i);
      if (curVal.isNamed("charset"))
        this.charset = curVal.getValue();
    }
  }

  public String getBaseUri() {
		return baseUri;
	}

  public void setBaseUri(String baseUri) {
		this.baseUri = baseUri;
	}

  public String getTransferEncoding() {
    return transferEncoding;
  }

  public void setTransferEncoding(String transferEncoding) {
    setModified(true);
    this.transferEncoding = transferEncoding;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    setModified(true);

    this.filePath = filePath;

    // get the filename from path
    File file = new File(filePath);
    // File.getName keeps the last path component, so "in/x12/order.edi" gives fileName
    // "order.edi"; setFilePathRaw skips this step.
    setFileName(file.getName());
  }

  public void setFilePathRaw(String filePath) {
    setModified(true);

    this.filePath = filePath;
  }

  public void setDescription(String description) {
    setModified(true);

    this.description = description;
  }

  public InputStream getInputStream() {
    return inputStream;
  }

  public void setInputStream(InputStream inputStream) {
    setModified(true);

    this.inputStream = inputStream;
  }

  public OutputStream getOutputStream() {
    return outputStream;
  }

  public void setOutputStream(OutputStream outputStream) {
    this.outputStream = outputStream;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String value) {
    // The flag is raised even when null or empty input leaves the name unchanged.
    setModified(true);

    if (value == null || value.equals("")) {
      return;
    }

    int start = 0;
    int end = value.length();

    // chop off the quotes
    while ((start < value.length()) && (value.charAt(start) == '\"')) {
      ++start;
    }

    // Each end is trimmed of double quotes on its own, so the quoted "a.edi" becomes a.edi. A
    // value made only of quotes becomes empty because end cannot pass start.
    while ((end > start) && (value.charAt(end - 1) == '\"')) {
      --end;
    }

    this.fileName = value.substring(start, end);
  }

  @Override
  public String getCharset() {
    return charset;
  }

  public String getBoundary() {
    return boundary;
  }

  public void setBoundary(String boundary) {
    setModified(true);

    this.boundary = boundary;
  }

  public int getPartCount() {
    return parts.size();
  }

  public void setPartCount(int partCount) {
    setModified(true);

    // Growing appends new PartEntry objects, and shrinking truncates through setSize and drops the
    // trailing entries. An unchanged count alters nothing but still marks the part as modified.
    if (partCount > parts.size()) {
      for (int i = parts.size(); i < partCount; i++) {
        parts.add(new PartEntry());
      }
    } else if (partCount < parts.size()) {
      parts.setSize(partCount);
    }
  }

  public int getCurrentIndex() {
    return currentIndex;
  }

  public void setCurrentIndex(int value) {
    this.currentIndex = value;
  }

  public String getCurrentPartName() {
    // Throws ArrayIndexOutOfBoundsException when currentIndex is outside 0 to getPartCount()-1.
    return ((PartEntry) parts.get(currentIndex)).getName();
  }

  public void setCurrentPartName(String value) {
    setModified(true);

    ((PartEntry) parts.get(currentIndex)).setName(value);
  }

  public String getCurrentPartValue() {
    return ((PartEntry) parts.get(currentIndex)).getValue();
  }

  public void setCurrentPartValue(String value) {
    setModified(true);

    ((PartEntry) parts.get(currentIndex)).setValue(value);
  }

  /**
   * Reads a separate field, not the PartEntry at currentIndex, so setPartName does not affect
   * getCurrentPartName.
   */
  public String getPartName() {
    return currentPartName;
  }

  public void setPartName(String value) {
    setModified(true);

    this.currentPartName = value;
  }

  public String getPartId() {
    return currentPartId;
  }

  public void setPartId(String value) {
    setModified(true);

    this.currentPartId = value;
  }

  public String getPartLocation() {
    return currentPartLocation;
  }

  public void setPartLocation(String value) {
    setModified(true);

    this.currentPartLocation = value;
  }

  public void addPart(PartEntry entry) {
    setModified(true);

    parts.add(entry);
  }

  /**
   * Returns the live vector, so additions or removals through it change getPartCount() without
   * marking the part modified.
   */
  public Vector getParts() {
    return parts;
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  public boolean isModified() {
    return modified;
  }

  public boolean isInline() {
    return inline;
  }

  public void setInline(boolean inline) {
    this.inline = inline;
  }

}
