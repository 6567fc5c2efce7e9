/*
 * Holds a tag name with parallel lists of attribute names and values, parsed from space-separated
 * text such as img src="a.png" and printed back inside square brackets.
 */
package ZalnoRo;

import java.util.Vector;

class Tag {

	private String m_tagName = "";
	private Vector m_attrNames = new Vector();
	private Vector m_attrValues = new Vector();
	
	public Tag() {
	}

	/**
	 * "-" is accepted with nothing changed. Each later part must be name="value" with a non-empty
	 * name and at least one character between the quotes, so src="" fails, as does any quoted
	 * value containing a space. On failure, attributes added before the bad part stay in the
	 * lists.
	 */
	public boolean parse(String tagStr) {
		if ("-".equals(tagStr))
			return true;

		String[] parts = tagStr.split(" ");

		m_tagName = parts[0];

		for (int i = 1; i < parts.length; i++) {
			int idx = parts[i].indexOf("=");
			if (idx <= 0 || idx >= parts[i].length() - 1)
				return false;

			String name = parts[i].substring(0, idx);
			String value = parts[i].substring(idx + 1);
			int vLength = value.length();

			if (vLength <= 2 || value.charAt(0) != '\"' || value.charAt(vLength - 1) != '\"')
				return false;

			m_attrNames.add(name);
			m_attrValues.add(value.substring(1, vLength - 1));
		}

		return true;
	}

	@Override
	public String toString() {
		String result = "[" + m_tagName;

		for (int i = 0; i < m_attrNames.size(); i++) {
			result += " " + m_attrNames.get(i) + "=\"" + m_attrValues.get(i)
					+ "\"";
		}

		result += "]";

		return result;
	}

	public String getAttrName(int idx) {
		return (String) m_attrNames.get(idx);
	}

	public void setAttrName(String name, int idx) {
		m_attrNames.setElementAt(name, idx);
	}

	public String getAttrValue(int idx) {
		return (String) m_attrValues.get(idx);
	}

	public void setAttrValue(String value, int idx) {
		m_attrValues.setElementAt(value, idx);
	}

	public String getName() {
		return m_tagName;
	}

	public void setName(String name) {
		m_tagName = name;
	}

	public int getAttrCount() {
		return m_attrNames.size();
	}

	/**
	 * Resizes both lists together, dropping trailing attributes or padding both with nulls.
	 */
	public void truncateAttrs(int newSize) {
		m_attrNames.setSize(newSize);
		m_attrValues.setSize(newSize);
	}
}
