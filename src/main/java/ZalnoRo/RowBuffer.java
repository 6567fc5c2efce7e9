/*
 * Wraps a RowWriter together with a set of leading columns, and passes rows, flushes and row
 * batches straight to it.
 */
package ZalnoRo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class RowBuffer {
    RowWriter target;
    Column[] columns;

    public RowBuffer(RowWriter target, Column[] columns) {
        this.target = target;
        this.columns = columns;
    }

    public void appendRows(Column[] columns) {
        // Stored columns come first, e.g. 3 stored and 2 given make 5; the stored array is left
        // unchanged, so each call starts from it.
        List allColumns = new ArrayList(this.columns.length + columns.length);
        for (int i = 0; i < this.columns.length; i++) {
            allColumns.add(this.columns[i]);
        }
        for (int i = 0; i < columns.length; i++) {
            allColumns.add(columns[i]);
        }
        target.setColumns(allColumns);
    }

    public void addRow(ConnectionSettings row) {
        target.addRow(row);
    }

    public void flushRows() {
        target.flush();
    }

    public void writeRows(Vector rows) throws Exception {
        target.writeRows(rows);
    }
}
