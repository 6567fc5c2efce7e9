package ZalnoRo;

/**
 * The value of a column of the current row of a scope.
 */
public class ColumnHandler extends BaseHandler {
   private final Scope scope;
   private final int index;

   public ColumnHandler(Scope scope, int index) {
      this.scope = scope;
      this.index = index;
   }

   public Column getColumn() {
      return this.scope.getRows().getColumns()[this.index];
   }

   @Override
   public Object resolve(AbstractContext context, RowReader row) throws Exception {
      RowSet rows = this.scope.getRows();
      return rows.getPosition() < 0 || rows.getPosition() >= rows.getRowCount() ? null : rows.getValue(this.index);
   }

   @Override
   public Response getResponse(AbstractContext context) {
      Column c = this.getColumn();
      return new Response(c.getSize(), c.getBufferLength());
   }
}
