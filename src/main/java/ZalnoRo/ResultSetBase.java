package ZalnoRo;

/**
 * ResultSetBase
*/
public class ResultSetBase extends ResultSetImpl
{
	/**
	 * ResultSetBase
	 */
	public ResultSetBase ()
	{
		// Adds no state or behaviour of its own beyond ResultSetImpl.
		super ();
	}

	/**
	 * A result set of the plan's rows that the engine fetches in the context, with the settings.
	 */
	public ResultSetBase (QueryEngine executor, Connection service, ActionContext context, java.util.Hashtable settings, ExecutionPlan plan, PlanContext query, Object options, int opLevel)
	{
		super (executor, service, context, settings, plan, query, options, opLevel);
	}
}
