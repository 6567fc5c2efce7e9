package ZalnoRo;

/**
 * The last field of a sequenced encoding, under tag 3.
 */
class TrailerCodec extends FieldCodec {
   TrailerCodec() {
      tag = 3;
   }
}
