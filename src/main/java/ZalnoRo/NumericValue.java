package ZalnoRo;

/**
 * SQL_NUMERIC_STRUCT as the application wrote it: precision, scale, sign (1 positive, 0
 * negative) and the unscaled value in 16 bytes, least significant first.
 */
public class NumericValue {
   public byte precision;
   public byte scale;
   public byte sign;
   public byte[] val = new byte[16];
}
