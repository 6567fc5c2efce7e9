package ZalnoRo;

/**
 * Takes the chunks of a response body and gives their text (UTF-8) piece by piece: getContent
 * gives what came since it was last asked, with the bytes of a character cut by a chunk's end
 * kept for the next.
 */
public class ChunkBuffer {
   private final TextDecoder decoder = new TextDecoder("UTF-8");
   private final StringBuilder pending = new StringBuilder();

   public void write(byte[] data) {
      this.pending.append(this.decoder.decode(data, 0, data.length));
   }

   public String getContent() {
      String text = this.pending.toString();
      this.pending.setLength(0);
      return text;
   }
}
