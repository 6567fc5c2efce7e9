/*
 * Keeps per-element namespace state: an element id, element and attribute namespace lists, which
 * applyTo hands to a NamespaceContext and checkNamespace resolves against, and a list of prefixes
 * in use. addUsed skips any prefix that isUsed already matches, so the used list holds no matching
 * duplicates.
 */
package ZalnoRo;

class NamespaceScope {
	private int elementId;
	private StringList elementNs = new StringList();
	private StringList attrNs = new StringList();

	// Namespace prefixes used by the current element and attributes.
	private StringList usedNs = new StringList();

	public NamespaceScope() {
		reset();
	}

	public void reset() {
		usedNs.clear();
		// -1 means no element is assigned.
		elementId = -1;
		elementNs.clear();
		attrNs.clear();
	}

	public int getElementId() {
		return elementId;
	}

	public void setElementId(int ix) {
		elementId = ix;
	}

	public void applyTo(NamespaceContext owner) {
		owner.setElementNamespaces(elementNs);
		owner.setAttributeNamespaces(attrNs);
	}

	public boolean checkNamespace(String value, StringBuilderBuffer aliases) {
		return NamespaceContext.resolve(elementNs, attrNs, value, aliases);
	}

	public boolean isUsed(String prefix) {
		// See if this prefix is in the used list.
		StringBuilderBuffer sb = new StringBuilderBuffer();
		sb.set(prefix);
		for (int ix = 0; ix < usedNs.size(); ix++) {
			// Matching goes through StringBuilderBuffer.matches rather than String.equals.
			if (sb.matches(usedNs.get(ix)))
				return true;
		}
		return false;
	}

	public int usedCount() {
		return usedNs.size();
	}


	public void addUsed(String prefix) {
		if (!isUsed(prefix)) {
			usedNs.add(prefix);
		}
	}

	public void removeUsed(String prefix) {
		// Remove the last matching prefix from the used list.
		StringBuilderBuffer sb = new StringBuilderBuffer();
		sb.set(prefix);
		// Searching from the end removes only the most recently added match.
		for (int pos = usedNs.size()-1; pos >= 0; pos--) {
			if (sb.matches(usedNs.get(pos))) {
				usedNs.removeAt(pos);
				break;
			}
		}
	}

	public void copyUsedTo(StringList usedNs) {
		// The target is cleared first, so it ends as a copy of the used prefixes.
		usedNs.clear();
		for (int ix = 0; ix < this.usedNs.size(); ix++) {
			usedNs.add(this.usedNs.get(ix));
		}
	}


	@Override
	public String toString() {
		StringBuilderBuffer buffer = new StringBuilderBuffer();
		buffer.set("XmlElementId:");
		buffer.append(this.elementId + "");
		buffer.append(" UsedNS:");
		buffer.append(usedNs.toString());
		buffer.append(" EleNS:");
		buffer.append(elementNs.toString());
		return buffer.toString();
	}
}
