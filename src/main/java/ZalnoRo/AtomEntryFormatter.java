/*
 * Writes the body of one Atom feed entry from the current input event as an XML string. The title
 * and content fall back to RSS fields, and then to fixed text or the item's string form. After
 * them come zero or more category and link elements, read from numbered or plain event keys. The
 * constructor marks category and link as names that may hold several values.
 */
package ZalnoRo;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Formatter for ATOM feed entries
 */
class AtomEntryFormatter extends FeedItemWriter
{
	/**
	 * Registers category and link as multi-valued, so one entry can carry several of each.
	 */
	public AtomEntryFormatter()
	{
		multiValueNames.add("atom:category");
		multiValueNames.add("atom:link");
	}

	@Override
	protected String getElementName()
	{
		return "entry";
	}

	@Override
	protected String getNamespacePrefix()
	{
		return "atom";
	}

	@Override
	protected void writeItem(OutputStreamWriter writer) throws ConfigException, IOException
	{
		Event event = getContext().getInputItem();
		String desc = event.getValue("atom:content");
		String title = event.getValue("atom:title");
		if(desc == null || desc.equals(""))
			desc = event.getValue("rss:description");
		if(desc == null || desc.equals(""))
			desc = item.toString();

		if(title == null || title.equals(""))
			title = event.getValue("rss:title");

		if(title == null || title.equals(""))
				title = "Untitled Item";

		StringBuffer b = new StringBuffer();

		appendTextElement(b, "title",title);
		appendTextElement(b, "content",desc);
		appendElements(event,b,"atom:category", new String[] { "label", "scheme", "term" });
		appendElements(event,b,"atom:link", new String[] { "href", "rel", "type", "title" });

		writer.write(b.toString());
	}

	/**
	 * The repeat count is the largest count among the element value and all of its attributes. For
	 * example, two link hrefs and one link rel give l = 2, so link#1 and link#2 are both written.
	 */
	private void appendElements(Event event, StringBuffer b, String elementName, String[] attributeNames) throws ConfigException
	{
		// With more than one value, entries are read with suffixes #1 to #n; a single value uses
		// the plain name, and an element with neither a value nor attributes is left out.
		int l = event.countValues(elementName);
		for(int z=0; z<attributeNames.length;z++)
			l = Math.max(l, event.countValues(elementName + '@' + attributeNames[z]));
		if(l > 1)
		{
			for(int i=1;i<=l;i++)
			{
				appendElement(event,b,elementName,attributeNames,i);
			}
		}
		else if(l == 1)
			appendElement(event,b,elementName,attributeNames,0);
	}

	/**
	 * substring(5) drops the five-character "atom:" prefix, so "atom:link" is written as a link
	 * tag. Index 0 reads the plain keys and i > 0 reads keys ending in "#i". Attributes that are
	 * empty or missing are left out.
	 */
	private void appendElement(Event event, StringBuffer b, String elementName, String[] attributeNames, int i) throws ConfigException
	{
		String shortName = elementName.substring(5);
		String value;
		if(i > 0) value = event.getValue(elementName + '#' + i);
		else value = event.getValue(elementName);
		b.append("<" + shortName);

		for(int z=0; z<attributeNames.length;z++)
		{
			String attrValue;
			if(i > 0) attrValue = event.getValue(elementName + '@' + attributeNames[z] + '#' + i);
			else attrValue = event.getValue(elementName + '@' + attributeNames[z]);
			if(attrValue != null && !attrValue.equals(""))
				b.append(" " + attributeNames[z] + "=\"" + escape(attrValue) +"\" ");
		}
		b.append(">");
		// The element value is escaped; a missing value leaves the element empty.
		b.append(escape(value));
		b.append("</" + shortName + ">");
	}

}
