package ZalnoRo;

/**
 * A context-specific element [0]: tag class 160 (constructed) wraps an encoded element, tag class
 * 128 (primitive) stands alone with no contents.
 */
class Asn1Tagged extends Asn1Object {
   private final Asn1Data data;

   Asn1Tagged() {
      this(null);
   }

   Asn1Tagged(Asn1Data data) {
      this.data = data;
   }

   /** The class bits of the tag; the tag number is 0. */
   void setTagClass(int tagClass) {
      this.tag = tagClass;
   }

   @Override
   public void encode(Asn1Writer writer) throws CodedException {
      Asn1Writer temp = new Asn1Writer();
      if (data != null) data.encode(temp);
      temp.writeTag(this.tag);
      writer.write(temp.toByteArray());
   }

   /** Decodes the wrapped element from the contents. */
   @Override
   protected void decode() {
      if (data != null) {
         data.complete = false;
         data.decode(contents, 0);
      }
   }
}
