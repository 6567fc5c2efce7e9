package ZalnoRo;

/**
 * <p>ProviderSettings class.</p>
 * <p> Holds a set of string, numeric and boolean settings that can be reset and copied from another instance.</p>
 */
public class ProviderSettings implements Cloneable {
    /**
     * Each string setting lives in its own buffer that is created once and then cleared or
     * overwritten, never replaced, so a reference to a buffer stays valid for the life of the
     * instance.
     */
    private StringBuilderBuffer name = new StringBuilderBuffer();

    private StringBuilderBuffer description = new StringBuilderBuffer();

    private StringBuilderBuffer title = new StringBuilderBuffer();

    private StringBuilderBuffer company = new StringBuilderBuffer();

    private StringBuilderBuffer product = new StringBuilderBuffer();

    private StringBuilderBuffer copyright = new StringBuilderBuffer();

    private StringBuilderBuffer version = new StringBuilderBuffer();

    private StringBuilderBuffer keywords = new StringBuilderBuffer();

    private StringBuilderBuffer library = new StringBuilderBuffer();

    private StringBuilderBuffer configuration = new StringBuilderBuffer();

    private StringBuilderBuffer author = new StringBuilderBuffer();

    private StringBuilderBuffer date = new StringBuilderBuffer();

    private StringBuilderBuffer output = new StringBuilderBuffer();

    private StringBuilderBuffer input = new StringBuilderBuffer();

    private StringBuilderBuffer connector = new StringBuilderBuffer();

    private StringBuilderBuffer operation = new StringBuilderBuffer();

    /**
     * Numeric and boolean settings are plain fields; reset puts them back to zero or false.
     */
    private int count;

    private boolean enabled;

    private StringBuilderBuffer assembly = new StringBuilderBuffer();

    private StringBuilderBuffer listInfo = new StringBuilderBuffer();

    private boolean active;

    private long timestamp;

    private int size;

    private StringBuilderBuffer category = new StringBuilderBuffer();

    private boolean hidden;

    private StringBuilderBuffer label = new StringBuilderBuffer();

    private int position;

    private StringBuilderBuffer comment = new StringBuilderBuffer();

    /**
     * <p>Constructor for ProviderSettings.</p>
     * 
     * Initializes the ProviderSettings with the reset method
     */
    public ProviderSettings() {
        // Every new instance starts from the same state as after reset, so a fresh instance and a
        // reset one cannot be told apart.
        reset();
    }

    /**
     * Resets the provider settings.
     */
    public void reset() {
        // This sets every field back to its Java default and clears every buffer. A field added to
        // the class must be added here too, or it keeps its old value across a reset.
        count = 0;
        enabled = false;
        active = false;
        timestamp = 0L;
        size = 0;
        hidden = false;
        position = 0;
        // Buffers are cleared in place rather than replaced, so anything that holds a buffer sees
        // the emptied value.
        name.clear();
        description.clear();
        title.clear();
        company.clear();
        product.clear();
        copyright.clear();
        version.clear();
        keywords.clear();
        library.clear();
        configuration.clear();
        author.clear();
        date.clear();
        output.clear();
        input.clear();
        connector.clear();
        operation.clear();
        assembly.clear();
        listInfo.clear();
        category.clear();
        label.clear();
        comment.clear();
    }

    /**
     * Gets the name.
     * 
     * <p> Returns the name
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getName() {
        // Each string getter returns whatever the buffer holds right now; after reset this is the
        // cleared buffer's value.
        return name.getValue();
    }

    /**
     * Sets the name.
     * 
     * <p> Sets the value of the name buffer
     * 
     * @param value a {@link java.lang.String} object.
     */
    public void setName(String value) {
        // Each string setter writes into the existing buffer instead of swapping it for a new one.
        name.setValue(value);
    }

    /**
     * Gets the description.
     * 
     * <p> Returns the description
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getDescription() {
        return description.getValue();
    }

    /**
     * Sets the description.
     * 
     * <p> Sets the value of the description buffer
     * 
     * @param value a {@link java.lang.String} object.
     */
    public void setDescription(String value) {
        description.setValue(value);
    }

