/*
 * Mutable holder of four boolean options; header and footer default to true.
 */
package ZalnoRo;

class FlagSet {
  public boolean includeHeader = true;
  public boolean includeFooter = true;
  public boolean quoted = false;
  public boolean strict = false;
}
