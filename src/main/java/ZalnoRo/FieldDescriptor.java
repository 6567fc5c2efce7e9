package ZalnoRo;

/**
 * Holds the descriptive settings of a field.
 */
public class FieldDescriptor {

	// Attributes.
	/** Indicates whether the instance is enabled. */
	private boolean enabled = false;
	/** The name of the field. */
	private String name;
	/** The label. */
	private String label;
	/** The description of the field. */
	private String description;
	/** The collection of item strings. */
	private String[] items;

	// Properties.
	public boolean isEnabled() { return enabled; }
	public String getName() { return name; }
	public String getLabel() { return label; }
	public String getDescription() { return description; }
	/**
	 * The array is returned and stored by reference, so changes by the caller affect this
	 * descriptor.
	 */
	public String[] getItems() { return items; }

	// Modifiers.
	public void setEnabled(boolean value) { enabled = value; }
	public void setName(String value) { name = value; }
	public void setLabel(String value) { label = value; }
	public void setDescription(String value) { description = value; }
	public void setItems(String[] values) { items = values; }

}
