/*
 * Rewrites a query's COLUMNS list: function calls that are not aggregates and that
 * isSimpleExpression rejects are replaced by the column references in their arguments, and all
 * other entries are kept. The constructor gathers the root's table and value references once, for
 * expandExpression to qualify against. ColumnMatcher lets expandColumns skip an entry already
 * present, and replacing an aliased call also rebuilds the block's GROUP BY and HAVING.
 */
package ZalnoRo;

final class SelectColumnExpander extends BaseRewriter
{
	private final FunctionLibrary lib;
	private final StatementNode schema;
	private final ParsedStatement query;
	/**
	 * Table and value references of the query root, against which expandExpression qualifies the
	 * references it finds.
	 */
	private ExpressionList<Reference> filterableColumns;
	private final ColumnMatcher matcher = new ColumnMatcher();
	/**
	 * When true, an entry is added only if ColumnMatcher finds no equal table reference already in
	 * the output; when false every entry is added.
	 */
	private final boolean includeDuplicates;
	
	public SelectColumnExpander(FunctionLibrary lib, ParsedStatement query)
	{
		this(lib, query, true);
	}
	
	public SelectColumnExpander(FunctionLibrary lib, ParsedStatement query, boolean includeDuplicates)
	{
		this.lib = lib;
		this.query = query;
		this.schema = this.query.getRoot().getSchema();
		this.includeDuplicates = includeDuplicates;
		this.collectFilterableColumns();
	}
	
	private void collectFilterableColumns()
	{
		this.filterableColumns = new ExpressionList();
		
		for (Reference r : this.query.getRoot().getReferences())
		{
			if (r instanceof TableReference)
				this.filterableColumns.add(r);
			else if (r instanceof ValueReference)
				this.filterableColumns.add(r);
		}
	}
	
	/**
	 * Returns false only for a call the library reports as non-deterministic, or an operator with
	 * such a call inside; references, deterministic calls and unmatched expressions such as
	 * literals are simple. A deterministic call is accepted without checking its arguments.
	 */
	private boolean isSimpleExpression(Expression e, FunctionLibrary lib)
	{
		if (e instanceof TableReference)
			return true;
		if (e instanceof ValueReference)
			return true;
		if (e instanceof ColumnReference)
			return true;
		
		if (e instanceof ParenthesizedExpression)
		{
			ComparisonExpression pair = (ComparisonExpression)((ParenthesizedExpression)e).getInner();
			return isSimpleExpression(pair.getLeft(), lib) &&
				isSimpleExpression(pair.getRight(), lib);
		}
		
		if (e instanceof LogicalExpression)
		{
			LogicalExpression op = (LogicalExpression)e;
			return isSimpleExpression(op.getLeft(), lib) &&
				isSimpleExpression(op.getRight(), lib);
		}
		
		if (e instanceof UnaryExpression)
			return isSimpleExpression(((UnaryExpression)e).getOperand(), lib);
		
		if (e instanceof BinaryPredicate)
			return isSimpleExpression(((BinaryPredicate)e).getLeft(), lib) &&
				isSimpleExpression(((BinaryPredicate)e).getRight(), lib);
		
		if (e instanceof FunctionCall)
		{
			FunctionCall f = (FunctionCall)e;
			if (!lib.isDeterministic(this.schema, f))
				return false;
		}
		
		return true;
	}
	