    /**
     * Gets the title.
     * 
     * <p> Returns the title
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getTitle() {
        return title.getValue();
    }

    /**
     * Sets the title.
     * 
     * <p> Sets the value of the title buffer
     * 
     * @param value a {@link java.lang.String} object.
     */
    public void setTitle(String value) {
        title.setValue(value);
    }

    /**
     * Gets the company.
     * 
     * <p> Returns the company
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getCompany() {
        return company.getValue();
    }

    /**
     * Sets the company.
     * 
     * <p> Sets the value of the company buffer
     * 
     * @param value a {@link java.lang.String} object.
     */
    public void setCompany(String value) {
        company.setValue(value);
    }

    /**
     * Gets the product name.
     * 
     * <p> Returns the product
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getProduct() {
        return product.getValue();
    }

    /**
     * Sets the product.
     * 
     * <p> Sets the value of the product buffer
     * 
     * @param value a {@link java.lang.String} object.
     */
    public void setProduct(String value) {
        product.setValue(value);
    }

    /**
     * Gets the copyright.
     * 
     * <p> Returns the copyright
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getCopyright() {
        return copyright.getValue();
    }

    /**
     * Sets the copyright.
     * 
     * <p> Sets the value of the copyright buffer
     * 
     * @param value a {@link java.lang.String} object.
     */
    public void setCopyright(String value) {
        copyright.setValue(value);
    }

    /**
     * Gets the version.
     * 
     * <p> Returns the version
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getVersion() {
        return version.getValue();
    }

    /**
     * Sets the version.
     * 
     * <p> Sets the value of the version buffer
     * 
     * @param value a {@link java.lang.String} object.
     */
    public void setVersion(String value) {
        version.setValue(value);
    }

    /**
     * Gets the keywords.
     * 
     * <p> Returns the keywords
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getKeywords() {
        return keywords.getValue();
    }

    /**
     * Sets the keywords.
     * 
     * <p> Sets the value of the keywords buffer
     * 
     * @param value a {@link java.lang.String} object.
     */
    public void setKeywords(String value) {
        keywords.setValue(value);
    }

    /**
     * Gets the library.
     * 
     * <p> Returns the library
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getLibrary() {
        return library.getValue();
    }

    /**
     * Sets the library.
     * 
     * <p> Sets the value of the library buffer
     * 
     * @param value a {@link java.lang.String} object.
     */
    public void setLibrary(String value) {
        library.setValue(value);
    }

    /**
     * Gets the configuration.
     * 
     * <p> Returns the configuration
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getConfiguration() {
        return configuration.getValue();
    }

    /**
     * Sets the configuration.
     * 
     * <p> Sets the value of the configuration buffer
     * 
     * @param value a {@link java.lang.String} object.
     */
    public void setConfiguration(String value) {
        configuration.setValue(value);
    }

    /**
     * Gets the author.
     * 
     * <p> Returns the author
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getAuthor() {
        return author.getValue();
    }

    /**
     * Sets the author.
     * 
     * <p> Sets the value of the author buffer
     * 
     * @param value a {@link java.lang.String} object.
     */
    public void setAuthor(String value) {
        author.setValue(value);
    }

    /**
     * Gets the date.
     * 
     * <p> Returns the date
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getDate() {
        return date.getValue();
    }

    /**
     * Sets the date.
     * 
     * <p> Sets the value of the date buffer
     * 
     * @param value a {@link java.lang.String} object.
     */
    public void setDate(String value) {
        date.setValue(value);
    }

    /**
     * Gets the output.
     * 
     * <p> Returns the output
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getOutput() {
        return output.getValue();
    }

    /**
     * Sets the output.
     * 
     * <p> Sets the value of the output buffer
     * 
     * @param value a {@link java.lang.String} object.
     */
    public void setOutput(String value) {
        output.setValue(value);
    }

