/*
 * Defines an alter-table operation fixed to ADD_COLUMN, which passes its two flags to the
 * superclass in swapped order.
 */
package ZalnoRo;

public final class AddColumnOperation extends AlterTableOperation {
  public AddColumnOperation(NodeList<Value> params, boolean callProperty, boolean requireParen)
  {
    super(AlterTableAction.ADD_COLUMN, params, requireParen, callProperty, false);
  }
}
