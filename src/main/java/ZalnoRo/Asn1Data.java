package ZalnoRo;

/**
 * An element given by its tag and content bytes, such as an OCTET STRING (tag 4) of data.
 */
class Asn1Data extends Asn1Object {
   Asn1Data(int tag, byte[] contents) {
      this.tag = tag;
      this.contents = contents;
   }

   @Override
   public void encode(Asn1Writer writer) throws CodedException {
      Asn1Writer temp = new Asn1Writer();
      temp.write(contents);
      temp.writeTag(this.tag);
      writer.write(temp.toByteArray());
   }
}
