/*
 * Plain settings holder extending JsonObjectBase, with one getter and one setter per field and no
 * validation. The constructor explicitly gives every field its Java default: null for objects and
 * false for enabled.
 */
package ZalnoRo;

public class ExportSettings extends JsonObjectBase
{
	/**
	 * Holds the array passed to setData itself; getData returns that same reference.
	 */
	private byte[] data;
	private String name;
	private String description;
	private boolean enabled;
	private String type;
	private String label;
	private String path;
	private String owner;
	private String url;
	private String host;
	private String user;

	/**
	 * The explicit defaults match what Java assigns anyway, so a new instance starts with no data
	 * and is disabled.
	 */
	public ExportSettings()
	{
		data = null;
		name = null;
		description = null;
		enabled = false;
		type = null;
		label = null;
		path = null;
		owner = null;
		url = null;
		host = null;
		user = null;
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] value)
	{
		data = value;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		name = value;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String value)
	{
		description = value;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean value)
	{
		enabled = value;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String value)
	{
		type = value;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String value)
	{
		label = value;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String value)
	{
		path = value;
	}

	public String getOwner()
	{
		return owner;
	}

	public void setOwner(String value)
	{
		owner = value;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String value)
	{
		url = value;
	}

	public String getHost()
	{
		return host;
	}

	public void setHost(String value)
	{
		host = value;
	}

	public String getUser()
	{
		return user;
	}

	public void setUser(String value)
	{
		user = value;
	}
}
