/*
 * Writes one MIME part to a caller's stream, to a uniquely named file or to memory. The
 * constructor parses the part's headers, picks an encoder from Content-Transfer-Encoding and
 * resolves a file name from the headers. It then sanitizes that name, chooses the sink and tells a
 * PartCallback about the part. The write methods fill a 64 KiB buffer, and flushBuffer is the only
 * place that sends bytes on: raw bytes go to copyStream and encoder output goes to outputStream.
 * Call close last, because it flushes, captures the bytes of an in-memory sink for getContent and
 * closes both streams.
 */
package ZalnoRo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * This is an output stream for creating a single part, written either to a file or to memory.
 *
 */
public class AttachmentOutputStream extends OutputStream
{
  /** The output stream to copy the raw bytes of the part to. */
  private OutputStream copyStream = null;
  /** The output stream to output the bytes of the part to. */
  private OutputStream outputStream = null;
  /** The buffer to write to before flushing. */
  private int bufferPos = 0;
  /**
   * Bytes reach copyStream and outputStream only through flushBuffer, in chunks of at most 65536.
   */
  private byte[] buffer = new byte[65536];

  private String contentType = "";
  private String filePath = "";
  private String fileName = "";


  /** Converts base64 content before it is written to the output stream. */
  private Base64Encoder base64Encoder = null;
  private QuotedPrintableEncoder quotedPrintableEncoder = null;
  /**
   * Only close fills this, and only when outputStream is a ByteArrayOutputStream; for a file sink
   * it stays empty.
   */
  private byte[] content = new byte[0];

  /**
   * The constructor for a new attachment stream.
   *
   * @param headers     the mime headers from the part
   * @param outputDir   the path of the directory to output the part to
   * @param copyStream  the stream to also copy to
   */
  public AttachmentOutputStream(String outputDir, String headers, boolean keepAttachmentContent, OutputStream copyStream,
      OutputStream outputStream, PartListener listener)
  {
    // Delegates with no alternate headers.
    this(outputDir, headers, keepAttachmentContent, copyStream, outputStream, listener, null);
  }

  public AttachmentOutputStream(String outputDir, String headers, boolean keepAttachmentContent, OutputStream copyStream,
      OutputStream outputStream, PartListener listener, String alternateHeaders)
  {
    // Mode 0 runs neither of the fallback name lookups in the constructor below.
    this(outputDir, headers, keepAttachmentContent, copyStream, outputStream, listener, alternateHeaders, 0);
  }

