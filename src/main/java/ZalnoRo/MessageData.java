package ZalnoRo;

import java.nio.charset.StandardCharsets;

/**
 * A received message or receipt: its name, its bytes and whether it is text.
 */
public class MessageData {
   private final String name;
   private final byte[] data;
   private final boolean text;

   public MessageData(String name, byte[] data, boolean text) {
      this.name = name;
      this.data = data;
      this.text = text;
   }

   public String getName() {
      return this.name;
   }

   public byte[] getData() {
      return this.data;
   }

   public boolean isText() {
      return this.text;
   }

   public String getText() {
      return new String(this.data, StandardCharsets.UTF_8);
   }
}
