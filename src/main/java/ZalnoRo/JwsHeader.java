package ZalnoRo;

import java.util.Vector;

/**
 * The JOSE header of a signed JSON Web Token: its algorithm ("alg") before the fields that
 * JoseHeader writes.
 */
class JwsHeader extends JoseHeader {
   private final String algorithm;

   JwsHeader(String algorithm) {
      this.algorithm = algorithm;
   }

   @Override
   protected void collateHeaders(Vector data) {
      addHeaderField(data, "alg", this.algorithm, 2);
   }
}
