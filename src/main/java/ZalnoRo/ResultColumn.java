package ZalnoRo;

/**
 * A select-list column of a query's result that a column of its source gives: its label, the
 * source column's name and the table that holds it; bound to the source column's metadata, it
 * describes the result's column.
 */
class ResultColumn extends AbstractColumn {
   ResultColumn(String label, StatementNode table, String name) {
      super(null, null, label, table, name, null, null);
   }

   /**
    * Takes over the positions another column of the same source was bound to.
    */
   @Override
   public void merge(SelectColumn other) {
      this.setIndex(other.getIndex());
      this.setSourceIndex(other.getSourceIndex());
   }

   /**
    * The column as a select list writes it: table.name AS label.
    */
   @Override
   public StringBuilder appendTo(StringBuilder buf) {
      buf.append(Strings.escapeName(this.getTableRef().getTable())).append('.').append(Strings.escapeName(this.getName()));
      return buf.append(" AS ").append(Strings.escapeName(this.getLabel()));
   }

   @Override
   protected AbstractColumn copy() {
      return new ResultColumn(this.getLabel(), this.getTableRef(), this.getName());
   }

   /**
    * Unbinds the column from the positions of a row.
    */
   @Override
   public void clear() {
      this.setIndex(-1);
      this.setSourceIndex(-1);
   }
}