  public AttachmentOutputStream(String outputDir, String headers, boolean keepAttachmentContent, OutputStream copyStream,
                                OutputStream outputStream, PartListener listener, String alternateHeaders, int useContentTypeFileName)
  {
    this.copyStream = copyStream;
    Vector parsedHeaders = new Vector();
    HeaderParser.parse(parsedHeaders, headers);
    String encoding = HeaderUtils.getHeader(parsedHeaders, "Content-Transfer-Encoding");
    encoding = encoding.toLowerCase();
    // A base64 part always goes through base64Encoder. A quoted-printable part goes through its
    // encoder only when keepAttachmentContent is set; otherwise its bytes are written as received.
    if (encoding.equals("base64"))
    {
      base64Encoder = new Base64Encoder();
    }
    else if (keepAttachmentContent && encoding.equals("quoted-printable"))
    {
      quotedPrintableEncoder = new QuotedPrintableEncoder();
    }

    this.contentType = HeaderUtils.getHeader(parsedHeaders, "Content-Type");
    boolean resolvedTimeStamp = false;
    String name = extractDispositionName(HeaderUtils.getHeader(parsedHeaders, "Content-Disposition"));
    boolean genName = TextUtil.isEmpty(name);
    // Modes 2 and -1 take the name from the part's own Content-Type, trying its filename parameter
    // first and then its name parameter. Any exception here leaves the name unresolved.
    if (genName && (useContentTypeFileName == 2 || useContentTypeFileName == -1))
    {
      try
      {
        name = extractDispositionName(HeaderUtils.getHeader(parsedHeaders, "Content-Type"));
        if (TextUtil.isEmpty(name))
          name = getHeaderParam(HeaderUtils.getHeader(parsedHeaders, "Content-Type"), "name");
        genName = TextUtil.isEmpty(name);
      }
      catch (Throwable t)
      {
        //No filename in the supplied Headers
      }
    }

    // Modes 1 and -1 try the alternate headers in the same way, but only if no name has been found
    // yet.
    if (genName && !TextUtil.isEmpty(alternateHeaders) && (useContentTypeFileName == 1 || useContentTypeFileName == -1))
    {
      try
      {
        Vector parsedAlternateHeaders = new Vector();
        HeaderParser.parse(parsedAlternateHeaders, alternateHeaders);
        name = extractDispositionName(HeaderUtils.getHeader(parsedAlternateHeaders, "Content-Disposition"));
        if (TextUtil.isEmpty(name))
          name = getHeaderParam(HeaderUtils.getHeader(parsedAlternateHeaders, "Content-Type"), "name");
        genName = TextUtil.isEmpty(name);
      }
      catch (Throwable t)
      {
        //No filename in the supplied Headers
      }
    }

    String attachName = name;
    name = sanitizeFileName(name);
    boolean nameChanged = false;
    if (!genName)
    {
      // nameChanged is true only when sanitizing altered a name taken from the headers; for a
      // generated name it stays false.
      nameChanged = !attachName.equals(name);
    }

    // Creates the whole directory chain; the result of mkdirs is not checked here.
    if (outputDir.length() > 0)
      (new File(outputDir)).mkdirs();

    String fileNameNoSuffix = "";
    String fileExt = "";
    // Derives the extension from the content type, tested in this order: x12, edifact, xml,
    // otherwise .edi. For example, application/edi-x12 gives .x12. This extension is kept only
    // when no name was found.
    if (contentType.toLowerCase().indexOf("x12") > -1)
      fileExt = ".x12";
    else if (contentType.toLowerCase().indexOf("edifact") > -1)
      fileExt = ".edifact";
    else if (contentType.toLowerCase().indexOf("xml") > -1)
      fileExt = ".xml";
    else
      fileExt = ".edi";

    if (name == null || name.equals(""))
    {
      // no usable name: use a timestamp and keep the extension derived from the content type
      fileNameNoSuffix = PathUtils.combine(outputDir, DateFormatter.formatNow("yyyy-MM-dd-HH-mm-ss-SSS"));
    }
    else
    {
      int curPos = 0;
      int dotPos;
      // Splits at the first dot, so a.b.txt gives base a and extension .b.txt. A name without a
      // dot gets no extension at all.
      if ((dotPos = name.indexOf(".")) != -1)
      {
        fileNameNoSuffix = PathUtils.combine(outputDir, name.substring(curPos, dotPos));
        fileExt = name.substring(dotPos);
      }
      else
      {
        fileNameNoSuffix = PathUtils.combine(outputDir, name);
        fileExt = "";
      }
    }

    this.fileName = name;
    // Certificate-exchange content drops the name, the directory, the listener and the caller's
    // stream, so the part always goes to memory with an empty file name.
    if (this.contentType.toLowerCase().indexOf("application/ediint-cert-exchange+xml") > -1)
    {
      this.fileName = "";
      outputDir = "";
      listener = null;
      outputStream = null;
    }

    // The sink is chosen in this order: the caller's stream, then a unique file under outputDir,
    // then memory.
    if (outputStream != null)
    {
      this.outputStream = outputStream;
    }
    else if (!outputDir.equals(""))
    {
      try
      {
        filePath = createUniqueFile(fileNameNoSuffix, fileExt);
        this.outputStream = new FileOutputStream(filePath);
        // This becomes true only when createUniqueFile had to add a -duplicate-N suffix.
        resolvedTimeStamp = !(filePath.equals(fileNameNoSuffix + fileExt));
      }
      // Catch any file IO exceptions.
      catch (Exception ex)
      {
        // Any failure while creating or opening the file becomes CodedException 304, carrying the
        // description of the cause.
        throw new CodedException(304, CodedException.describe(ex));
      }
    }
    else
    {
      this.outputStream = new ByteArrayOutputStream();
    }

    try
    {
      // Only a PartCallback listener is notified. If it throws CodedException, the stream is
      // closed, any file created above is deleted and the exception is rethrown.
      if (listener != null && listener instanceof PartCallback)
        ((PartCallback)listener).onPart(this.fileName, this.contentType, genName, nameChanged, resolvedTimeStamp);
    }
    catch (CodedException cex)
    {
      try
      {
        this.outputStream.close();
      }
      catch (IOException ex2)
      {
        //Eat exceptions thrown by Close.
      }

      try
      {
        if (!TextUtil.isEmpty(this.filePath))
        {
          File toDelete = new File(this.filePath);

          if (toDelete.exists())
            toDelete.delete();
        }
      }
      catch (Exception ex)
      {
        //Eat exceptions thrown while deleting the file.
      }

      throw cex;
    }
  }

  @Override
  public void write(int b) throws IOException
  {
    // Flushes only when the buffer is full, so single-byte writes reach the sinks in 64 KiB
    // chunks.
    if (bufferPos >= buffer.length)
      flushBuffer();
    buffer[bufferPos++] = (byte)b;
  }

  @Override
  public void write(byte[] content) throws IOException
  {
    write(content, 0, content.length);
  }

