/*
 * Marker interface that extends Source and adds no members.
 */
package ZalnoRo;

public interface ConfigurableSource extends Source {
}
