package ZalnoRo;

class SequencedCodec extends FieldCodec {

  HeaderCodec prefixCodec = new HeaderCodec();
  FieldCodec innerCodec = new FieldCodec();
  TrailerCodec suffixCodec = new TrailerCodec();

  private boolean initialized = false;

  public SequencedCodec() {
    // Tag byte written after the body by encode().
    super.tag = 48;

    this.innerCodec.setMode(1);
  }

  @Override
  public void encode(OutputBuffer stream) throws ComponentException {
    // Parts are collected in a separate buffer so the whole sequence reaches the stream in one
    // write.
    OutputBuffer innerBuffer = new OutputBuffer();

    this.prefixCodec.encode(innerBuffer);

    if (this.innerCodec.isEnabled()) {
      this.innerCodec.encode(innerBuffer);
    }

    this.suffixCodec.encode(innerBuffer);

    // The tag follows the trailer, so it is the last byte of the encoded output.
    innerBuffer.writeByte(super.tag);

    stream.write(innerBuffer.toByteArray());
  }

  @Override
  protected int decodeBody(byte[] buf, int pos) {
    // Decoding may be re-entered with more data; each part resumes from the returned position.
    int newPos = this.prefixCodec.decode(buf, pos);
    if (!this.prefixCodec.complete) {
      // Header incomplete, so we will have to come back again
      return newPos;
    }

    // The presence flag of the inner section is read only once
    if (!this.initialized) {

      // The flag needs at least one byte at newPos; with none, return and wait for more data.
      if (newPos >= buf.length) {
        // Not enough bytes yet, so we will have to come back again
        return newPos;
      }

      // Sets initialized, so a resumed decode does not read the flag a second time.
      this.readFlag(buf, newPos);
    }

    // Inner section present?
    if (this.innerCodec.isEnabled()) {
      // With the inner section disabled, the trailer starts right after the header.
      newPos = innerCodec.decode(buf, newPos);
      if (!this.innerCodec.complete) {
        // Inner section incomplete, so we will have to come back again
        return newPos;
      }
    }

    newPos = this.suffixCodec.decode(buf, newPos);
    if (!this.suffixCodec.complete) {
      // Trailer incomplete, so we will have to come back again
      return newPos;
    }

    return this.decodeEnd(buf, newPos);
  }

  private void readFlag(byte[] buf, int pos) {
    int flag = readInt(buf, pos);
    // Only the value 1 enables the inner section; any other value disables it.
    if (flag == 1) {
      this.innerCodec.setEnabled(true);
    } else {
      this.innerCodec.setEnabled(false);
    }

    this.initialized = true;
  }

}
