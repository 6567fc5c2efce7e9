/*
 * Marker interface: a BaseListener subtype that adds no methods of its own.
 */
package ZalnoRo;

public interface SoapHandler extends BaseListener {
}
