/*
 * ISNULL function node. Its result type is fixed from the first argument's type, and non-null
 * results are converted to that type.
 */
package ZalnoRo;

import java.util.List;

final class IsNullFunction extends FunctionNode
{
	private Response resolvedType;

	public IsNullFunction(FunctionCall call, List<Handler> args)
	{
		super(call, "ISNULL", args);
	}

	/**
	 * A null from the base evaluation is returned as is. Any other value is converted through the
	 * schema to the first argument's data type and size.
	 */
	@Override
	public Object evaluate(AbstractContext context, RowReader reader) throws Exception
	{
		Object p = super.evaluate(context, reader);
		if(p == null)
			return null;
		Response resp = resolveType(context);
		return  context.getSchema().convert(p, resp.dataType, resp.size, null);
	}

	/**
	 * Resolves the type once and caches it for later calls.
	 */
	@Override
	public Response resolveType(AbstractContext context) throws Exception
	{
		if(resolvedType == null)
			resolvedType = getArgument(0).resolveType(context);
		return resolvedType;
	}
}
