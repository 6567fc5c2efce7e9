package ZalnoRo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Helper API for manipulating lists of alternating name/value strings.
 *
 * <p>A name-value list is a flat {@code List<String>} in which the name at
 * index {@code i} corresponds to the value at index {@code i + 1}.
 */
public class NameValueListUtil {

	// Constants.

	// Prefix under which a name is looked up a second time when it is not found.
	private static final String OTHER_PREFIX = "OTHER:";
	private static String[] EMPTY = new String[0];

	// Static APIs.

	/**
	 * Merge values from a hashtable into a name-value list.
	 *
	 * @param list Optional existing name-value list; if {@code null}, a new list is created.
	 * @param values Hashtable with keys and values to merge into {@code list}.
	 * @return The merged list (caller-supplied or newly created).
	 */
	public static List<String> mergeInto(List<String> list, Hashtable values) {
		// process list
		boolean modifyInPlace = (list != null && list.size() > 0);
		
		if (values != null && values.size() > 0) {
			if (list == null) {
				list = new ArrayList<String>(values.size() * 2);
				}

			Enumeration e = values.keys();
			while (e.hasMoreElements()) {
				String key = (String)e.nextElement();
				String value = (String)values.get(key);

				if (modifyInPlace) {
					int ix = indexOfName(list, key, false);
					if (ix > -1) {
						// The value sits right after its name, so a match at index ix is updated
						// at ix + 1.
						list.set(ix + 1, value);
						continue;
						}
					}
				list.add(key);
				list.add(value);
				}
			}
		return list;
		}

	/**
	 * Finds the value for the specified field in a name-value list. If not found, returns {@code null}.
	 *
	 * @param list The list to search.
	 * @param name The field name to find the value for.
	 * @return The field value or {@code null} if not found.
	 */
	public static String lookupValue(List<String> list, String name) {
		if (list == null) {
			return null;
			}
		
		// else search the list
		int ixName = indexOfName(list, name, true);
		if (ixName > -1) {
			return list.get(ixName + 1);
			}
		
		return null;
		}

	/**
	 * Gets a name-value list of parameters for a given Column.
	 *
	 * @param ci The column info to gather parameters from.
	 * @return List of parameters for the column info, or {@code null} when {@code ci} is {@code null}.
	 */
	public static List<String> getParamList(Column ci) {
		if (ci == null) {
			return null;
			}
		return ci.getValues();
		}

	/**
	 * Convert a name-value list to a parallel {@code String[]} of names.
	 *
	 * @param list The name-value list to convert.
	 * @return {@code String[]} containing only the names extracted from {@code list}.
	 */
	public static String[] toStringArray(List<String> list) {
		// Set up vars
		String[] paramNames = null;
		
		// Process list
		if (list != null) {
			// An odd-length list drops its trailing name, since the array holds size / 2 entries
			// and the loop would overrun; lists must have even length.
			paramNames = new String[list.size() / 2];
			for (int i = 0; i < list.size(); i += 2) {
				paramNames[i / 2] = list.get(i);
				}
			}
		
		// A null list yields the shared empty array rather than null.
		return (paramNames == null ? EMPTY : paramNames);
		}

	/**
	 * Extract all parameters from a Column instance as a flat list of name-value pairs.
	 *
	 * @param ci The Column to read parameters from.
	 * @return List that contains alternating names and values as a flat list.
	 */
	public static List<String> flatten(Column ci) {
		String[] names = ci.getPropertyNames();
		List<String> parList = new ArrayList<String>(names.length * 2);
		
		for (String name : names) {
			parList.add(name);
			parList.add(ci.getProperty(name));
			}
		return parList;
		}

