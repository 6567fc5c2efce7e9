/*
 * Walks a parsed query and appends to a shared list each table reference that a TableFilter
 * accepts, tagged as simple table, table-valued function, nested query, nested join or pivot
 * source. For every node, the filter decides separately whether to record it (matches, then
 * resolve) and whether to descend into it (shouldRecurse). Descent uses a fresh collector with the
 * same filter. Failures in a nested walk are rethrown as CollectorException carrying the source
 * message.
 */
package ZalnoRo;

final class TableCollector implements NodeVisitor {

	private final NodeList<StatementNode> tables;

	private final TableFilter filter;

	public TableCollector(NodeList<StatementNode> tables, TableFilter filter) {
		this.tables = tables;
		this.filter = filter;
	}

	@Override
	public void visit(StatementNode statement) throws CollectorException {
		if (statement.isSubquery()) {
			if (filter.matches(statement, TableKind.NestedQuery)) {
				tables.add(filter.resolve(statement, TableKind.NestedQuery));
			}
			if (filter.shouldRecurse(statement, TableKind.NestedQuery)) {
				QueryBlock query = statement.getQuery();
				// Nested results gather in a separate list that is appended only after the inner
				// walk finishes, so a failing inner walk adds none of its entries.
				NodeList collected = new NodeList<>();
				TableCollector visitor = new TableCollector(collected, filter);
				try {
					query.accept(visitor);
				} catch (Exception source) {
					throw new CollectorException("TableCollector", Strings.errorMessage(source));
				}
				tables.addAll(collected);
			}
		} else if (statement.isNestedJoin()) {
			if (filter.matches(statement, TableKind.NestedJoin)) {
				tables.add(filter.resolve(statement, TableKind.NestedJoin));
			}
			if (filter.shouldRecurse(statement, TableKind.NestedJoin)) {
				StatementNode query = statement.getNestedTable();
				NodeList collected = new NodeList<>();
				TableCollector visitor = new TableCollector(collected, filter);
				try {
					query.accept(visitor);
				} catch (Exception source) {
					throw new CollectorException("TableCollector", Strings.errorMessage(source));
				}
				tables.addAll(collected);
			}
		} else {
			// A node is recorded either as a table-valued function or as a simple table, never
			// both.
			if (!statement.isFunction() && filter.matches(statement, TableKind.SimpleTable)) {
				tables.add(filter.resolve(statement, TableKind.SimpleTable));
			}
			if (statement.isFunction() && filter.matches(statement, TableKind.TVF)) {
				tables.add(filter.resolve(statement, TableKind.TVF));
			}
			// Joined tables are tested only as SimpleTable; they are not checked for being
			// functions and are not recursed into.
			JoinItem joinItem = statement.getFirstJoin();
			while (joinItem != null) {
				StatementNode next = joinItem.getTable();
				if (filter.matches(next, TableKind.SimpleTable)) {
					tables.add(filter.resolve(next, TableKind.SimpleTable));
				}
				joinItem = joinItem.getNext();
			}
		}
		// The source element is visited by this same collector, so its entries follow this node's
		// entries in the list.
		if (statement.hasSource()) {
			visit(statement.getSource().getElement());
		}
		PivotClause pivot = statement.getPivot();
		if (pivot != null && !Strings.isNullOrEmpty(pivot.getTableName())) {
			StatementNode implicitQuery = StatementNode.fromTableName(pivot.getTableName());
			if (filter.matches(implicitQuery, TableKind.Pivot)) {
				tables.add(filter.resolve(implicitQuery, TableKind.Pivot));
			}
		}
	}

	@Override
	public void visit(ExpressionVisitor expr) throws CollectorException {
	}

	@Override
	public void visit(ValueVisitor value) throws CollectorException {
	}

	@Override
	public void visit(TableRef ref) throws CollectorException {
		if (ref instanceof SubqueryRef) {
			QueryBlock query = ((SubqueryRef)ref).getQuery();
			StatementNode stmt = new StatementNode(query, null);
			// The wrapper node exists only to ask the filter; the subquery itself is never
			// recorded here, and its tables go straight into this collector's list.
			if (!filter.shouldRecurse(stmt, TableKind.NestedQuery)) {
				return;
			}
			try {
				query.accept(this);
			} catch (Exception source) {
				throw new CollectorException("TableCollector", Strings.errorMessage(source));
			}
		} else if (ref instanceof SubqueryJoinRef) {
			QueryBlock query = ((SubqueryJoinRef)ref).getQuery();
			StatementNode stmt = new StatementNode(query, null);
			if (!filter.shouldRecurse(stmt, TableKind.NestedQuery)) {
				return;
			}
			try {
				query.accept(this);
			} catch (Exception source) {
				throw new CollectorException("TableCollector", Strings.errorMessage(source));
			}
		}
	}
}
