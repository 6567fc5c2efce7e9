/*
 * Row source over a plan and reader, using the given column array.
 */
package ZalnoRo;

class ExpressionHolder extends PlanRowSource
{
	public ExpressionHolder(QueryPlan plan,RowReader reader,Column[] columns)
	{
		super(plan,reader);
		this.columns = columns;
	}
}
