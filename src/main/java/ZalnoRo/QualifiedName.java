/*
 * Name made of a local part, a prefix, a base path and a display name. The display name is derived
 * as prefix:local when the prefix is non-empty, otherwise local. matches compares a given name
 * case-insensitively with the display name, the local name and the full path.
 */
package ZalnoRo;

class QualifiedName {
    public String localName;
    public String prefix;
    public String basePath;
    public String displayName;
    private String unused;

    public QualifiedName() {
        this.localName = "";
        this.prefix = "";
        this.basePath = "";
        this.displayName = "";
    }

    public QualifiedName(String localName) {
        this.localName = localName;
        this.prefix = "";
        this.basePath = "";
        this.displayName = localName;
    }

    /**
     * This constructor derives displayName through setPrefix, while the four-argument form stores
     * displayName exactly as given.
     */
    public QualifiedName(String prefix, String localName, String basePath) {
        this.localName = localName;
        this.basePath = basePath;
        setPrefix(prefix);
    }

    public QualifiedName(String prefix, String localName, String basePath, String displayName) {
        this.localName = localName;
        this.prefix = prefix;
        this.basePath = basePath;
        this.displayName = displayName;
    }

    public QualifiedName(QualifiedName other) {
        this.localName = other.localName;
        this.prefix = other.prefix;
        this.basePath = other.basePath;
        this.displayName = other.displayName;
    }

    /**
     * Example: basePath "/a" with localName "b" gives "/a/b". Base "/a/" also gives "/a/b", and an
     * empty base gives "b".
     */
    public String getFullPath() {
        String path = this.localName;
        if (this.basePath.length() > 0 && !this.basePath.endsWith("/")) {
            path = "/" + path;
        }
        return this.basePath + path;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
        if (this.prefix.length() > 0) {
            this.displayName = this.prefix + ":" + this.localName;
        } else {
            this.displayName = this.localName;
        }
    }

    /**
     * setPrefix is called again so that displayName follows the new local name.
     */
    public void setLocalName(String localName) {
        this.localName = localName;
        setPrefix(this.prefix);
    }

    /**
     * Example: prefix "x", local "y" and base "/r" match "X:Y", "y" and "/r/y".
     */
    public boolean matches(String name) {
        return this.displayName.equalsIgnoreCase(name) || this.localName.equalsIgnoreCase(name) || name.equalsIgnoreCase(getFullPath());
    }
}
