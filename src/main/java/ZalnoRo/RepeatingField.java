/*
 * Holds one field that may repeat. For each repetition it keeps a plain string in values and a
 * ComponentGroup in groups, both indexed by repeatIndex. Most accessors act on the current
 * repetition, so callers select one with setRepeatIndex or addRepetition first, and the validation
 * loops leave the index at 0. A bound schema element decides whether the field is composite and
 * gives component schemas by position. Without a schema, the field counts as repeating once its
 * current group has components. The field writes itself out through appendTo and reports schema
 * problems to an ErrorCollector.
 */
package ZalnoRo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class RepeatingField extends FieldNode
{
	private SchemaElement schema;

	private String name;
	private String qualifiedName;

	private List<String> values;
	/**
	 * Raw Vector of ComponentGroup, kept parallel to values.
	 */
	private Vector groups;
	private int elementIndex;
	/**
	 * Kept equal to the size of values by the constructor, resetWithSchema and addRepetition.
	 */
	private int repeatCount;
	private int repeatIndex;
	private int line;
	private int column;
	private boolean nil;

	/**
	 * Starts with one repetition holding an empty value and an empty group, so the
	 * current-repetition accessors work before any data arrives.
	 */
	public RepeatingField()
	{
		name = "";
		qualifiedName = "";
		schema = null;
		elementIndex = 0;
		repeatCount = 1;  // start by assuming one repetition
		repeatIndex = 0;
		values = new ArrayList<String>();
		groups = new Vector();
		ComponentGroup group = new ComponentGroup();
		groups.add(group);
		values.add("");
		nil = false;
	}

	public RepeatingField(int line, int column)
	{
		this();
		this.line = line;
		this.column = column;
	}

	public void setSchema(SchemaElement element)
	{
		resetWithSchema(element, "");
	}

	/**
	 * Throws away every repetition and component, leaving one repetition that holds value. The
	 * names come from the schema, or become empty without one.
	 */
	public void resetWithSchema(SchemaElement element, String value)
	{
		elementIndex = 0;
		repeatCount = 1;  // start by assuming one repetition
		repeatIndex = 0;
		schema = element;
		if(schema != null)
		{
			name = schema.getName();
			qualifiedName = schema.getQualifiedName();
		}
		else
		{
			name = "";
			qualifiedName = "";
		}
		ComponentGroup group = new ComponentGroup();
		values.clear();
		groups.clear();
		groups.add(group);
		values.add(value);
	}

	/**
	 * A nil field is labelled with its qualified name when it has one.
	 */
	public String getLabel()
	{
		return (nil && qualifiedName.length() > 0) ? qualifiedName : name;
	}

	public String getText()
	{
		if(nil && getSchema() != null)
			return getSchema().getName();
		else
			return (!Strings.isEmpty(name)) ? name : qualifiedName;
	}

	public void setName(String value)
	{
		name = value;
	}

	public String getQualifiedName()
	{
		return qualifiedName;
	}

	public int getRepeatIndex()
	{
		return repeatIndex;
	}

	/**
	 * Accepts only 0 to repeatCount-1 and resets elementIndex, since the element cursor belongs to
	 * the previous repetition. Other values throw code 1022.
	 */
	public void setRepeatIndex(int index)
	{
		if(index >= 0 && index < repeatCount)
		{
			repeatIndex = index;
			elementIndex = 0;
		}
		else
			throw new CodedException(1022,"Invalid repeat index value.");
	}

	/**
	 * A single repetition reports 0. Three repetitions report 3.
	 */
	public int getMaxRepeats()
	{
		return (repeatCount > 1) ? repeatCount : 0;
	}

	/**
	 * When the current group is empty, a non-blank plain value is first wrapped in one component,
	 * so composite validation sees it. If getCurrentGroup throws, the result is null.
	 */
	private ComponentGroup getOrCreateGroup()
	{
		ComponentGroup r = null;
		try{r = getCurrentGroup();}
		catch(Exception ex){}
		if(r != null && r.size() <= 0)
		{
			if(!FieldUtils.isBlank(getCurrentValue()))
			{
				Component component = new Component();
				component.setValue(getCurrentValue());
				r.add(component);
			}
		}
		return r;
	}

	/**
	 * Scans backwards for the last repetition with content. For example, with 3 repetitions where
	 * only index 0 has a value, it returns 1. The original index is restored afterwards, but each
	 * setRepeatIndex call leaves elementIndex at 0.
	 */
	public int countRepetitions()
	{
		int z = repeatCount;
		int s =
		getRepeatIndex();
		for(;z>0;z--)
		{
			setRepeatIndex(z-1);
			if((isRepeating() && getTrimmedCount() > 0) || (!isRepeating() && !isEmptyValue()))
				break;
		}
		setRepeatIndex(s);
		return z;
	}

	public ComponentGroup getCurrentGroup()
	{
		return (ComponentGroup)groups.get(getRepeatIndex());
	}

	public void setNil(boolean value)
	{
		nil = value;
		for(int i=0;i<groups.size();i++)
		{
			ComponentGroup g = (ComponentGroup)groups.get(i);
			for(int zd = 0;zd<g.size();zd++)
				g.get(zd).setNil(nil);
		}
	}

	public String getCurrentValue()
	{
		return values.get(getRepeatIndex());
	}

	/**
	 * A null value is stored as an empty string.
	 */
	public void setCurrentValue(String value)
	{
		values.set(getRepeatIndex(),(value == null) ? "" : value);
	}

	public char getCurrentChar()
	{
		String p = getCurrentValue();
		return (p != null && p.length() > 0) ? p.charAt(0) : '\0';
	}

	public int getCurrentInteger()
	{
		return FieldUtils.toInt(getCurrentValue());
	}

	public String getCurrentText()
	{
		return getCurrentValue();
	}

	public String getValueAt(int index) throws CodedException
	{
		if(index>=0 && index < getElementCount())
			return getElement(index).getText();
		throw FieldUtils.indexError(getLabel(),index);
	}

	/**
	 * The upper bound is the schema's component count, or a large cap without a schema. Missing
	 * components up to index are created first.
	 */
	public void setValueAt(int index, String value) throws CodedException
	{
		if(index>=0 && index < getMaxOccurrences())
		{
			Component p = getOrCreateElement(index);
			p.setValue(value);
		}
		else
			throw FieldUtils.indexError(getLabel(),index);
	}

	public void setChildValueAt(int index, int subIndex, String value) throws CodedException
	{
		if(index>=0 && index < getMaxOccurrences())
		{
			Component p = getOrCreateElement(index);
			p.setSubValue(subIndex,value);
		}
		else
			throw FieldUtils.indexError(getLabel(),index);
	}

	public SchemaElement getSchema()
	{
		return schema;
	}

	/**
	 * Unlike resetWithSchema, keeps the existing data. For a composite schema it gives each
	 * existing component in every group the component schema at its position.
	 */
	public void bindSchema(SchemaElement element)
	{
		schema = element;
		if(schema != null)
		{
			name = schema.getName();
			qualifiedName = schema.getQualifiedName();
			if(schema.isComposite())
			{
				CompositeSchemaElement ps = (CompositeSchemaElement)schema;
				int s = values.size();
				for(int i = 0; i < s; i++)
				{
					ComponentGroup g = (ComponentGroup) groups.get(i);
					for(int z = 0;z<g.size();z++)
						g.get(z).setSchema(ps.getComponent(z));
				}
			}
		}
	}

	/**
	 * The first component whose raw value matches decides the result, which is true only if that
	 * component is not empty.
	 */
	@Override
	public boolean matchesValue(String value)
	{
		for(int i = 0; i<getElementCount(); i++)
		{
			Component f = getElement(i);
			if(FieldUtils.matches(value,f.getRawValue()))
				return (!f.isEmpty());
		}
		return false;
	}

	public int getLine()
	{
		return line;
	}

	public int getColumn()
	{
		return column;
	}

	/**
	 * Appends an empty repetition and makes it current. elementIndex is left unchanged.
	 */
	public void addRepetition()
	{
		ComponentGroup g = new ComponentGroup();
		groups.add(g);
		values.add("");
		repeatCount++;
		repeatIndex = repeatCount - 1;
	}

	/**
	 * A component without its own schema gets the composite schema's component at its position in
	 * the current group. A simple schema raises code 1099.
	 */
	public void addElement(Component element)
	{
		ComponentGroup group = getCurrentGroup();
		int eleIndex = group.size();
		if(element.getSchema() == null)
		{
			//set the component schema
			if(schema != null)
			{
				if(!schema.isComposite())
				{
					String error = "Schema says element " + getLabel() + " is simple, but document contains composites.";
					throw new CodedException(1099,error);
				}
				else
					element.setSchema(((CompositeSchemaElement)schema).getComponent(eleIndex));
			}
		}
		group.add(element);
	}

	public int getElementCount()
	{
		ComponentGroup g = getCurrentGroup();
		return g.size();
	}

	public int getElementIndex()
	{
		return elementIndex;
	}

	public void setElementIndex(int index) throws CodedException
	{
		if(index >= 0 && index < getElementCount())
			elementIndex = index;
		else
			throw FieldUtils.indexError(name,elementIndex);
	}

	/**
	 * Returns an empty string when the field is not repeating or the cursor is past the last
	 * component.
	 */
	public String getElementValue()
	{
		Component e = isRepeating() ? getElement(elementIndex) : null;
		if(e != null)
			return e.getValue();
		return "";
	}

	public String getElementTypeName()
	{
		int t = 0;
		Component e = isRepeating() ? getElement(elementIndex) : null;
		if(e != null)
			t = e.getDataType();
		return FieldUtils.typeName(t);
	}

	/**
	 * Falls back to the plain value when there is no component at the cursor.
	 */
	public String getElementText()
	{
		Component e = isRepeating() ? getElement(elementIndex) : null;
		if(e != null)
			return e.getText();
		return getCurrentValue();
	}

	public String getNamespaceUri()
	{
		SchemaElement c = getChildSchema();
		return (c != null) ? c.getAnnotation() : "";
	}

	public String getTargetNamespace()
	{
		SchemaElement c = getChildSchema();
		return (c != null) ? c.getDocumentation() : "";
	}

	public String getDocumentation()
	{
		return (schema != null) ? schema.getDocumentation() : "";
	}

	public String getAnnotation()
	{
		return (schema != null) ? schema.getAnnotation() : "";
	}

	public boolean isOptionalField()
	{
		return ( schema == null || schema.isOptional());
	}

	/**
	 * Returns 0 without a schema and 9 when repeating. Otherwise it returns the simple schema's
	 * data type.
	 */
	public int getTypeCode()
	{
		if(schema ==null)
			return 0;
		if(isRepeating())
			return 9;
		SimpleSchemaElement s = (SimpleSchemaElement)schema;
		return s.getDataType();
	}

	public String getTypeName()
	{
		return FieldUtils.typeName(getTypeCode());
	}

	public boolean isEmptyValue()
	{
		return FieldUtils.isBlank(getCurrentValue());
	}

	/**
	 * The schema decides when present. Without one, the field repeats once the current group holds
	 * components.
	 */
	public boolean isRepeating()
	{
		if(schema != null)
			return schema.isComposite();
		return (getElementCount() > 0);
	}

	/**
	 * Drops trailing empty components when the field or that component is optional. For example,
	 * components "a", "", "" in an optional field give 1.
	 */
	public int getTrimmedCount()
	{
		int trimmed = getElementCount();
		for(;trimmed>0;trimmed--)
		{
			Component e = getElement(trimmed-1);
			if(e.isEmpty() && (isOptionalField() || e.isOptional()))
				continue;
			break;
		}
		return trimmed;
	}

	/**
	 * A simple value is written unless the field is optional and blank. Components are joined by
	 * the component separator, with no separator after the last.
	 */
	public void appendTo(Delimiters delimiters, boolean includeEmpty, StringBuilder out)
	{
		if(! isRepeating())
		{
			if(!isOptionalField() || !isEmptyValue())
				ValueWriter.appendValue( (SimpleSchemaElement) schema, getCurrentValue(), delimiters, out);
		}
		else
		{
			// includeEmpty keeps trailing empty components
			int zd = includeEmpty ? getElementCount() : getTrimmedCount();
			for(int i=0; i < zd; i++)
			{
				getElement(i).appendTo(delimiters, includeEmpty,out);
				if(i < (zd-1))
					out.append(delimiters.getComponentSeparator());
			}
		}
	}

	/**
	 * Error 32 is raised when the repetitions exceed the schema maximum. Then each repetition is
	 * validated, as components or as a simple value.
	 */
	public void validate(Segment segment, int fieldIndex,ErrorCollector errors)
	{
		if(schema == null || errors == null)
			return;
		if(repeatCount > schema.getMaxRepeats())
		{
			errors.addError(32,"Field " + getLabel() + " has " + repeatCount + " repetitions, but schema only allows " + schema.getMaxRepeats() + '.',
				segment.getName(),
				segment.getPosition(),
				"000",
				"8",
				"12",
				fieldIndex,
				segment.getLine(fieldIndex),
				segment.getColumn(fieldIndex));
		}

		for(int y=0; y < repeatCount; y++)
		{
			setRepeatIndex(y);
			if(isRepeating())
				this.validateComponents(segment,fieldIndex,errors);
			else
				Segment.validateValue(segment,errors,(SimpleSchemaElement) schema, getCurrentValue(), fieldIndex, 0);
		}
		// Always ends at repetition 0, whatever the index was before the call.
		setRepeatIndex(0);
	}

	/**
	 * Same checks as validate, but against a given element. Composite checks go through
	 * getOrCreateGroup, so a plain value is checked as a first component.
	 */
	public void validateAgainst(SchemaElement element, int fieldIndex, Segment segment, ErrorCollector errors)
	{
		if(element == null || errors == null)
			return;
		if(repeatCount > element.getMaxRepeats())
		{
			errors.addError(32, "Field " + getLabel() + " has " + repeatCount +
			" repetitions, but schema only allows " + element.getMaxRepeats() + '.',
            segment.getName(), segment.getPosition(), "000", "8", "12", fieldIndex,
            segment.getLine(fieldIndex), segment.getColumn(fieldIndex));
		}

		for(int y=0; y < repeatCount; y++)
		{
			setRepeatIndex(y);
			if(element.isComposite())
				Segment.validateComponents(segment,errors,(CompositeSchemaElement)element,fieldIndex, getOrCreateGroup());
			else
				Segment.validateValue(segment,errors,(SimpleSchemaElement)element,getCurrentValue(),fieldIndex,0);
		}
		setRepeatIndex(0);
	}

	/**
	 * Only composite fields are checked, one repetition at a time.
	 */
	public void validateFieldValue(int index, String label, int position, ErrorCollector errors)
	{
		if(schema == null || errors == null)
			return;

		if(this.isRepeating())
		{
			CompositeSchemaElement s = (CompositeSchemaElement) schema;
			for(int i=0; i < repeatCount; i++)
			{
				setRepeatIndex(i);
				s.validate(this,index,label,position,line,column, errors);
			}
			setRepeatIndex(0);
		}
	}

	/**
	 * Fills gaps with schema-initialized components. For example, with 1 component and index 3,
	 * components 1 and 2 are added, then the new one at 3.
	 */
	private Component getOrCreateElement(int index)
	{
		ComponentGroup g = getCurrentGroup();
		CompositeSchemaElement s = (CompositeSchemaElement) schema;
		int count = g.size();
		Component element = null;
		if(index < count)
		{
			element = g.get(index);
		}
		if(element == null)
		{
			Component e = new Component();
			initElement(e,s,index);
			if(index < count)
			{
				g.set(e,index);
			}
			else if(index >= count)
			{
				for(int i=count;i<index;i++)
				{
					Component x = new Component();
					initElement(x,s,i);
					g.add(x);
				}
				g.add(e);
			}
			element = g.get(index);
		}
		return element;
	}

	public Component getElement(int idx)
	{
		ComponentGroup g = getCurrentGroup();
		if(g.size() <= idx)
			return null;
		return g.get(idx);
	}

	/**
	 * The copy takes only the current repetition, and shares its Component objects rather than
	 * copying them.
	 */
	@Override
	public Object clone()
	{
		RepeatingField f = new RepeatingField();
		f.schema = this.schema;
		f.name = this.name;
		f.qualifiedName = this.qualifiedName;
		f.line = this.line;
		f.column = this.column;
		f.setNil(this.nil);
		if(this.isRepeating())
		{
			for(int i=0;i < this.getElementCount();i++)
				f.addElement(this.getElement(i));
		}
		else
			f.setCurrentValue(this.getCurrentValue());
		return f;
	}

	private SchemaElement getChildSchema()
	{
		return isRepeating() ? getElement(elementIndex).getSchema() : null;
	}

	private int getMaxOccurrences()
	{
		return schema == null ? 999999999 : ((CompositeSchemaElement)schema).getComponentCount();
	}

	private void initElement(Component element, CompositeSchemaElement composite, int index)
	{
		if(composite != null)
		{
			element.initSchema(composite.getComponent(index));
		}
	}

	/**
	 * syncValues runs first, so plain values count as components. An optional field with no
	 * components, or with an empty first one, is skipped. Only the first component beyond those
	 * present is checked for being required.
	 */
	private void validateComponents(Segment segment, int fieldIndex,ErrorCollector errors)
	{
		syncValues();
		if(errors == null)
			return;
		//an optional field may have no components or an empty first one
		if(isOptionalField())
		{
			if(getElementCount() > 0)
			{
				Component cz = getElement(0);
				if(cz.isEmpty())
				{
					return;
				}
			}
			else
				return;
		}
		for(int i = 0; i < getElementCount(); i++)
		{
			Component c = getElement(i);
			c.validate(segment, i+1, errors);
		}

		// schema may declare more (required) components than we contain
		if(schema != null)
		{
			CompositeSchemaElement sf = (CompositeSchemaElement) schema;
			if(sf.getComponentCount() > getElementCount())
			{
				SchemaElement pz = sf.getComponent(getElementCount());
				if(!pz.isOptional())
					reportError(errors, 0xd, "Component " + pz.getName() + " is required, but it's missing.", segment, "1", fieldIndex, line, column);
			}
		}
	}

	private void reportError(ErrorCollector errors,int code, String message, Segment segment, String level, int fieldIndex,int line, int column)
	{
		errors.addError(code,message,segment.getName(),segment.getPosition(),"000","8",level,fieldIndex,line,column);
	}

	/**
	 * For each repetition with an empty group and a non-blank value, creates one component that
	 * uses the schema of component 0.
	 */
	private void syncValues()
	{
		if( !isRepeating()) return;
		CompositeSchemaElement s = (CompositeSchemaElement) getSchema();
		SchemaElement c = s.getComponent(0);
		for(int i=0; i < values.size(); i++)
		{
			while(groups.size() <= i)
			{
				groups.add(new ComponentGroup());
			}
			ComponentGroup g = (ComponentGroup)groups.get(i);
			if(g.size() <= 0)
			{
				if(!FieldUtils.isBlank(values.get(i)))
				{
					Component cz = new Component();
					cz.setValue(values.get(i));
					cz.setSchema(c);
					g.add(cz);
				}
			}
		}
	}
}