	/**
	 * Expands the columns in the <code>COLUMNS</code> clause of a query source.
	 * @param list the column list
	 * @return the expanded list, or the given list if nothing was expanded
	 * @throws Exception if an error occurs
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected <T> ExpressionList<T> expandColumns(ExpressionList<T> list)
		throws Exception
	{
		// Only the COLUMNS clause is rewritten, and only when the clause stack is empty or its top
		// type is NONE; otherwise the list is returned untouched.
		if (this.clauseType != QueryClause.COLUMNS)
			return list;
		
		if (! this.clauseStack.empty() &&
			this.clauseStack.peek().type != QueryClause.NONE)
			return list;
		
		ExpressionList result = new ExpressionList();
		boolean changed = false;
		ExpressionList tmp = new ExpressionList();
		for (Object o : list)
		{
			// Here expand means keep the entry as it is: every non-call entry, every aggregate
			// call and every call isSimpleExpression accepts; the remaining calls are broken into
			// argument references.
			boolean expand = !(o instanceof FunctionCall);
			if (! expand && o instanceof FunctionCall)
			{
				if (ValueConverter2.isAggregate(((Reference)o).getColumn()))
					expand = true;
			}
			if (! expand && isSimpleExpression((Expression)o, this.lib))
				expand = true;
			
			if (expand)
			{
				if (this.includeDuplicates)
				{
					this.matcher.setReference((Reference)o);
					// tmp is cleared before each search, so an empty tmp after collectMatches
					// means no entry in result matches o.
					tmp.clear();
					ValueConverter2.collectMatches(result, tmp, this.matcher);
					if (0 == tmp.size())
						result.add((T)o);
				}
				else
					result.add((T)o);
				// Kept entries do not set changed, so a list with nothing to expand is returned as
				// the same object.
				continue;
			}
			// Example: a non-deterministic f(t.a, t.b) after a kept t.a adds only t.b when
			// duplicates are filtered and both are table references, giving [t.a, t.b].
			for (Reference r : expandExpression((Expression)o, this.filterableColumns, this.lib))
			{
				if (this.includeDuplicates)
				{
					this.matcher.setReference(r);
					tmp.clear();
					ValueConverter2.collectMatches(result, tmp, this.matcher);
					if (0 == tmp.size())
						result.add((T)r);
				}
				else
					result.add((T)r);
			}
			
			// The aliased call leaves the output, so GROUP BY and HAVING are run through
			// ClauseBuilder on a scratch block whose only column is o, and the rebuilt lists are
			// written back.
			if ((o instanceof Reference) && ((Reference)o).hasAlias())
			{
				QueryBlock block = this.block;
				
				if (block.getGroupBy().size() > 0)
				{
					ClauseBuilder db = new ClauseBuilder(null, null, QueryClause.GROUPBY);
					MutableQueryBlock x = new MutableQueryBlock(null);
					x.setTarget(new StatementNode(""));
					ExpressionList<Reference> gl = new ExpressionList();
					gl.add((Reference)o);
					x.setColumns(gl);
					x.setGroupBy(block.getGroupBy(), block.getGroupByModifiers());
					db.apply(x, null);
					((MutableQueryBlock)block).setGroupBy(x.getGroupBy(), block.getGroupByModifiers());
				}
				if (block.getHaving().size() > 0)
				{
					ClauseBuilder db = new ClauseBuilder(null, null, QueryClause.HAVING);
					MutableQueryBlock x = new MutableQueryBlock(null);
					x.setTarget(new StatementNode(""));
					ExpressionList<Reference> gl = new ExpressionList();
					gl.add((Reference)o);
					x.setColumns(gl);
					x.setHaving(block.getHaving());
					db.apply(x, null);
					block.setHaving(x.getHaving());
				}
			}
			
			changed = true;
		}
		
		return changed ? (ExpressionList<T>)result : list;
	}
	
	/**
	 * Collects references in order: a simple reference yields itself, a call its arguments'
	 * references, comparisons, predicates, logical and unary expressions their operands'
	 * references, and anything else nothing.
	 */
	private ExpressionList<Reference> expandExpression(Expression e, ExpressionList<Reference> columns, FunctionLibrary lib)
		throws Exception
	{
		ExpressionList result = new ExpressionList();
		
		if (e instanceof Reference)
		{            
			if (isSimpleExpression(e, lib))
			{
				result.add((Reference)e);
				return result;
			}
		}
		
		if (e instanceof FunctionCall)
		{
			FunctionCall fc = (FunctionCall)e;
			for (Object item : fc.getArguments())
			{
				for (Reference r : expandExpression((Expression)item, columns, lib))
				{
					result.add(r);
				}
			}
			return result;
		}
		
		if (e instanceof ParenthesizedExpression)
			e = ((ParenthesizedExpression)e).getInner();
		
		if (e instanceof ComparisonExpression)
		{
			ComparisonExpression pair = (ComparisonExpression)e;
				// Left-side references are added as found, while right-side ones are qualified
				// against the filterable columns.
				for (Reference r : expandExpression(pair.getLeft(), columns, lib))
				{
					result.add(r);
				}
				for (Reference r : expandExpression(pair.getRight(), columns, lib))
				{
					result.add(ReferenceUtils.qualify(r, columns));
				}
				return result;
		}
		
		if (e instanceof TableReference)
		{
			result.add(ReferenceUtils.qualify((TableReference)e, columns));
			return result;
		}
		
		if (e instanceof BinaryPredicate)
		{
			for (Reference r : expandExpression(((BinaryPredicate)e).getLeft(), columns, lib))
			{
				result.add(ReferenceUtils.qualify(r, columns));
			}
			for (Reference r : expandExpression(((BinaryPredicate)e).getRight(), columns, lib))
			{
				result.add(ReferenceUtils.qualify(r, columns));
			}
			return result;
		}
		
		if (e instanceof LogicalExpression)
		{
			for (Reference r : expandExpression(((LogicalExpression)e).getLeft(), columns, lib))
			{
				result.add(ReferenceUtils.qualify(r, columns));
			}
			for (Reference r : expandExpression(((LogicalExpression)e).getRight(), columns, lib))
			{
				result.add(ReferenceUtils.qualify(r, columns));
			}
			return result;
		}
		
		if (e instanceof UnaryExpression)
		{
			for (Reference r : expandExpression(((UnaryExpression)e).getOperand(), columns, lib))
			{
				result.add(ReferenceUtils.qualify(r, columns));
			}
			return result;
		}
		
		// Other expressions contribute no columns.
		return result;
	}
	
	/**
	 * Compares candidates with one stored reference; setReference must be called before each
	 * search, and the result is 0 for a match and -1 otherwise.
	 */
	static class ColumnMatcher<T extends Reference> implements Matcher
	{
		private Reference reference;
		
		public void setReference(Reference ref)
		{
			this.reference = ref;
		}
		
		/**
		 * Needs a table reference with equal table and column names and qualifiers both absent or
		 * equal in schema and table; a null item or unset reference never matches. Example:
		 * unqualified t.a against t.a qualified s.t gives -1.
		 */
		public int matchColumn(T item)
		{                
			if (null != item && null != this.reference)
			{                
				if (! (item instanceof TableReference))
					return -1;
				if (! StringUtils.equals(this.reference.getTableName(), item.getTableName()))
					return -1;
				if (! StringUtils.equals(this.reference.getColumn(), item.getColumn()))
					return -1;
				if (this.reference.getQualifier() == null && item.getQualifier() == null)
					return 0;
				if (this.reference.getQualifier() == null || item.getQualifier() == null)
					return -1;
				return StringUtils.equals(this.reference.getQualifier().getSchema(), item.getQualifier().getSchema()) &&
					StringUtils.equals(this.reference.getQualifier().getTable(), item.getQualifier().getTable()) ?
						0 : -1;
			}
			
			return -1;
		}

		@Override
		public int match(Candidate item)
		{
			return this.matchColumn((T)item);
		}
	}
}
