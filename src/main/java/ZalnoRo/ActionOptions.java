package ZalnoRo;

/**
 * The options a bulk write runs with (InsertOptions, UpdateOptions, DeleteOptions).
 */
public interface ActionOptions {
}
