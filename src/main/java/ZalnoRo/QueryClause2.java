package ZalnoRo;

/**
 * QueryClause2
 * <p>
 * Identifies a clause of an SQL statement.
 */
public enum QueryClause2
{
	/**
	 * None - The null state.
	 */
	None,
	/**
	 * Where.
	 */
	Where,
	/**
	 * Join.
	 */
	Join,
	/**
	 * Grouping.
	 */
	Grouping,
	/**
	 * Having.
	 */
	Having,
	/**
	 * OrderBy.
	 */
	OrderBy,
	/**
	 * Limit.
	 */
	Limit,
	/**
	 * Offset.
	 */
	Offset,
	/**
	 * SubSelect.
	 */
	SubSelect,
	/**
	 * Union.
	 */
	Union,
	/**
	 * SelectListItem.
	 */
	SelectListItem,
	/**
	 * Full.
	 */
	Full
}