  @Override
  public void write(byte[] content, int start, int length) throws IOException
  {
    // Copies in slices that fit the free space. For example, with 65000 bytes buffered, a
    // 1000-byte write copies 536 bytes, flushes, then copies the remaining 464.
    int pos = 0;
    while (pos < length)
    {
      if (bufferPos >= buffer.length)
        flushBuffer();
      int cpyLen = Math.min(buffer.length-bufferPos, length-pos);
      System.arraycopy(content, start, buffer, bufferPos, cpyLen);
      bufferPos += cpyLen;
      pos += cpyLen;
      start += cpyLen;
    }
  }

  private void flushBuffer() throws IOException
  {
    // copyStream always receives the bytes as written, before any encoder touches them.
    if (copyStream != null)
      copyStream.write(buffer, 0, bufferPos);

    if (base64Encoder != null)
    {
      outputStream.write(base64Encoder.transform(buffer, 0, bufferPos));
    }
    else if (quotedPrintableEncoder != null)
    {
      outputStream.write(quotedPrintableEncoder.transform(buffer, 0, bufferPos));
    }
    else
    {
      outputStream.write(buffer, 0, bufferPos);
    }
    // The buffer is reset only after both sinks have been written.
    bufferPos = 0;
  }

  @Override
  public void flush() throws IOException
  {
    flushBuffer();

    if (copyStream != null)
      copyStream.flush();
    outputStream.flush();
  }

  @Override
  public void close() throws IOException
  {
    // A flush failure is held so that both streams still get closed. It is rethrown afterwards,
    // and anything that is not an IOException is wrapped in an IOException holding its text.
    Exception flushError = null;
    try {
      flush();
    }
    catch (Exception ex) {
      flushError = ex;
    }

    // The bytes are read before close, while the in-memory stream still holds them.
    if (outputStream instanceof ByteArrayOutputStream)
    {
      content = ((ByteArrayOutputStream)outputStream).toByteArray();
    }

    //Close the copy stream and the output stream.
    if (copyStream != null) copyStream.close();
    outputStream.close();

    if (flushError instanceof IOException)
      throw (IOException)flushError;
    if (flushError != null)
      throw new IOException(flushError.toString());
  }


  public byte[] getContent()
  {
    return content;
  }

  public String getContentType()
  {
    return contentType;
  }

  public String getFileName()
  {
    return fileName;
  }

  public String getFilePath()
  {
    return filePath;
  }

  private String extractDispositionName(String contentDisp)
  {
    return getHeaderParam(contentDisp, "filename");
  }

  /**
   * This gets a parameter value from a mime header.
   *
   * @param header the mime header
   * @param valueName the name of the parameter
   * @return the value of the parameter
   */
  private String getHeaderParam(String header, String valueName)
  {
    int sepPos;
    // Drops the leading value up to the first semicolon, so attachment; filename=a.txt leaves only
    // the parameter list. A header that begins with a semicolon is parsed whole.
    if ((sepPos = header.indexOf(";")) > 0)
      header = header.substring(sepPos+1);
    return ContentParam.getParam(ContentParam.parseAll(header), valueName);
  }

  private String createUniqueFile(String preFileName, String postFileName) throws IOException
  {
    String fileName = preFileName + postFileName;

    File attFile = new File(fileName);
    // createNewFile creates the file only when it is absent and does so atomically, so the
    // returned name is already reserved before FileOutputStream opens it. On a clash, names such
    // as out/a-duplicate-1.xml and then -duplicate-2 are tried.
    if (!attFile.exists() && attFile.createNewFile())
      return fileName;

    for (int i = 1; i <= Integer.MAX_VALUE; i++)
    {
      fileName = preFileName + "-duplicate-" + i + postFileName;
      attFile = new File(fileName);
      if (!attFile.exists() && attFile.createNewFile())
        break;
    }

    return fileName;
  }

  private String sanitizeFileName(String fileName)
  {
    StringBuilderBuffer sb = new StringBuilderBuffer();
    sb.set(fileName);

    // Keeps only the text after the last slash or backslash, then removes the characters ? < > : *
    // | and the double quote. For example, C:\in\a:b?.txt becomes ab.txt.
    int backslashPos = sb.lastIndexOf('\\');
    int posslashPos = sb.lastIndexOf('/');
    int maxPos = backslashPos > posslashPos ? backslashPos : posslashPos;

    if (maxPos >= 0)
    {
      sb.removeBefore(maxPos + 1);
    }

    sb.replace("?", "");
    sb.replace("<", "");
    sb.replace(">", "");
    sb.replace(":", "");
    sb.replace("*", "");
    sb.replace("|", "");
    sb.replace("\"", "");

    return sb.get();
  }
}
