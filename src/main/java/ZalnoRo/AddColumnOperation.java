package ZalnoRo;

public final class AddColumnOperation extends AlterTableOperation {
  public AddColumnOperation(NodeList<Value> params, boolean callProperty, boolean requireParen)
  {
    super(OperationKind.ADD_COLUMN, params, requireParen, callProperty, false);
  }
}
