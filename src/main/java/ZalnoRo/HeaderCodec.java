package ZalnoRo;

/**
 * The first field of a sequenced encoding, under tag 2.
 */
class HeaderCodec extends FieldCodec {
   HeaderCodec() {
      tag = 2;
   }
}
