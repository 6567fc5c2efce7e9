/*
 * Key/value store keyed by PropertyKey. Each typed getter returns the stored value only when its
 * runtime type matches, and otherwise returns the caller's default. String lookups also accept a
 * String[] and join it. put keeps the first value stored for a key, while putAll copies every
 * entry of another bag and overwrites.
 */
package ZalnoRo;

import java.util.Enumeration;
import java.util.HashMap;

public class PropertyBag {
    private HashMap<PropertyKey, Object> values = new HashMap<>();

    /**
     * put never replaces a value: put(k, "a") then put(k, "b") leaves "a". Only clear or putAll
     * change an existing entry.
     */
    public PropertyBag put(PropertyKey key, Object value) {
        putIfAbsent(key, value);
        return this;
    }

    public String getString(PropertyKey key) {
        return getStringOrDefault(key, "");
    }

    public String getStringOrDefault(PropertyKey key, String defaultValue) {
        Object value = lookup(key);
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof String[]) {
            // A String[] value is turned into one string by StringUtils.join with a comma
            // separator.
            return StringUtils.join(",", (String[]) value, true);
        }
        return defaultValue;
    }

    public String[] getStringArray(PropertyKey key) {
        return getStringArrayOrDefault(key, new String[0]);
    }

    public String[] getStringArrayOrDefault(PropertyKey key, String[] defaultValue) {
        Object value = lookup(key);
        if (value instanceof String[]) {
            return (String[]) value;
        }
        return defaultValue;
    }

    public boolean getBoolean(PropertyKey key) {
        return getBooleanOrDefault(key, false);
    }

    public boolean getBooleanOrDefault(PropertyKey key, boolean defaultValue) {
        Object value = lookup(key);
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        return defaultValue;
    }

    /**
     * A missing key or a non-Integer value gives -1, which a caller cannot tell apart from a
     * stored -1.
     */
    public int getInt(PropertyKey key) {
        return getIntOrDefault(key, -1);
    }

    public int getIntOrDefault(PropertyKey key, int defaultValue) {
        Object value = lookup(key);
        if (value instanceof Integer) {
            return ((Integer) value).intValue();
        }
        return defaultValue;
    }

    public Object getObject(PropertyKey key) {
        return lookup(key);
    }

    /**
     * Only null falls back to the default. A non-null value of any type is returned as is.
     */
    public Object getObjectOrDefault(PropertyKey key, Object defaultValue) {
        Object value = lookup(key);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    public void clear() {
        this.values.clear();
    }

    public void putAll(PropertyBag other) {
        // Entries from the other bag replace existing ones, unlike put.
        Enumeration iter = StringUtils.keys(other.values);
        while (iter.hasMoreElements()) {
            PropertyKey key = (PropertyKey) iter.nextElement();
            this.values.put(key, other.values.get(key));
        }
    }

    private void putIfAbsent(PropertyKey key, Object value) {
        if (!this.values.containsKey(key)) {
            this.values.put(key, value);
        }
    }

    /**
     * A key stored with a null value returns null, the same as a missing key.
     */
    private Object lookup(PropertyKey key) {
        if (this.values.containsKey(key)) {
            return this.values.get(key);
        }
        return null;
    }
}
