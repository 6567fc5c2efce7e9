package ZalnoRo;

/**
 *
 * AlterTableAction
 *
 * Actions of an ALTER TABLE statement.
 */
public enum AlterTableAction
{
	/**
	 * Reordering these constants changes their ordinal() values.
	 */
	ADD_COLUMN,
	ALTER_COLUMN,
	DROP_COLUMN,
	RENAME_COLUMN,
	RENAME_TABLE,
	ADD_FOREIGN_KEY,
	DROP_CONSTRAINT,
	ADD_CONSTRAINT;
}