    /**
     * Gets the input.
     * 
     * <p> Returns the input
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getInput() {
        return input.getValue();
    }

    /**
     * Sets the input.
     * 
     * <p> Sets the value of the input buffer
     * 
     * @param value a {@link java.lang.String} object.
     */
    public void setInput(String value) {
        input.setValue(value);
    }

    /**
     * Gets the connector.
     * 
     * <p> Returns the connector
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getConnector() {
        return connector.getValue();
    }

    /**
     * Sets the connector.
     * 
     * <p> Sets the value of the connector buffer
     * 
     * @param value a {@link java.lang.String} object.
     */
    public void setConnector(String value) {
        connector.setValue(value);
    }

    /**
     * Gets the operation name.
     * 
     * <p> Returns the operation name as String
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getOperation() {
        return operation.getValue();
    }

    /**
     * Sets the operation name.
     * 
     * <p> Sets the value of the operation buffer
     * 
     * @param value a {@link java.lang.String} object.
     */
    public void setOperation(String value) {
        operation.setValue(value);
    }

    /**
     * Gets the count.
     * 
     * <p> Returns the count as integer
     * 
     * @return a int.
     */
    public int getCount() {
        return count;
    }

    /**
     * Sets the count.
     * 
     * <p> Sets the value of the count field
     * 
     * @param value a int.
     */
    public void setCount(int value) {
        // Count, size and position take any int, including negatives; no range is enforced here.
        count = value;
    }

    /**
     * <p>isEnabled.</p>
     * 
     * <p> Returns the enabled flag
     * 
     * @return a boolean.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the enabled flag.
     * 
     * <p> Sets the value of the enabled field
     * 
     * @param value a boolean.
     */
    public void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Gets the assembly.
     * 
     * <p> Returns the assembly
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getAssembly() {
        return assembly.getValue();
    }

    /**
     * Sets the assembly.
     * 
     * <p> Sets the value of the assembly buffer
     * 
     * @param value a {@link java.lang.String} object.
     */
    public void setAssembly(String value) {
        assembly.setValue(value);
    }

    /**
     * Gets the list information.
     * 
     * <p> Returns the list information
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getListInfo() {
        return listInfo.getValue();
    }

    /**
     * Sets the list information.
     * 
     * <p> Sets the value of the listInfo buffer
     * 
     * @param value a {@link java.lang.String} object.
     */
    public void setListInfo(String value) {
        listInfo.setValue(value);
    }

    /**
     * <p>isActive.</p>
     * 
     * <p> Returns the active flag
     * 
     * @return a boolean.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Sets the active flag.
     * 
     * <p> Sets the value of the active field
     * 
     * @param value a boolean.
     */
    public void setActive(boolean value) {
        active = value;
    }

    /**
     * Gets the timestamp.
     * 
     * <p> Returns the timestamp
     * 
     * @return a long.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the timestamp.
     * 
     * <p> Sets the value of the timestamp field
     * 
     * @param value a long.
     */
    public void setTimestamp(long value) {
        // The timestamp is stored as given; zero is also the value after reset.
        timestamp = value;
    }

    /**
     * Gets the size.
     * 
     * <p> Returns the size
     * 
     * @return a int.
     */
    public int getSize() {
        return size;
    }

    /**
     * Sets the size.
     * 
     * <p> Sets the value of the size field
     * 
     * @param value a int.
     */
    public void setSize(int value) {
        size = value;
    }

    /**
     * Gets the category.
     * 
     * <p> Returns the category
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getCategory() {
        return category.getValue();
    }

    /**
     * Sets the category.
     * 
     * <p> Sets the value of the category buffer.
     * 
     * @param value a {@link java.lang.String} object.
     */
    public void setCategory(String value) {
        category.setValue(value);
    }

    /**
     * <p>isHidden.</p>
     * 
     * <p> Returns the hidden flag
     * 
     * @return a boolean.
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * Sets the hidden flag.
     * 
     * <p> Sets the value of the hidden field.
     * 
     * @param value a boolean.
     */
    public void setHidden(boolean value) {
        hidden = value;
    }

