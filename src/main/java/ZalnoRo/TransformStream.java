/*
 * Encodes data pushed in chunks through setPending, and decodes such data back, choosing the
 * stream classes by mode. flushEncoder feeds pending bytes to a lazily created encoder that writes
 * into an in-memory buffer, and emits each flush's output through the listener's onData.
 * flushDecoder first lets a codec consume the stream header, then pushes the rest through an
 * incremental decoder and emits plain chunks through onDataDecoded. finishEncoding and
 * finishDecoding run a last flush while recording the emitted bytes, which getDigest returns.
 * reset closes all streams and restores defaults.
 */
package ZalnoRo;

public class TransformStream extends BaseComponent {
  /**
   * The mode codes and mode are public and not final, so they can be changed from outside.
   * createEncoder and createDecoder build nothing for a value equal to none of these codes.
   */
  public static int MODE_CBC = 0;
  public static int MODE_COMPRESS = 1;
  public static int MODE_AES = 2;

  public int mode = MODE_CBC;

  /**
   * Chunk set by setPending and consumed by the next flush, which sets it back to null once used.
   */
  private byte[] pendingBytes = null;
  private String password = "";
  private StreamListener listener = null;
  private java.io.ByteArrayOutputStream outputBuffer = null;
  private java.io.OutputStream encryptOut = null;
  private ByteCollector inputBuffer = null;
  private DecryptStream decryptIn = null;
  /**
   * True only during finishEncoding or finishDecoding, when emitted bytes are also copied into
   * digest.
   */
  private boolean recording = false;
  private ByteRecorder digest = new ByteRecorder();
  /**
   * Created on the first flushDecoder to parse the stream header, and cleared only by reset.
   */
  private PlainCodec codec;
  private int blockSize = 4;
  /**
   * Starts false here, although reset sets it to true.
   */
  private boolean padded = false;

  public TransformStream(Object listener, Object text) {
    super(text);
    if (listener instanceof StreamListener) {
      this.listener = (StreamListener) listener;
    }
  }

  public int getBlockSize() {
    return blockSize;
  }

  public void setBlockSize(int value) {
    blockSize = value;
  }

  public boolean isPadded() {
    return padded;
  }

  public void setPadded(boolean value) {
    padded = value;
  }

  public int getMode() {
    return mode;
  }

  public void setMode(int type) {
    mode = type;
  }

  private DecryptStream createDecoder(java.io.InputStream in) {
    try {
      DecryptStream result = null;
      if (mode == MODE_AES) {
        result = new AesDecryptStream(in);
      } else if (mode == MODE_COMPRESS) {
        result = new CompressDecryptStream(in, false);
        ((CompressDecryptStream) result).setRawMode(true);
      } else if (mode == MODE_CBC) {
        result = new DecryptStream(in);
      }
      // Padding is set when the stream is built, so a later setPadded affects only decoders
      // created afterwards.
      if (result != null) {
        result.setPadded(padded);
      }
      return result;
    } catch (java.io.IOException ex) {
      throw new ComponentException(ex);
    }
  }

  /**
   * Header read failures, such as a bad header or wrong password, are reported when the stream is
   * wrapped.
   */
  public java.io.InputStream wrapInput(java.io.InputStream in) throws ComponentException {
    // An unknown mode gives a null decoder, which is returned as is. A CBC stream reads no header
    // here.
    DecryptStream stream = createDecoder(in);
    if (stream instanceof AesDecryptStream) {
      try {
        ((AesDecryptStream)stream).readHeader(password);
      } catch (java.io.IOException ex2) {
        throw new ComponentException(ex2);
      }
    } else if (stream instanceof CompressDecryptStream) {
      try { ((CompressDecryptStream)stream).readHeader(); } catch (java.io.IOException ex3) { throw new ComponentException(ex3); }
    }
    return stream;
  }

  private java.io.OutputStream createEncoder(java.io.OutputStream out) {
    EncryptStream result = null;
    if (mode == MODE_AES) {
      result = new AesEncryptStream(out);
    } else if (mode == MODE_COMPRESS) {
      result = new CompressEncryptStream(out);
    } else if (mode == MODE_CBC) {
      result = new EncryptStream(out);
    }
    if (result != null) {
      result.setPadded(padded);
      result.setBlockSize(blockSize);
    }
    return result;
  }

  public java.io.OutputStream wrapOutput(java.io.OutputStream out) throws ComponentException {
    return createEncoder(out);
  }

  public void flushEncoder(boolean finish) throws ComponentException {
    try {
      // Buffer and encoder are created on first use and reused until a finishing flush closes the
      // encoder.
      if (encryptOut == null) {
        if (outputBuffer == null) outputBuffer = new java.io.ByteArrayOutputStream();
        encryptOut = createEncoder(outputBuffer);
      }
      if (pendingBytes != null && pendingBytes.length > 0) {
        encryptOut.write(pendingBytes, 0, pendingBytes.length);
        pendingBytes = null;
      }
      // Closing on finish makes the encoder write any bytes it still holds into outputBuffer
      // before the buffer is read below.
      if (finish) {
        encryptOut.flush();
        encryptOut.close();
        encryptOut = null;
      }
      byte[] buffer = outputBuffer.toByteArray();
      emitEncoded(buffer);
      // After a finish the buffer is dropped, so the next flush starts a fresh encoder and buffer.
      // Otherwise the reset keeps bytes from being emitted twice on the next flush.
      if (finish) {
        outputBuffer = null;
      } else {
        outputBuffer.reset();
      }
    } catch (java.io.IOException ex) {
      throw new ComponentException(ex);
    }
  }

