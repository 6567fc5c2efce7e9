/*
 * Holds one output column of a query and produces its value for each row. A column either wraps a
 * syntax expression, whose value resolve() computes once from the row context or from a literal,
 * or reads a position of each row set by setIndex() or bindMetadata(). Flags such as aggregate,
 * grouped or distinct are read from the parent expression, and setRowIndex() is forwarded to it.
 * Subclasses supply copy(), merge(), clear() and the text output, and withOrder() layers the
 * runtime state onto their copy. metadata must be set by resolve() or bindMetadata() before
 * describe() is called.
 */
package ZalnoRo;

import java.util.Date;
import java.util.List;

abstract public class AbstractColumn implements SelectColumn {

	public static String constTag = "@Const@";
	/**
	 * Position read from each row by evaluate(); -1 means unbound, and then a column without an
	 * expression evaluates to NULL_VALUE.
	 */
	private int index = -1;
	/**
	 * Position used by getSourceValue(); -1 makes it return null.
	 */
	private int sourceIndex = -1;
	private int rowIndex = -1;
	private Expression parent;
	/**
	 * Current value: fixed by resolve() for expression columns, replaced on each evaluate() for
	 * positional ones, and null before either.
	 */
	private Value value;
	private SyntaxNode expression;
	private String label;
	private String name;
	private String fullName;
	private StatementNode tableRef;
	private Column metadata;
	/**
	 * Set by resolve() so that a second call returns at once and keeps the first value and
	 * metadata.
	 */
	private boolean resolved = false;
	private boolean pseudoColumn = false;
	private SyntaxNode origin;
	/**
	 * Ordering position, -1 until setOrdinal() or withOrder() sets it.
	 */
	private int ordinal = -1;
	/**
	 * Set only through withOrder(); the constructor leaves it null.
	 */
	private QueryModel.OrderBy.Direction sortOrder;

	protected AbstractColumn(SyntaxNode origin, SyntaxNode expression, String alias, StatementNode vf, String name,
			String fullName, Expression parent) {
		this.expression = expression;
		this.origin = origin;
		this.label = alias;
		this.tableRef = vf;
		this.name = name;
		// A null fullName falls back to the table reference's qualifier, and stays null when there
		// is no table reference either.
		this.fullName = fullName == null ? vf == null ? null : vf.getQualifier() : fullName;
		this.parent = parent;
	}

	@Override
	public SelectColumn duplicate() throws Exception {
		// Keeps the current ordinal and sort order, so the copy matches this column in its
		// ordering as well.
		return withOrder(ordinal, sortOrder);
	}

	@Override
	public SelectColumn withOrder(int ordinal, QueryModel.OrderBy.Direction sortOrder) throws Exception {
		// Fields not set below, such as label, metadata and the resolved flag, are whatever the
		// subclass copy() gives; ordinal and sortOrder take the arguments, not this column's
		// values.
		AbstractColumn x = copy();
		x.value = value;
		x.sourceIndex = sourceIndex;
		x.rowIndex = rowIndex;
		x.index = index;
		x.origin = origin;
		x.ordinal = ordinal;
		x.sortOrder = sortOrder;
		return x;
	}

	private Column newMetadata(String name, int type, int precision) {
		// The index -1 and the empty strings leave the column unbound to any table; both the given
		// name and this column's own getName() are passed on.
		return new Column(-1, "", "", "", "", name, getName(), type, 0, precision, 0, 0, false, false, false,
				true, true, false, false, null, null,	null);
	}

	@Override
	public void bind(Object object) {
	}

	@Override
	public boolean isFrom(Object object) {
		if (object == null) {
			return false;
		}
		// Identity comparison with the syntax node the column came from; a null argument never
		// matches, even when origin is null.
		return origin == object;
	}

