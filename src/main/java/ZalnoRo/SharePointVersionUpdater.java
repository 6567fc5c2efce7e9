package ZalnoRo;

import java.util.HashMap;
import java.util.Vector;

/**
 * Reads the versions of a SharePoint list item into the virtual table.
 */
public class SharePointVersionUpdater implements ResultListener, ODataObjectHandler {

	// Constants.

	/** The prefix for custom SharePoint columns in this connector's virtual tables. */
	private static final String PREFIX = "OData_";

	// Attributes.
	/** The operation context. */
	private ActionContext context;
	/** A structure for resolving column names to column ordinals. */
	private HashMap columnIndex;


	// Constructor.

	/**
	 * Creates a new instance of this class.
	 */
	public SharePointVersionUpdater() { }

	// ResultListener Members

	@Override
	public void execute(ActionContext value) throws CollectorException {
		// Instantiate the member fields.
		context = value;
		ODataJsonParser parser = new ODataJsonParser(this, false);

		// Set up the client with the parser.
		SharePointRestClient reader = new SharePointRestClient(context, parser);
		reader.initialize();

		// Validate the list name parameter.
		String originaltablename = context.getValue("originaltablename");
		if (StringUtils.isNullOrEmpty(originaltablename)) {
			throw SharePointMessages.formatError("SharePointException", "A list name must be specified.");
		}

		// Validate the Item Id parameter.
		String itemid = context.getValue("itemid");
		if (StringUtils.isNullOrEmpty(itemid)) {
			throw SharePointMessages.formatError("SharePointException", "A item id must be specified.");
		}

		// Initialize the flattened field lookup.
		columnIndex = new HashMap();
		int fieldCount = context.getValueCount("internalname");
		for (int i = 0; i < fieldCount; i++) {
			String k = StringUtils.normalize(context.getValueAt("internalname", i));
			// A name seen a second time is stored under name + "_id" so lookup and taxonomy fields
			// can route their id values there.
			if (columnIndex.containsKey(k)) {
				// A repeated name maps to the id column
				columnIndex.put(k + "_id", i);
			} else {
				columnIndex.put(k, i);
			}
		}

		// Get the item versions using the specified list name.
		reader.request(context, StringUtils.format(reader.getSiteUrl() + "/lists/getbytitle('{0}')/Items({1})/Versions", reader.escapeAll(new String[] {originaltablename, itemid})), "GET", null);

		// Throw an exception if there were issues reading through the response.
		if (parser.getError() != null) {
			// Parse errors are collected by the parser during the request and raised only after it
			// finishes.
			throw parser.getError();
		}

	}

	@Override
	public String getDefaultTag() {
		return null;
	}

	// ODataObjectHandler Members

	/**
	 * @see ODataObjectHandler#applyUpdate(ODataObject)
	 */
	@Override
	public void applyUpdate(ODataObject update) throws CollectorException {
		context.getTable().setUseColumnMap(true);

		// Set the columnIndex reference.
		context.getTable().setColumnMap(columnIndex);

		// Set the values.
		Vector values = new Vector();
		// The row has one slot per mapped column; columns the response does not supply stay null.
		values.setSize(columnIndex.size());
		for (int i = 0; i < update.names.size(); i++) {
			String fieldName = ODataNames.decodeName((String)update.names.get(i));
			Object value = update.values.get(i);
			setFieldValue(values, fieldName, value);
		}

		// Add the record to the virtual table.
		context.getTable().addRow(values);
		context.pushRecord();
	}

	/**
	 * A Field object can be represented in multiple custom types. Setting its values is different for each one.
	 *
	 * @param values The list of values
	 * @param fieldName The name of the field
	 * @param value The field's value
	 * @throws CollectorException
	 */
	private void setFieldValue(Vector values, String fieldName, Object value) throws CollectorException {
		int columnIndex = indexOfColumn(fieldName);

		// Fields with no matching requested column are ignored.
		if (columnIndex == -1) {
			// do nothing (field is not needed)

		} else if (value instanceof String) {
			// values if its a single property
			values.set(columnIndex, (String)value);

		} else if (value instanceof ODataObject) {
			ODataObject abstractUpdate = (ODataObject)value;
			if (abstractUpdate.isCollection) {
				// multi-value property
				String fieldType = stripParens(abstractUpdate.type);
				// Each element of a multi-value field is appended, so the column ends up with
				// values joined by semicolons.
				for (int i2 = 0; i2 < abstractUpdate.values.size(); i2++) {
					Object abstractValue2 = abstractUpdate.values.get(i2);
					if (abstractValue2 instanceof ODataObject) {
						setComplexValue(values, columnIndex, fieldName, fieldType, (ODataObject)abstractValue2);
					} else if (abstractValue2 instanceof String) {
						appendValue(values, columnIndex, (String)abstractValue2);
					}
				}
			}
			else {
				// value for single property type
				setComplexValue(values, columnIndex, fieldName, abstractUpdate.type, abstractUpdate);
			}
		}
	}

