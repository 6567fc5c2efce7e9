package ZalnoRo;

/**
 * A list of long values.
 */
class LongList extends ObjectList {
    /**
     * Returns the long value at the specified index of the list.
     *
     * @param index The index of the long value to return.
     * @return The long value at the specified index.
     */
    public long getLongAt(int index) {
        // Throws if the item at the index is not a Long, and unboxing fails on null.
        return (Long)items.get(index);
    }
}
