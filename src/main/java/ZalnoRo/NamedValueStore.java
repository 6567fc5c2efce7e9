package ZalnoRo;

/**
 * A storage of named values.
 */
public interface NamedValueStore {

    /**
     * Stores a value with the given name.
     * @param name The name of the value.
     * @param value The value to be stored.
     */
    void put(String name, ThrowingAction value);

    /**
     * Returns the value stored with the given name.
     * @param name The name of the value.
     * @return The value.
     */
    ThrowingAction get(String name);

    /**
     * Removes the value stored with the given name.
     * @param name The name of the value.
     */
    void remove(String name);

    /**
     * Removes all values in the storage.
     */
    void clear();
}
