/*
 * Marker interface adding no members to EventSink2, which it extends.
 */
package ZalnoRo;

public interface ValueHolder extends EventSink2 {}
