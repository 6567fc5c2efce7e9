package ZalnoRo;

/**
 * Base of the adapters; it holds nothing of its own.
 */
class AdapterBase {
}
