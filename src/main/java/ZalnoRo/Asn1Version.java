package ZalnoRo;

/**
 * The version number at the start of a sequence: an INTEGER, 0 unless set.
 */
class Asn1Version extends Asn1Integer {
}