	/**
	 * Reduce seven boolean flags into a single packed byte value.
	 *
	 * @param readable True if the column is readable.
	 * @param updatable True if the column is updatable.
	 * @param required True if the column is required.
	 * @param rejectOnUpdate True if the column cannot get selected on create/update.
	 * @param key True if the column is a primary key.
	 * @param varcharType True if the column can contain variable length data.
	 * @param autoincrement True if the column has an auto increment value.
	 * @return byte that contains all flags in compressed form.
	 */
	public static byte packFlags(boolean key, boolean required, boolean hidden, boolean unique,
			boolean nullable, boolean readOnly, boolean autoincrement) {
		
		// Bit layout as Column reads it: key 1, required 2, hidden 4, unique 8, nullable 0x10,
		// read-only 0x20, autoincrement 0x40; the top bit is never set.
		byte flags = 0;

		if (key == true) {
			flags |= 1;
			}
		if (required == true) {
			flags |= 2;
			}
		if (hidden == true) {
			flags |= 4;
			}
		if (unique == true) {
			flags |= 8;
			}
		if (nullable == true) {
			flags |= 0x10;
			}
		if (readOnly == true) {
			flags |= 0x20;
			}
		if (autoincrement == true) {
			flags |= 0x40;
			}
	
		return flags;
		}

	/**
	 * Convert an array of arbitrary {@link Column} instances to an array of {@link Column} items.
	 *
	 * @param cis Array of {@link Column} instances to convert.
	 * @return Array of {@link Column} instances mapping to {@code cis}.
	 */
	public static Column[] toColumnMetaArray(Column[] cis) {
		if (cis == null) {
			return new Column[0];
			}
		
		// Otherwise, build the array for the given cis array.
		Column[] metas = new Column[cis.length];
		for (int i = 0; i < cis.length; i++) {
			if (cis[i] instanceof Column) {
				metas[i] = cis[i];
				}
			else {
				metas[i] = new Column(cis[i].getDataType(), cis[i].getTable(), cis[i]
					.getTable(), cis[i].getColumnName(), cis[i].getColumnName(), cis[i]);
				}
			}
		return metas;
    	}

	/**
	 * Convert an arbitrary {@link Column} instance to a {@link Column} item.
	 *
	 * @param ci {@link Column} instance to convert.
	 * @return {@link Column} instance representing {@code ci}.
	 */
	public static Column toColumnMeta(Column ci) {
		if (ci == null) {
			return null;
			}
		
		if (ci instanceof Column) {
			return ci;
			}
		
		// else...
		Column meta = new Column(ci.getDataType(), ci.getTable(), ci.getTable(),
			ci.getColumnName(), ci.getColumnName(), ci);
		return meta;
		}

	// Private Helper APIs.
	/** Gets the index of a specific named field in a name-value list.
	 * @param list The list to search for the specified name.
	 * @param name The name to find.
	 * @param checkOther If true, also check for other name by prefixing OTHER: to {@code name}.
	 * @return int index of the item in the list, or -1 if not found.
	 */
	private static int indexOfName(List<String> list, String name, boolean checkOther) {
		
		// Do simple indexOf if there's a hope of finding this thing.
		if ((list != null) && (name != null)) {
			// Loop through even indexed elements (all names) looking for a match.
			int iSize = list.size();
			// Only even positions hold names, so values are never compared against the search
			// name.
			for (int i = 0; i < iSize; i += 2) {
				// Look for a match, ignoring case
				if (name.equalsIgnoreCase(list.get(i))) {
					return i;
					}
				}
			
			// Check for the other name if this is a "checkOther".
			if (checkOther && !hasPrefixIgnoreCase(name, OTHER_PREFIX)) {
				return indexOfName(list, OTHER_PREFIX + name, false);
				}
			}

		// Returns -1 until we break above with valid index.
		return -1;
		}

	/** Case-insensitive check for a string prefix in another string.
	 * 
	 * @param input The input string to check against for prefix.
	 * @param prefix The prefix to check for.
	 * @return {@code true} if {@code input} is longer than {@code prefix}, contains a colon and starts with {@code prefix} (case-insensitive); otherwise {@code false}.
	 */
	private static boolean hasPrefixIgnoreCase(String input, String prefix) {
		// Do sanity check.
		if ((input == null) || (prefix == null)) {
			return false;
			}

		// If the input can't possibly have the prefix, return false right there.
		if (input.length() <= prefix.length()) {
			return false;
			}
		
		// Make sure there is a colon in the input.
		if (input.indexOf(":") == -1) {
			return false;
			}
		
		// At this point, we can do the regionMatches call and return it directly.
		// Note that we check the same length region as prefix's length.
		return input.regionMatches(true, 0, prefix, 0, prefix.length());
		}
	
	}
