/*
 * Declares a row source type that adds no members to BaseSource.
 */
package ZalnoRo;

public interface RowSource extends BaseSource {
}
