/*
 * Defines list columns from indexed context properties (ColumnName, DisplayName, DefaultValue,
 * ColumnType and others, all at the same index i) and applies them to the list named by the "list"
 * property through a ListManager. Each column is added first, and then configured through its
 * index, which is the last position. Service errors are recorded as a failure result. Collector
 * errors are rethrown unless their message contains the all-zero code marker. The context then
 * receives a Success result and is completed.
 */
package ZalnoRo;

import java.util.HashMap;

public class ColumnListCommand implements RecordProcessor
{
	@Override
	public String getSchemaName()
	{
		return null;
	}

	@Override
	public void execute(ActionContext ctx) throws CollectorException
	{
		ListManager m = new ListManager(this);
		SharePointUtils.prepare(ctx, m);
		String listName = ctx.getProperty("list");
		int fieldCount = ctx.getCount("ColumnName");
		int index;
		String binding;
		String columnType;

		for(int i=0;i < fieldCount;i++)
		{
			binding = ctx.getItem("ColumnName",i);
	        m.addColumn();
			// The new column is always last, so its index is count minus one.
			index = m.getColumnCount() -1;
			m.setColumnName(index,binding);

			// DisplayName falls back to the column name when blank.
			m.setDisplayName(index, (StringUtils.isNullOrEmpty(ctx.getItem("DisplayName",i)) ? binding :
			                ctx.getItem("DisplayName",i)));

			if(!StringUtils.isNullOrEmpty(ctx.getItem("DefaultValue",i)))
				m.setDefaultValue(index,ctx.getItem("DefaultValue",i));
			if(!StringUtils.isNullOrEmpty(ctx.getItem("ColumnType",i)))
			{
				columnType = ctx.getItem("ColumnType",i);
				m.setColumnType(index, SharePointUtils.parseColumnType(columnType));
			}

			// Optional settings are applied only when present. The conversion helpers get 2000 or
			// false as their second argument.
			if(!StringUtils.isNullOrEmpty(ctx.getItem("MaxLength",i)))
				m.setMaxLength(index, StringUtils.toInt(ctx.getItem("MaxLength",i), 2000));

			if(!StringUtils.isNullOrEmpty(ctx.getItem("PrimaryKey",i)))
			    m.setPrimaryKey(index, StringUtils.toBoolean(ctx.getItem("PrimaryKey",i), false));

			if(!StringUtils.isNullOrEmpty(ctx.getItem("ReadOnly",i)))
			    m.setReadOnly(index, StringUtils.toBoolean(ctx.getItem("ReadOnly",i), false));

			if(!StringUtils.isNullOrEmpty(ctx.getItem("Required",i)))
			    m.setRequired(index, StringUtils.toBoolean(ctx.getItem("Required",i), false));

			m.setPrecision(index, 0);
		}

		try
		{
			m.applyTo(listName);
			m.setWarning(new ConfigException("500", "SuccessWithError"));
		}
		catch(ServiceException ex)
		{
			SharePointUtils.handleServiceError(ctx, m, ex);
			SharePointUtils.setFailureResult(ctx, ex);
		}
		catch(CollectorException ex)
		{
			if(StringUtils.contains(StringUtils.getMessage(ex),"[0x00000000]",true))
			{
				// an all-zero error code is not treated as a failure
				;
			}
			else
			{
				SharePointUtils.handleError(ctx, m, ex);
				throw ex;
			}
		}

		// Any pending output is marked processed with an empty map before the result is set.
		if(ctx.getOutput().hasPending())
		{
			ctx.getOutput().markProcessed(new HashMap());
		}
		ctx.setOutput("Result", "Success");
		ctx.complete();
	}
}
