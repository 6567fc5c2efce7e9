/*
 * Forwards every RowReader call to a wrapped reader, so subclasses can override only the calls
 * they change. When no inner reader is set, each call returns a fixed fallback instead: false,
 * null, 0 or -1, and void calls do nothing. getPosition always returns -1 and never consults the
 * inner reader.
 */
package ZalnoRo;

public abstract class DelegatingCursor implements RowReader {
    /**
     * May remain null after the no-arg constructor, so each method checks it before forwarding.
     */
    protected RowReader inner;

    protected DelegatingCursor(RowReader inner){

        this.inner = inner;

    }

    /**
     * Leaves inner null, so every call returns its fallback until a subclass assigns inner.
     */
    protected DelegatingCursor() {

    }

    public RowReader getInner() {
        return this.inner;
    }

    /**
     * Returns -1 whether or not an inner reader exists, so a subclass that tracks position would
     * need to override it.
     */
    public int getPosition() throws Exception {
        return -1;
    }

    @Override
    public boolean hasNext() throws Exception {
        if (this.inner != null) {
            return this.inner.hasNext();
        } else {
            return false;
        }
    }

    @Override
    public boolean isEmpty() throws Exception {
        if (this.inner != null) {
            return this.inner.isEmpty();
        } else {
            return false;
        }

    }

    @Override
    public boolean isNullAt(int column) throws Exception {
        if (this.inner != null) {
            return this.inner.isNullAt(column);
        } else {
            return false;
        }
    }

    @Override
    public void reset() throws Exception {

        if (this.inner != null) {
            this.inner.reset();
        }
    }

    @Override
    public Column[] getColumns() throws Exception {
        if (this.inner != null) {
            return this.inner.getColumns();
        } else {
            return null;
        }
    }

    @Override
    public Object getValue(int column) throws Exception {
        if (this.inner != null) {
            return this.inner.getValue(column);
        } else {
            return null;
        }
    }

    @Override
    public Object getValueAt(int columnIndex, int rowIndex) throws Exception {
        if (this.inner != null) {
            return this.inner.getValueAt(columnIndex, rowIndex);
        }else {
            return null;
        }

    }

    @Override
    public int getColumnCount() {
        if (this.inner != null) {
            return this.inner.getColumnCount();
        }else {
            return 0;
        }
    }

    @Override
    public int getRowCount() throws Exception {

        if (this.inner != null) {
            return this.inner.getRowCount();
        }else {
            // Without an inner reader the count is -1, whereas getColumnCount gives 0.
            return -1;
        }
    }

    @Override
    public void setListener(RowFilter listener) {
        if (this.inner != null) {
            this.inner.setListener(listener);
        }
    }
}
