package ZalnoRo;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * A decimal number given as its digits without a point, the count of them after the point, and
 * its sign.
 */
public class UnscaledDecimal {
   private final BigDecimal value;

   public UnscaledDecimal(String digits, int scale, boolean positive) {
      BigDecimal v = new BigDecimal(new BigInteger(digits), scale);
      this.value = positive ? v : v.negate();
   }

   /**
    * The number rounded (half up) to at most scale digits after the point and precision digits
    * in all.
    */
   public BigDecimal toBigDecimal(short precision, short scale) {
      BigDecimal v = this.value.scale() > scale ? this.value.setScale(scale, RoundingMode.HALF_UP) : this.value;
      return v.precision() > precision && precision > 0 ? v.round(new MathContext(precision, RoundingMode.HALF_UP)) : v;
   }
}
