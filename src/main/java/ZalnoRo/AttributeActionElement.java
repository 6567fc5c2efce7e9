/*
 * Builds an element from its definition. It resolves the element's name through NOT_EXIST_NAMES,
 * then reads the attr, action and item attributes, matched without regard to case, into
 * expressions or the action string. Any other attribute name throws a ResourceException, and so
 * does a definition that has neither attr nor item.
 */
package ZalnoRo;

import java.util.Enumeration;

class AttributeActionElement extends Element {
	final static NameSet NOT_EXIST_NAMES = new NameSet(
			"notexist", "rsb:notexist", "api:notexist", "arc:notexist", "notexists", "null");

	private String name = null;

	public AttributeActionElement(ElementDefinition elemDef) throws ResourceException {
		super();
		definition = elemDef;
		name = NOT_EXIST_NAMES.resolve(definition);
		content = null;
		ElementAttribute attr;
		for (Enumeration attrIter = definition.attributes.elements();
				attrIter.hasMoreElements(); ) {
			attr = (ElementAttribute) attrIter.nextElement();
			// This local shadows the name field inside the loop, so the error below uses this.name
			// to report the element and uses the local to report the attribute.
			String name = attr.getName();
			String value = attr.getValue();
			if (name.equalsIgnoreCase("attr")) {
				attrExpression = new ElementExpression(value, definition);
			} else if (name.equalsIgnoreCase("action")) {
				action = value;
			} else if (name.equalsIgnoreCase("item")) {
				itemExpression = new ElementExpression(value, definition);
			} else {
				throw new ResourceException(this.name, "Unknown attribute " + name + ".", definition);
			}
		}
		valueType = "null";
		if ((attrExpression == null) && (itemExpression == null)) {
			throw new ResourceException(name, "Attribute 'attr' must be specified for " + name + ".", definition);
		}
	}

	@Override
	public String getName() {
		return name;
	}
}
