package ZalnoRo;

import java.nio.charset.StandardCharsets;

/**
 * A parameter of a SOAP call: its element name, the attribute text of its start tag (the type),
 * and its value as text or bytes (UTF-8).
 */
public class ParameterEntry {
   private final String name;
   private final byte[] data;
   private final String type;

   public ParameterEntry(String name, String value) {
      this(name, value, null);
   }

   public ParameterEntry(String name, String value, String type) {
      this.name = name;
      this.data = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
      this.type = type;
   }

   public ParameterEntry(String name, byte[] data, int length) {
      this.name = name;
      this.data = java.util.Arrays.copyOf(data, length);
      this.type = null;
   }

   public String getName() {
      return this.name;
   }

   public String getValue() {
      return new String(this.data, StandardCharsets.UTF_8);
   }

   public String getType() {
      return this.type;
   }

   /**
    * The length of the value in bytes.
    */
   public int getLength() {
      return this.data.length;
   }

   public byte[] getChunk(int offset, int length) {
      return java.util.Arrays.copyOfRange(this.data, offset, offset + length);
   }
}
