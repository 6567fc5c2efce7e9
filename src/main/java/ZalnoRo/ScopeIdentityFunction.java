/*
 * Implements SCOPE_IDENTITY: when the evaluation settings are a Connection, it finds the table of
 * the last insert, takes the first column whose metadata marks it unique and returns that column's
 * value from the first inserted row; in every other case, including any exception, it returns
 * null.
 */
package ZalnoRo;

import java.util.List;

class ScopeIdentityFunction extends AbstractFunction {
	
	public static final String FUNCTION_NAME = "SCOPE_IDENTITY";
	
	public ScopeIdentityFunction() {
		super(FUNCTION_NAME, 12, 0, 0);
	}
	
	@Override
	public Object evaluate(EvalContext ctx, Object[] args) throws Exception {
		Connection conn = null;
		ConnectionParameters settings = ctx.getSettings();
		if (settings instanceof Connection) {
			conn = (Connection) settings;
			InsertedRows tableRef = conn.getLastInsert();
			if (tableRef == null || Strings.isNullOrEmpty(tableRef.getTable())) {
				return null;
			}

			try {
				Column columns[] = settings.getColumns(tableRef.getCatalog(),
						tableRef.getSchema(), tableRef.getTable());
				for (int i = 0; columns != null && i < columns.length; i++) {
					if (columns[i].isUnique()){
						String uniqueColumnName = columns[i].getColumnName();
						List rows = tableRef.getRows();
						if(rows != null && rows.size() > 0
								&& uniqueColumnName != null) {
							// The row value is looked up under the lower-cased column name.
							return ((Event)rows.get(0)).getValue(uniqueColumnName.toLowerCase());
						}
					}
				}

			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
}