  public void flushDecoder() throws ComponentException {
    try {
      if (inputBuffer == null) inputBuffer = new ByteCollector();
      if (codec == null) {
        if (TransformStream.MODE_AES == mode) {
          codec = new AesCodec();
        } else if (TransformStream.MODE_COMPRESS == mode) {
          codec = new CompressCodec();
        } else {
          codec = new PlainCodec();
        }
      }
      // While the header is unfinished, pending bytes go to the codec first. The position it
      // returns marks where inputBuffer starts taking bytes from the chunk.
      if (!codec.isFinished()) {
        // Without pending bytes the header stays as it is.
        int pos = pendingBytes == null ? 0 : codec.process(pendingBytes, 0, pendingBytes.length);
        // If the header is still incomplete, the chunk counts as used up and nothing is decoded
        // yet.
        if (!codec.isFinished()) {
          pendingBytes = null;
          return;
        }
        inputBuffer.append(pendingBytes, pos, pendingBytes.length);
        pendingBytes = null;
      }
      if (pendingBytes != null && pendingBytes.length > 0) {
        inputBuffer.append(pendingBytes);
        pendingBytes = null;
      }
      // Built once over inputBuffer in incremental, partial-input mode, so it can be read across
      // many flushes as data arrives.
      if (decryptIn == null) {
        decryptIn = createDecoder(inputBuffer);
        decryptIn.setIncremental(true);
        decryptIn.setPartialInput(true);
      }
      // Reads in blocks of 0x100000 bytes (1,048,576). It stops when available reports nothing or
      // a read returns zero or less.
      byte[] block = new byte[0x100000];
      while (decryptIn.available() > 0) {
        int count = decryptIn.read(block, 0, block.length);
        if (count <= 0) break;
        emitDecoded(block, 0, count);
      }
      inputBuffer.finish();
    } catch (java.io.IOException ex) {
      throw new ComponentException(ex);
    }
  }

  public void reset() {
    // Restores padded to true, block size to 4 and mode to CBC. Of these, only padded differs from
    // a fresh instance.
    padded = true;
    blockSize = 4;
    mode = MODE_CBC;
    if (encryptOut != null) {
      // Close errors are ignored so that cleanup of the remaining streams still runs.
      try { encryptOut.close(); } catch (java.io.IOException ignore) {}
      encryptOut = null;
    }
    if (outputBuffer != null) {
      try { outputBuffer.close(); } catch (java.io.IOException ignore) {}
      outputBuffer = null;
    }
    if (decryptIn != null) {
      try { decryptIn.close(); } catch (java.io.IOException ignore) {}
      decryptIn = null;
    }
    if (inputBuffer != null) {
      try { inputBuffer.close(); } catch (java.io.IOException ignore) {}
      inputBuffer = null;
    }
    pendingBytes = null;
    // Dropping the codec makes the next flushDecoder parse a header again.
    codec = null;
    digest.reset();
    recording = false;
  }

  public void setPending(byte[] buffer) {
    pendingBytes = buffer;
  }

  public byte[] getPending() {
    return pendingBytes;
  }

  private void emitEncoded(byte[] buffer) {
    if (buffer == null || buffer.length <= 0) return;
    if (recording) {
      digest.append(buffer);
    }
    if (listener != null) listener.onData(buffer);
  }

  private void emitDecoded(byte[] buffer, int offset, int count) {
    if (buffer == null || buffer.length <= 0 || count <= 0) return;
    // Copies count bytes from offset into a new array, so the listener and digest never hold the
    // block that flushDecoder reuses for its next read.
    byte[] slice = new byte[count];
    System.arraycopy(buffer, offset, slice, 0, count);
    if (recording) {
      digest.append(slice);
    }
    if (listener != null) listener.onDataDecoded(slice);
  }

  @Override
  public void onError(int code, String message) {
    if (listener != null) listener.onError(code, message);
  }

  public byte[] getDigest() {
    return digest.toBytes();
  }

  public void finishEncoding() {
    try {
      // The digest is cleared before the last flush and recording stops in finally, so getDigest
      // returns only bytes from this final flush, and recording ends even if the flush throws.
      recording = true;
      digest.reset();
      flushEncoder(true);
    } finally {
      recording = false;
    }
  }

  public void finishDecoding() {
    try {
      // Same pattern as finishEncoding: getDigest afterwards holds only the decoded bytes emitted
      // by this last flush.
      recording = true;
      digest.reset();
      flushDecoder();
    } finally {
      recording = false;
    }
  }
}
