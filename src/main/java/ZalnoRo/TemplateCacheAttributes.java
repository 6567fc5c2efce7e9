/*
 * Serves a few named attributes for a running script: the current user's name, the path of the
 * script on top of the task stack, and the file and key of the template cache when output goes to
 * a CacheOutputStream. Reads go through getAttribute and writes through setAttribute, and only the
 * two cache attributes can be written. Each value is read from the ScriptContext or user session
 * at the moment of the call rather than stored.
 */
package ZalnoRo;

import java.util.Vector;

class TemplateCacheAttributes extends AttributeCollectorBase
{
  public static final String SCHEME_NAME = "_rsb";
  /**
   * Stays "*" unless this object came from withFilter.
   */
  public String filter = "*";
  
  private ScriptContext context = null;
  /**
   * Returned for authuser when no user is current or the user's name is null or empty.
   */
  public String defaultAuthUser = "";

  /**
   * TemplateCacheAttributes constructor.
   * @param c ScriptContext
   */
  public TemplateCacheAttributes(ScriptContext c) 
  {
    super();
    context = c;
    schemeName = SCHEME_NAME;
  }

  /**
   * 
   * @param filter String
   * @param bReportError boolean
   * @return AttributeCollector
   */
  @Override
  public AttributeCollector withFilter(String filter, boolean bReportError) 
  {
    // The new object shares the ScriptContext but not defaultAuthUser, which starts empty again.
    TemplateCacheAttributes ta = new TemplateCacheAttributes(context);
    ta.filter = filter;
    return ta;
  }

  /**
   * 
   * @param name String
   * @param bReportError boolean
   * @return String
   * @exception CollectorException the exception
   */
  @Override
  public String getAttribute(String name, boolean bReportError) throws CollectorException 
  {
    String s = null;
    // authuser and the two cache names match case-insensitively, but script must match exactly in
    // lowercase.
    if (name.equalsIgnoreCase("authuser")) 
    {
      User user = UserSessions.currentUser();
      if (user != null) 
      {
        s = user.getName();
        if (s != null && s.length() > 0) 
        {
          return s;
        }
      }
      s = defaultAuthUser;
    } 
    else 
    if (name.equals("script")) 
    {
      // Inline scripts report their path unchanged; other scripts are resolved and normalized
      // first, and are shortened to a home-relative form only while a user session is current.
      ScriptTask scripttask = context.runtime.taskStack.peek();
      if (scripttask instanceof InlineScriptTask) 
      {
        s = scripttask.getScriptPath();
      } 
      else 
      {
        s = PathUtils.normalize(PathUtils.resolve(scripttask.getScriptPath()));
        User user = UserSessions.currentUser();
        if (user != null) 
        {
          String home = PathUtils.normalize(context.runtime.homeDirectory);
          // A path under the home directory is shown relative to it, e.g. home "/srv/app" and path
          // "/srv/app/x.rsb" give "~/x.rsb".
          if (s.indexOf(home) != -1 && home.length() < s.length()) 
          {
            s = "~/" + s.substring(home.length()).replaceFirst("^/", "");
          }
        }
      }
    } 
    else 
    if (name.equalsIgnoreCase("templateCacheFile")) 
    {
      // When output is not a CacheOutputStream, the cache attributes read as null, just like
      // unknown names.
      if (context.output instanceof CacheOutputStream) 
      {
        s = ((CacheOutputStream)context.output).getCache().getFile();
      }
    } 
    else 
    if (name.equalsIgnoreCase("templateCacheKey")) 
    {
      if (context.output instanceof CacheOutputStream) 
      {
        s = ((CacheOutputStream)context.output).getCache().getKey();
      }
    }
    return s;
  }

  /**
   * 
   * @param topic String
   * @param bReportError boolean
   * @return Vector
   */
  @Override
  public Vector listAttributes(String topic, boolean bReportError) 
  {
    Vector v = new Vector();
    // The topic is ignored, and authuser is not listed even though getAttribute answers it.
    String[] attributes = new String[] { "script", "templateCacheFile", "templateCacheKey" };
    for (int i = 0; i < attributes.length; i++) 
    {
      v.add(attributes[i]);
    }
    return v;
  }

  /**
   * 
   * @param name String
   * @param value String
   * @exception CollectorException the exception
   */
  @Override
  public void setAttribute(String name, String value) throws CollectorException 
  {
    if (name.equalsIgnoreCase("templateCacheFile")) 
    {
      if (context.output instanceof CacheOutputStream) 
      {
        TemplateCache cache = ((CacheOutputStream)context.output).getCache();
        // The literal string NULL clears the file; any other value, including an empty one, is
        // stored as given.
        if (value.equals("NULL")) 
          cache.setFile(null);
        else
          cache.setFile(value);
      }
    } 
    else 
    if (name.equalsIgnoreCase("templateCacheKey")) 
    {
      if (context.output instanceof CacheOutputStream) 
      {
        TemplateCache cache = ((CacheOutputStream)context.output).getCache();
        if (value.equals("NULL"))
          cache.setKey(null);
        else
          cache.setKey(value);
      }
    } 
    else 
    {
      // Every other name, including authuser and script, is read-only here.
      throw new CollectorException("rsb", "The attribute " + name + " cannot be set.");
    }
  }
}
