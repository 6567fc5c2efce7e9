package ZalnoRo;

/**
 * Receives raw bytes as a slice of content from index for length bytes.
 */
interface ChunkWriter
{
  void write(byte[] content, int index, int length);

  /**
   * Hands a piece of binary content an answer carries to the operation (BinaryDecoder);
   * started tells whether pieces came before it.
   */
  static boolean write(ActionContext context, byte[] data, boolean started) throws CollectorException
  {
    return BinaryDecoder.decodeChunk(context, data, started);
  }
}
