package ZalnoRo;

/**
 * An OBJECT IDENTIFIER (tag 6) in dotted form, such as 1.2.840.113549.1.7.1.
 */
class Asn1ObjectId extends Asn1Object {
   String value = "";

   Asn1ObjectId() {
      this.tag = 6;
   }

   @Override
   public void encode(Asn1Writer writer) throws CodedException {
      Asn1Writer temp = new Asn1Writer();
      if (!value.isEmpty()) {
         String[] arcs = value.split("\\.");
         if (arcs.length < 2) throw new CodedException(446, "An object id needs two arcs: " + value);
         writeArc(temp, Long.parseLong(arcs[0]) * 40 + Long.parseLong(arcs[1]));
         for (int i = 2; i < arcs.length; i++) writeArc(temp, Long.parseLong(arcs[i]));
      }
      temp.writeTag(this.tag);
      writer.write(temp.toByteArray());
   }

   /** Base 128, high bit set on all but the last byte. */
   private static void writeArc(Asn1Writer w, long arc) {
      int shift = 0;
      while ((arc >> (shift + 7)) != 0) shift += 7;
      for (; shift > 0; shift -= 7) w.writeByte((int) (0x80 | (arc >> shift) & 0x7F));
      w.writeByte((int) (arc & 0x7F));
   }

   @Override
   protected void decode() {
      StringBuilder text = new StringBuilder();
      long arc = 0;
      for (int i = 0; i < length; i++) {
         arc = arc << 7 | contents[i] & 0x7F;
         if ((contents[i] & 0x80) != 0) continue;
         if (text.length() == 0) {
            long first = Math.min(arc / 40, 2);
            text.append(first).append('.').append(arc - first * 40);
         } else {
            text.append('.').append(arc);
         }
         arc = 0;
      }
      value = text.toString();
   }
}
