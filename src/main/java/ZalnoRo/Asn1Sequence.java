package ZalnoRo;

/**
 * Sequence of a version, an object id and a tagged element, encoded under tag 48.
 */
class Asn1Sequence extends Asn1Object {
   Asn1Version firstElement = new Asn1Version();
   Asn1ObjectId secondElement = new Asn1ObjectId();
   Asn1Tagged thirdElement;

   @Override
   public void encode(Asn1Writer writer) throws CodedException {
      Asn1Writer temp = new Asn1Writer();
      this.firstElement.encode(temp);
      this.secondElement.encode(temp);
      this.thirdElement.encode(temp);
      // The three children are encoded into a temporary writer first, so the writer can apply the
      // sequence tag to their full contents.
      temp.writeTag(this.tag);
      writer.write(temp.toByteArray());
   }

   public Asn1Sequence() {
      this.tag = 48;
      this.thirdElement = new Asn1Tagged();
      // This constructor sets tag class 128, while the data constructor below sets 160.
      this.thirdElement.setTagClass(128);
   }

   public Asn1Sequence(Asn1Data data) {
      this.tag = 48;
      this.thirdElement = new Asn1Tagged(data);
      this.thirdElement.setTagClass(160);
   }

   // Each element is decoded in turn; stops early while an element is still incomplete
   @Override
   protected int decode(byte[] buffer, int offset) {
      int retVal = this.firstElement.decode(buffer, offset);
      if (!this.firstElement.complete) {
         return retVal;
      } else {
         retVal = this.secondElement.decode(buffer, retVal);
         if (!this.secondElement.complete) {
            return retVal;
         } else {
            retVal = this.thirdElement.decode(buffer, retVal);
            // Each element continues at the offset the previous one returned.
            return !this.thirdElement.complete ? retVal : this.decodeContent(buffer, retVal);
         }
      }
   }
}