	@Override
	public boolean isFromAny(List<Object> os) {
		if (os == null) {
			return false;
		}
		for (Object o : os) {
			if (isFrom(o)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isColumnReference() {
		return Expressions.isColumnReference(expression);
	}

	@Override
	public SyntaxNode getOrigin() {
		return origin;
	}

	@Override
	public void setParent(Expression parent) {
		this.parent = parent;
	}

	protected void setLabel(String label) {
		this.label = label;
	}

	@Override
	public void setTableRef(StatementNode v) {
		tableRef = v;
		if (v != null && v.getQualifier() != null && v.getQualifier().length() > 0) {
			fullName = v.getQualifier();
		}
	}

	protected Expression getParent() {
		return parent;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public StatementNode getTableRef() {
		return tableRef;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getFullName() {
		return fullName;
	}

	@Override
	public boolean isAggregate() {
		// This flag and the others like it below are read from the parent expression, and are
		// false for a column without one.
		return getOwner() == null ? false : getOwner().isAggregate();
	}

	@Override
	public boolean isGrouped() {
		return getOwner() == null ? false : getOwner().isGrouped();
	}

	@Override
	public boolean isSorted() {
		return getOwner() == null ? false : getOwner().isSorted();
	}

	@Override
	public boolean hasExpression() {
		return expression != null;
	}

	@Override
	public boolean isWindowed() {
		return getOwner() == null ? false : getOwner().isWindowed();
	}

	@Override
	public boolean isNegated() {
		return getOwner() == null ? false : getOwner().isNegated();
	}

	@Override
	public boolean isDistinct() {
		return getOwner() == null ? false : getOwner().isDistinct();
	}

	@Override
	public void accept(EvaluationScope clc) {
	}

	@Override
	public boolean isNested() {
		return getOwner() == null ? false : getOwner().isNested();
	}

	@Override
	public Expression getOwner() {
		return parent;
	}

	@Override
	public Object getRawValue() {
		return value.getRawValue();
	}

	@Override
	public void assign(Object arg0) {
	}

	@Override
	public void update(Object arg0) {
		// Before resolve() or evaluate() has set a value, the update is dropped.
		if (value != null) {
			value.update(arg0);
		}
	}

	@Override
	public void resolve(ExecutionContext ctx) throws Exception {
		if (resolved) {
			return;
		}
		if (hasExpression()) {
			boolean managedGarbageCollection = ctx.getRowContext().isManagedCollection();
			// A column reference is looked up by name in the current row context and copied into a
			// LiteralValue; the precision recorded in metadata is the length of that value's text.
			if (isColumnReference()) {
				String colName = ((ColumnReference) expression).getName();
				ColumnValue v = ctx.getRowContext().getColumnValue(colName);
				value = new LiteralValue(v.getValue(), v.getLabel(), v.getType(), managedGarbageCollection);
				String name = value.toString();
				metadata = newMetadata(v.getName(), v.getType(), name.length());
			} else {
				// Otherwise the expression is taken as a literal. Its text, "<null>" when it has
				// none, is the value's label and, when the column has no name, the metadata name
				// too: a literal whose text is "42" gives metadata named "42" with precision 2.
				Literal yv = expression.getLiteral();
				String name = yv.asString("<null>");
				value = AbstractColumn.createValue(yv, name, managedGarbageCollection);
				String columnName = getName();
				if (columnName == null || columnName.length() == 0) {
					columnName = name;
				}
				metadata = newMetadata(columnName, yv.getTypeCode(), name.length());
			}
		}
		// The pseudo-column flag only ever turns on here: set earlier by setPseudoColumn(true), or
		// by metadata whose IsPseudoColumn property equals "true". Columns without an expression
		// keep whatever metadata bindMetadata() gave them.
		pseudoColumn = pseudoColumn
				|| metadata != null && TextUtil.equal(metadata.getProperty("IsPseudoColumn"), "true");
		resolved = true;
	}

	public static Value createValue(Literal yv, String name, boolean managedCollect) throws Exception {
		ValueType type = yv.getType();
		// The type code is passed as the precision argument of each LiteralValue. A null
		// underlying value stays null for boolean, date-time and number, a NULL type yields the
		// shared NULL_VALUE, and managedCollect is passed only for a date-time value that is not a
		// java.util.Date; every other branch passes false.
		int precision = yv.getTypeCode();
		if (type == ValueType.BOOLEAN) {
			return new LiteralValue(yv.getValue() == null ? null : yv.asBoolean(false), name, precision, false);
		} else if (type == ValueType.DATETIME) {
			Object o = yv.getValue();
			// A java.util.Date is wrapped in DateTime directly rather than converted through
			// asDateTime.
			if (o instanceof Date) {
				DateTime td = new DateTime((Date) o);
				return new LiteralValue(td, name, precision, false);
			}
			return new LiteralValue(yv.getValue() == null ? null : yv.asDateTime((DateTime) null), name, precision,
					managedCollect);
		} else if (type == ValueType.NUMBER) {
			return new LiteralValue(yv.getValue() == null ? null : yv.asNumber(0.0d), name, precision, false);
		} else if (type == ValueType.NULL) {
			return LiteralValue.NULL_VALUE;
		} else if (type == ValueType.STRING) {
			return new LiteralValue(yv.asString((String) null), name, precision,
					false);
		}
		return new LiteralValue(yv.getValue(), name, precision, false);
	}

	@Override
	public Value evaluate(Row row) throws Exception {
		// A pseudo-column with no row position has nothing to read from the row and yields
		// NULL_VALUE.
		if (isPseudoColumn() && index < 0) {
			return LiteralValue.NULL_VALUE;
		}

		// Positional columns read the row at index and keep the result in value, so isNull(),
		// getTypeCode() and compareValue() then describe the last row evaluated; expression
		// columns return the value from resolve(), null if it was never called.
		if (!hasExpression()) {
			if (index >= 0) {
				value = row.getValue(index);
			} else {
				return LiteralValue.NULL_VALUE;
			}
		}
		return value;
	}

	@Override
	public Value getSourceValue(Row row) throws Exception {
		// Null when sourceIndex is negative, the row is null or the row is too short: sourceIndex
		// 3 on a row of size 3 gives null, and on size 4 gives the last value.
		return (sourceIndex < 0 || row == null || row.size() <= sourceIndex) ? null : row.getValue(sourceIndex);
	}

	@Override
	public int compareValue(Value value, RowContext null_lowest) {
		// A missing value on either side decides the order without comparing values: both missing
		// gives 0, only this side missing gives Integer.MIN_VALUE + 1, whose negation is
		// Integer.MAX_VALUE without overflow, and only the argument missing gives
		// Integer.MAX_VALUE.
		if (this.value == null) {
			return value == null ? 0 : Integer.MIN_VALUE + 1;
		}
		return value == null ? Integer.MAX_VALUE : this.value.compareValue(value, null_lowest);
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setSourceIndex(int index) {
		sourceIndex = index;
	}

	@Override
	public int getSourceIndex() {
		return sourceIndex;
	}

	@Override
	public void setRowIndex(int index) {
		// With an owner the index is stored on the owner only, so getRowIndex() of this column
		// keeps returning its own field, -1 unless it was set while there was no owner.
		if (getOwner() != null) {
			getOwner().setRowIndex(index);
		} else {
			rowIndex = index;
		}
	}

	@Override
	public int getRowIndex() {
		return rowIndex;
	}

	@Override
	public boolean isNull() {
		return this.value == null ? true : value.isNull();
	}

	@Override
	public int getTypeCode() {
		// Before any value exists the type is reported as unresolved, and the join type below as
		// -99.
		return this.value == null ? TypeCodes.Kind.UNRESOLVED.code() : value.getTypeCode();
	}

	@Override
	public int getJoinType() {
		return this.value == null ? -99 : value.getJoinType();
	}

	@Override
	public void addRelationship(Relationship relationship, Relationship relationship2) {
	}

	@Override
	public List<Relationship> getRelationships() {
		return null;
	}

	/**
	 * Compare column.
	 */
	@Override
	public boolean isEquivalent(Expression o, ExecutionContext ctx) throws Exception {
		// A column reference matches only another column reference, and then only by name.
		if (o instanceof SelectColumn) {
			SelectColumn r = (SelectColumn) o;
			if (isColumnReference() || r.isColumnReference()) {
				if (isColumnReference() && r.isColumnReference()) {
					ColumnReference mine = (ColumnReference) getExpression();
					ColumnReference theirs = (ColumnReference) r.getExpression();
					return TextUtil.equal(mine.getName(), theirs.getName());
				} else {
					return false;
				}
			} else if (hasExpression() ^ r.hasExpression()) {
				return false;
			} else if (hasExpression()) {
				resolve(ctx);
				r.resolve(ctx);
				if (compareValue(r, ctx.getRowContext()) == 0) {
					return true;
				}
				return false;
			} else {
				// Without expressions the label and the table qualifier must match, which needs a
				// table reference on both columns; matching columns still go through the structure
				// check at the end.
				if (!TextUtil.equal(getLabel(), r.getLabel())) {
					return false;
				}
				if (!TextUtil.equal(getTableRef().getQualifier(), r.getTableRef().getQualifier())) {
					return false;
				}
			}
		} else {
			// Any other kind of expression must have the same display name before the structure
			// check.
			if (!TextUtil.equal(getDisplayName(), o.getDisplayName())) {
				return false;
			}
		}
		return ExpressionComparator.sameStructure(this, o, ctx);
	}

	@Override
	public void setBoundValue(Value value) {
	}

	@Override
	public Value getBoundValue() {
		return null;
	}

	@Override
	public String getDisplayName() {
		return getLabel();
	}

	@Override
	public SyntaxNode getExpression() {
		return expression;
	}

	@Override
	public Expression[] flatten() {
		return new Expression[] { this };
	}


	@Override
	public Column describe(int i, int length) {
		return new Column(i, metadata.getTable(),
				metadata.getQualifier(), metadata.getColumnName(),
				metadata.getReference(), metadata);
	}

	@Override
	public abstract void merge(SelectColumn context) throws Exception;

	@Override
	public abstract StringBuilder appendTo(StringBuilder buf) throws Exception;

	protected abstract AbstractColumn copy() throws Exception;

	@Override
	public abstract void clear();

	@Override
	public void bindMetadata(int ordinal, Column columnResponseMetaData) {
		// A "*" label is replaced by the reference name from the response metadata, which also
		// becomes the column's name, so the expanded column is named before the metadata below is
		// built.
		if (TextUtil.equal(getLabel(), "*")) {
			label = columnResponseMetaData.getReference();
			name = columnResponseMetaData.getReference();
		}
		index = ordinal;
		String fullName = getFullName();
		String table = null;
		String qualifier = null;
		// A projected column takes label, table and qualifier from the response. Any other column
		// does so only when its full name starts with the fixed prefix below; otherwise the table
		// comes from its own table reference, which must then be set, and the qualifier from its
		// full name.
		if (this instanceof QueryModel.ProjectedColumn) {
			label = columnResponseMetaData.getColumnName();
			table = columnResponseMetaData.getTable();
			qualifier = columnResponseMetaData.getQualifier();
		} else {
			boolean fromTable=TextUtil.isEmpty(fullName) || !fullName.startsWith("mq1234567890");
			if (fromTable) {
				table = getTableRef().getTable();
				qualifier = getFullName();
			} else {
				label = columnResponseMetaData.getColumnName();
				table = columnResponseMetaData.getTable();
				qualifier = columnResponseMetaData.getQualifier();
			}
		}
		// The display name here is the label, possibly just replaced above, and the ordinal has
		// also become the row position read by evaluate().
		metadata = new Column(columnResponseMetaData.getDataType(),
				table, qualifier,
				getDisplayName(), getName(),
				columnResponseMetaData);
	}

	@Override
	public boolean isPseudoColumn() {
		return pseudoColumn;
	}

	@Override
	public void setPseudoColumn(boolean pseudoColumn) {
		this.pseudoColumn = pseudoColumn;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public int getOrdinal() {
		return ordinal;
	}

	protected void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}

	@Override
	public QueryModel.OrderBy.Direction getSortOrder() {
		return sortOrder;
	}

}
