/*
 * Declares an empty interface; implementing it adds no methods or behavior.
 */
package ZalnoRo;

public interface Marker2 {
}
