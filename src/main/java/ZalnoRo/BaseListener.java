package ZalnoRo;

/**
 * The events every response listener takes: named flags that a transfer reports.
 * A listener takes the events it needs; the others pass by.
 */
public interface BaseListener {
   default void onFlags(String name, boolean[] flags) {
   }
}
