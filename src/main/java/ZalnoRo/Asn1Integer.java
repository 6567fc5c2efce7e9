package ZalnoRo;

class Asn1Integer extends Asn1Object {
   int value;

   @Override
   public void encode(Asn1Writer writer) throws CodedException {
      writer.writeInteger(this.value, this.tag);
   }

   public Asn1Integer() {
      this.tag = 2;
   }

   // Big-endian two's complement, sign-extended from the first content byte
   @Override
   protected void decode() {
      if (this.length > 4) {
         throw new CodedException(446, "Error decoding.");
      } else {
         // Starting from -1 for a negative first byte sign-extends, so the one byte 0xFF decodes
         // to -1. More than 4 bytes would overflow an int.
         this.value = (this.contents[0] & 128) != 0 ? -1 : 0;

         for(int i = 0; i < this.length; ++i) {
            this.value = this.value << 8 | this.contents[i] & 255;
         }

      }
   }
}
