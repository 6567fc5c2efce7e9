package ZalnoRo;

/**
 * Row source whose columns are supplied by the caller.
 */
class ExpressionHolder extends RowSource
{
	public ExpressionHolder(QueryPlan plan,RowReader reader,ColumnInfo[] columns)
	{
		super(plan,reader);
		this.columns = columns;
	}
}
