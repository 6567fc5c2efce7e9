/*
 * Exposes two string arrays: names and aliases.
 */
package ZalnoRo;

public interface FieldNameSource {
   String[] getNames();

   String[] getAliases();
}
