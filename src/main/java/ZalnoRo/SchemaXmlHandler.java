package ZalnoRo;

import java.util.Vector;

/**
 * Implements the parser for XML schema definitions.
 */
 
class SchemaXmlHandler extends XmlHandlerBase
{

	/** The schema to which the parsed objects are written */
	private SchemaBuilder handler;

	/**
	 * Stack of element states (0 = top level, 1 = data, 2 = composite,
	 * 3 = segment).
	 */
	private Vector stateStack;

	private SchemaNode current;

	private SchemaNode parent;

	/** The parents of the open elements above parent, innermost last. */
	private Vector parentStack = new Vector();
	
	/**
	 * Constructor.
	 * Prepares the XML parser to parse a schema definition and pass the
	 * parsed nodes and segments to the given builder.
	 */

	public SchemaXmlHandler(SchemaBuilder handler)
	{
		// The parser gets no initial input; parseDocument supplies it.
		super(null, new Object());
		this.handler = handler;
		stateStack = new Vector();
		current = null;
		parent = null;
	}

	/**
	 * Resets the handler state and parses the specified input into the
	 * target schema.
	 */
	public void parseDocument(String nodeName)
	{
		// Clearing the stack and pushing the top-level state 0 lets a segment start at the
		// document root.
		stateStack.clear();
		pushState(0);
		current = null;
		parent = null;
		reset();
		setValidating(false);
		parse(nodeName);
	}

	/**
	 * Peeks the current state from the state stack, leaving it unchanged there.
	 */
	public int peekState()
	{
		if (stateStack.size() == 0)
			return 0;
		// The stack holds only Integer values pushed by pushState.
		return (Integer)stateStack.get(stateStack.size()-1);
	}
	
	/**
	 * Pushes the specified new state onto the state stack.
	 */
	public void pushState(int n)
	{
		stateStack.add(new Integer(n));
	}

	/**
	 * Pops the current state from the state stack.
	 */
	public void popState()
	{
		// Popping an empty stack does nothing, so an unbalanced end tag cannot make it underflow.
		if (stateStack.size() > 0)
			stateStack.setSize(stateStack.size() - 1);
	}
	
	/**
	 * Reads all attributes of the current element into the current schema
	 * node.
	 */

	private void readElementAttributes()
	{
		for (int i=0;i<attributes.size();i++)
		{
			XmlNode x=(XmlNode)attributes.get(i);
			if (x.isNamed("name"))
				current.setName(x.getText());
			else if (x.isNamed("info"))
				current.setInfo(x.getText());
			else if (x.isNamed("type"))
				current.setType(x.getText());
			else if (x.isNamed("minLength"))
				current.setMinLength(XmlUtils.parseInt(x.getText()));
			else if (x.isNamed("maxLength"))
				current.setMaxLength(XmlUtils.parseInt(x.getText()));
			else if (x.isNamed("ref"))
				current.setRef(x.getText());
			else if (x.isNamed("nodeName"))
				current.setNodeName(x.getText());
			else if (x.isNamed("mergedEntries"))
				current.setMergedEntries(XmlUtils.parseInt(x.getText()));
			else if (x.isNamed("minOccurs"))
				current.setMinOccurs(XmlUtils.parseInt(x.getText()));
			else if (x.isNamed("maxOccurs"))
			{
				String s=x.getText();
				// "unbounded" maps to -1; any other value is parsed as an integer.
				if (s.equalsIgnoreCase("unbounded"))
					current.setMaxOccurs(-1);
				else
					current.setMaxOccurs(XmlUtils.parseInt(s));
			}
		}
	}

	/**
	 * Callback implementation: processes a start element.
	 * If the start element is of any recognized type, a new schema node is
	 * created, the corresponding state is pushed and all known attributes
	 * are read into the node.
	 */

	@Override
	public void startElement(String uri, String localName, String qName, boolean isEmpty)
	{
		int s=peekState();
		String lname=XmlUtils.localName(localName);
		
		if (lname.equals("data"))
		{
			// The parent is stacked, so a nested element restores its own parent when it ends.
			parentStack.add(parent);
			parent=current;
			current=new SchemaNode();
			pushState(1);
			readElementAttributes();
		}
		else
		if (lname.equals("composite"))
		{
			parentStack.add(parent);
			parent=current;
			current=new SchemaNode();
			pushState(2);
			readElementAttributes();
		}
		else
		if (lname.equals("segment") && s==0)
		{
			parent=null;
			parentStack.clear();
			current=new SchemaNode();
			pushState(3);
			readElementAttributes();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName, boolean isEmpty)
	{
		// The start handler uses localName but this one uses qName, so both must reduce to the
		// same local name.
		String lname=XmlUtils.localName(qName);

		if (lname.equals("data"))
		{
			if (current!=null)
			{
				// A named node is a standalone definition and goes to the builder; an unnamed node
				// is inlined into its parent, which must then be non-null.
				if (!XmlUtils.isBlank(current.getName()))
					handler.addNode(current);
				else
					parent.addChild(current);
				current=parent;
				parent=parentStack.isEmpty() ? null : (SchemaNode)parentStack.remove(parentStack.size()-1);
				popState();
			}
		}
		else
		if (lname.equals("composite"))
		{
			if (current!=null)
			{
				if (!XmlUtils.isBlank(current.getName()))
					handler.addNode(current);
				else
					parent.addChild(current);
				current=parent;
				parent=parentStack.isEmpty() ? null : (SchemaNode)parentStack.remove(parentStack.size()-1);
				popState();
			}
		}
		else
		if (lname.equals("segment"))
		{
			// The current node is handed to the builder as it is, and then all state is cleared
			// for the next segment.
			handler.addSegment(current);
			popState();
			parent=null;
			current=null;
		}
	}
}
