/*
 * Defines a base context that keeps a map of named properties, created on the first write, and
 * leaves the connection details, the schema and metadata providers, sessions, command execution
 * and readiness to subclasses.
 */
package ZalnoRo;

import java.util.Hashtable;

public abstract class AbstractContext
{
  protected Hashtable<String, Object> properties;
  protected Hashtable<String, Object> settings;
  protected boolean closed;

  public Object getProperty(String name)
  {
    // A read before any write finds no map and answers null instead of creating one.
    if (properties == null)
      return null;
    return properties.get(name);
  }

  public void setProperty(String name, Object value)
  {
    if (properties == null)
      properties = new Hashtable<String, Object>();

    // Hashtable rejects null values, so a null value removes the entry instead of being stored.
    if (value == null)
      properties.remove(name);
    else
      properties.put(name, value);
  }

  public void clearProperties()
  {
    if (properties != null)
      properties.clear();
  }

  public abstract ConnectionParameters getConnectionInfo();
  public abstract MetadataProvider getSchema();
  public abstract MetadataProvider getMetadata();

  /**
   * Converts the values that handlers compute; the schema does that.
   */
  public MetadataProvider getTypeConverter()
  {
    return getSchema();
  }
  public abstract ValueComparator getQueryContext();
  public abstract Column createSession(ValueVisitor paramValueVisitor)
    throws Exception;
  public abstract Result executeCommand(FunctionCall paramFunctionCall)
    throws Exception;
  public abstract boolean isReady();
  public abstract Hashtable<String, Object> getAllProperties();
}