	/**
	 * Returns the value for a specified property from a raw abstract update object.
	 *
	 * @param name The property name
	 * @param fieldNames The names of all the properties on the object.
	 * @param fieldValues The values for each property in {@code fieldNames}
	 * @return The value for the specified property {@code name}
	 */
	private String findStringValue(String name, Vector fieldNames, Vector fieldValues) {
		if (fieldNames != null && fieldValues != null && fieldNames.size() == fieldValues.size()) {
			for (int i2 = 0; i2 < fieldNames.size(); i2++) {
				if (StringUtils.equalsIgnoreCase(name, (String)fieldNames.get(i2))) {
					Object v2 = fieldValues.get(i2);
					if (v2 instanceof String) {
						return (String)v2;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the text between the first pair of parentheses, or the string itself if there is none.
	 * @param s The string to remove parens.
	 * @return The string without parenthesis.
	 */
	private String stripParens(String s) {
		int p1 = s.indexOf("(");
		int p2 = s.indexOf(")");
		// With no matching pair, e.g. "SP.FieldUserValue", the string is returned unchanged;
		// "Collection(SP.FieldUserValue)" yields "SP.FieldUserValue".
		if (p1 < 0 || p2 < 0 || p1 >= p2) {
			return s;
		}
		return s.substring(p1 + 1, p2);
	}

	/**
	 * Get the index in columnIndex for the given column name
	 * @param originalName name of the column
	 * @return Index of columnIndex for the input column or -1
	 */
	private int indexOfColumn(String originalName) {
		int cIndex = -1;

		String columnName = originalName;
		// Custom columns arrive with the OData_ prefix, which is removed before matching the
		// configured names.
		if (columnName.startsWith(PREFIX)) {
			columnName = columnName.substring(PREFIX.length(), columnName.length());
		}

		String normalizedName = StringUtils.normalize(columnName);
		if (columnIndex.containsKey(normalizedName)) {
			cIndex = (Integer)columnIndex.get(normalizedName);
		}

		return cIndex;
	}

	/**
	 * Append a value to an existing one or set if it it's not set yet.
	 * @param values The list of values.
	 * @param columnIndex The index of the value to update.
	 * @param value The value to be added.
	 */
	private void appendValue(Vector values, int columnIndex, String value) {
		String currentValue = (String)values.get(columnIndex);
		if (currentValue == null) {
			values.set(columnIndex, value);
		} else {
			// Repeated values accumulate, e.g. "A" then "B" gives "A;B".
			values.set(columnIndex, currentValue + ";" + value);
		}
	}

	/**
	 * Sets the value for the specified column based on the property type it comes from.
	 *
	 * @param values The list of values
	 * @param columnIndex The index of the column to set
	 * @param fieldName The name of the field (as stored in virtual table)
	 * @param abstractType The type of the value
	 * @param abstractUpdate The value for that type to be analyzed.
	 */
	private void setComplexValue(Vector values, int columnIndex, String fieldName, String abstractType, ODataObject abstractUpdate) {
		if (StringUtils.equalsIgnoreCase("SP.ContentTypeId", abstractType)) {
			// ContentTypeId
			appendValue(values, columnIndex, findStringValue("StringValue", abstractUpdate.names, abstractUpdate.values));
		} else if (StringUtils.equalsIgnoreCase("SP.Taxonomy.TaxonomyFieldValue", abstractType)) {
			appendValue(values, columnIndex, findStringValue("Label", abstractUpdate.names, abstractUpdate.values));
			// The companion id column is filled only when the caller requested it as a repeated
			// internal name.
			int columnIndexId = indexOfColumn(fieldName + "_id");
			if (columnIndexId != -1) {
				appendValue(values, columnIndexId, findStringValue("WssId", abstractUpdate.names, abstractUpdate.values));
			}
		} else if (StringUtils.equalsIgnoreCase("SP.FieldUserValue", abstractType) || StringUtils.equalsIgnoreCase("SP.FieldLookupValue", abstractType)) {
			// User/Lookup
			appendValue(values, columnIndex, findStringValue("LookupValue", abstractUpdate.names, abstractUpdate.values));
			int columnIndexId = indexOfColumn(fieldName + "_id");
			if (columnIndexId != -1) {
				appendValue(values, columnIndexId, findStringValue("LookupId", abstractUpdate.names, abstractUpdate.values));
			}
		}
	}

}
