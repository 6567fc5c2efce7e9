/*
 * Interface for a named digest that takes bytes and finishes into a caller's array.
 */
package ZalnoRo;

interface Digest {
   String getAlgorithm();

   void update(byte[] data);

   void finish(byte[] output);
}
