/*
 * Runs each reference that reaches the inherited rewrite step through every registered filter that
 * accepts it, then hands the result to the base rewriter. Whether a filter accepts is decided from
 * a clause code computed for the reference and from the catalog, schema and table parsed out of
 * the reference's owner's owner. Matching filters are applied in the order they were added, and
 * each one receives the previous filter's output.
 */
package ZalnoRo;

import java.util.ArrayList;

/**
 * Rewrites references that match the registered filters. Exact filters replace the referenced
 * name with their alias; pattern filters alias unaliased references of the column list with
 * their own name.
 */
class ColumnFilterRewriter extends BaseRewriter {
	/**
	 * Kept in registration order, which is also the order rewrite applies matching filters, so a
	 * later filter sees the reference an earlier one produced.
	 */
	private ArrayList<RewriteFilter> filters = new ArrayList<>();

	public ColumnFilterRewriter() {}

	public void addExactFilter(String catalog, String schema, String table, String column, String alias) {
		ExactMatchFilter exactFilter = new ExactMatchFilter(catalog, schema, table, column, alias);
		filters.add(exactFilter);
	}

	public void addPatternFilter(String catalog, String schema, String table, String column) {
		PatternMatchFilter patternFilter = new PatternMatchFilter(catalog, schema, table, column);
		filters.add(patternFilter);
	}

	@Override
	protected Reference rewrite(Reference ref) throws Exception {
		// The filter set is chosen once, against the incoming reference. A filter is not matched
		// again after an earlier filter has replaced the reference.
		RewriteFilter[] matched = filtersFor(clauseFlags(ref), ref);

		for (RewriteFilter filter : matched) {
			ref = filter.rewrite(ref);
		}
		
		return super.rewrite(ref);
	}

	/**
	 * Collects the filters whose matches accepts this reference. A reference without an owner
	 * passes null to parse, and when no name parts come back, filters are tested with null
	 * catalog, schema and table and only the reference name.
	 */
	private RewriteFilter[] filtersFor(int clauseFlag, Reference ref) {
		ArrayList list = new ArrayList();
		int size = filters.size();
		ObjectNameParts nameParts = parser.parse(ref.getOwner() == null? null : ref.getOwner().getOwner());

		for (int i=0; i<size; i++) {
			RewriteFilter filter = filters.get(i);
			if (
				nameParts == null && filter.matches(clauseFlag, null, null, null, ref.getName()) ||
				nameParts != null && filter.matches(clauseFlag, nameParts.getCatalog(), nameParts.getSchema(), nameParts.getTable(), ref.getName())
			) {
				list.add(filter);
			}
		}

		return (RewriteFilter[]) list.toArray(new RewriteFilter[list.size()]);
	}

	/**
	 * The parser's clause list is checked first, using indexOf so equals decides, and a hit gives
	 * 1 regardless of clauseType. Otherwise the current clauseType picks the code, and any clause
	 * not listed leaves 0.
	 */
	private int clauseFlags(Reference ref) {
		int flags = 0; // 1 = column list, 3 = criteria, 4 = GROUP BY, 5 = HAVING, 6 = ORDER BY

		if (parser.getClauses().indexOf(ref) > -1) {
			flags = 1;
		}
		else if (clauseType == QueryClause.CRITERIA) {
			flags = 3;
		}
		else if (clauseType == QueryClause.ORDERBY) {
			flags = 6;
		}
		else if (clauseType == QueryClause.HAVING) {
			flags = 5;
		}
		else if (clauseType == QueryClause.GROUPBY) {
			flags = 4;
		}
			
		return flags;
	}

	class ExactMatchFilter extends RewriteFilter {
		private String catalog;
		private String schema;
		private String table;
		private String column;
		private String alias;

		public ExactMatchFilter(String catalog, String schema, String table, String column, String alias) {
			this.catalog =  catalog;
			this.schema = schema;
			this.table = table;
			this.column = column;
			this.alias = alias;
		}

		@Override
		protected boolean matches(int flags, String cat, String sch, String tbl, String col) {
			if (
				catalog != null && !StringUtils.sameValue(cat, catalog) ||
				schema != null && !StringUtils.sameValue(sch, schema) ||
				table != null && !StringUtils.sameValue(tbl, table) ||
				!StringUtils.sameValue(col, column)
			) {
				return false;
			}

			return true;
		}

		@Override
		protected Reference rewrite(Reference ref) {
			if (ref instanceof TableReference && !(ref instanceof ViewReference)) {
				if (ref.isAliased()) {
					ref = new TableReference(ref.getOwner(), alias, ref.getAliasName(), ref.getFlags());
				}
				else {
					ref = new TableReference(ref.getOwner(), alias, ref.getFlags());
				}
			}
			return ref;
		}
	}

	class PatternMatchFilter extends RewriteFilter {
		private String catalog;
		private String schema;
		private String table;
		private String column;

		public PatternMatchFilter(String catalog, String schema, String table, String column) {
			this.catalog =  catalog;
			this.schema = schema;
			this.table = table;
			this.column = column;
		}

		@Override
		protected Reference rewrite(Reference ref) {
			if (ref instanceof TableReference && !(ref instanceof ViewReference)) {
				if (!ref.isAliased()) {
					ref = new TableReference(ref.getOwner(), ref.getName(), ref.getName(), ref.getFlags());
				}
			}
			return ref;
		}

		@Override
		protected boolean matches(int flags, String cat, String sch, String tbl, String col) {
			if (
				flags == 1 &&
				(catalog == null || StringUtils.sameValue(cat, catalog)) &&
				(schema == null || StringUtils.sameValue(sch, schema)) && 
				(table == null || StringUtils.sameValue(tbl, table)) && 
				(column == null || StringUtils.sameValue(col, column))
			) {
				return true;
			}
			return false;
		}
	}
}