    /**
     * Gets the label.
     * 
     * <p> Returns the label.
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getLabel() {
        return label.getValue();
    }

    /**
     * Sets the label.
     * 
     * <p> Sets the value of the label buffer.
     * 
     * @param sb a {@link java.lang.String} object.
     */
    public void setLabel(String sb) {
        // This parameter is named sb, but like the other setters it takes a String and stores it
        // in the label buffer.
        label.setValue(sb);
    }

    /**
     * Gets the position.
     * 
     * <p> Returns the position.
     * 
     * @return a int.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Sets the position.
     * 
     * <p> Sets the value of the position field.
     * 
     * @param value a int.
     */
    public void setPosition(int value) {
        this.position = value;
    }

    /**
     * Gets the comment.
     * 
     * <p> Returns the comment.
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getComment() {
        return comment.getValue();
    }

    /**
     * Sets the comment.
     * 
     * <p> Sets the value of the comment buffer.
     * 
     * @param value a {@link java.lang.String} object.
     */
    public void setComment(String value) {
        this.comment.setValue(value);
    }

    /** {@inheritDoc} */
    @Override
	public Object clone() throws CloneNotSupportedException {
        // Object.clone copies field references, so the clone is given its own buffer objects and
        // the string values are then copied into them. The int, long and boolean fields are
        // copied separately.
        ProviderSettings copy = (ProviderSettings) super.clone();
        copy.name = new StringBuilderBuffer();
        copy.description = new StringBuilderBuffer();
        copy.title = new StringBuilderBuffer();
        copy.company = new StringBuilderBuffer();
        copy.product = new StringBuilderBuffer();
        copy.copyright = new StringBuilderBuffer();
        copy.version = new StringBuilderBuffer();
        copy.keywords = new StringBuilderBuffer();
        copy.library = new StringBuilderBuffer();
        copy.configuration = new StringBuilderBuffer();
        copy.author = new StringBuilderBuffer();
        copy.date = new StringBuilderBuffer();
        copy.output = new StringBuilderBuffer();
        copy.input = new StringBuilderBuffer();
        copy.connector = new StringBuilderBuffer();
        copy.operation = new StringBuilderBuffer();
        copy.assembly = new StringBuilderBuffer();
        copy.listInfo = new StringBuilderBuffer();
        copy.category = new StringBuilderBuffer();
        copy.label = new StringBuilderBuffer();
        copy.comment = new StringBuilderBuffer();
        copy.copyFrom(this);
        return copy;
    }

    /**
     * Copies all settings of the passed in ProviderSettings instance into this instance.
     * @param ps1 the instance whose values are copied
     */
    public void copyFrom(ProviderSettings ps1) {
        // This copies every setting through the public getters and setters, so the target keeps
        // its own buffers. A field added to the class must be added here and in reset. A null
        // argument throws NullPointerException on the first line, before anything is copied.
        setName(ps1.getName());
        setDescription(ps1.getDescription());
        setTitle(ps1.getTitle());
        setCompany(ps1.getCompany());
        setProduct(ps1.getProduct());
        setCopyright(ps1.getCopyright());
        setVersion(ps1.getVersion());
        setKeywords(ps1.getKeywords());
        setLibrary(ps1.getLibrary());
        setConfiguration(ps1.getConfiguration());
        setAuthor(ps1.getAuthor());
        setDate(ps1.getDate());
        setOutput(ps1.getOutput());
        setInput(ps1.getInput());
        setConnector(ps1.getConnector());
        setOperation(ps1.getOperation());
        // Primitive fields are copied by value, so later changes to the source do not affect this
        // instance.
        setCount(ps1.getCount());
        setEnabled(ps1.isEnabled());
        setAssembly(ps1.getAssembly());
        setListInfo(ps1.getListInfo());
        setActive(ps1.isActive());
        setTimestamp(ps1.getTimestamp());
        setSize(ps1.getSize());
        setCategory(ps1.getCategory());
        setHidden(ps1.isHidden());
        setLabel(ps1.getLabel());
        setPosition(ps1.getPosition());
        setComment(ps1.getComment());
    }
}
