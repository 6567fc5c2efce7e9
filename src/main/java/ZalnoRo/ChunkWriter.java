package ZalnoRo;

/**
 * Receives raw bytes as a slice of content from index for length bytes.
 */
interface ChunkWriter
{
  void write(byte[] content, int index, int length);
}
