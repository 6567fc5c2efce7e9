package ZalnoRo;

import java.util.Vector;

/**
 * HTTP cookie information.
 */
public class Cookie {

	/**
	 * Parses the given <code>Set-Cookie</code> header line.
	 * @param line The <code>SET-COOKIE</code> header
     * @return The parsed cookie, or <code>null</code> if the header holds no values
	 * @throws CollectorException Indicates a problem parsing the header
	 */
    public static Cookie parse(String line)
        	throws CollectorException {
        
        Cookie newCookie = null;
        // The first parsed attribute holds the cookie name and value; the remaining ones hold
        // expires, domain, path and secure.
        Vector cookieAttrs = CookieParser.parse(line);
        
        if (cookieAttrs.size() >0 )
        {
            CookieParser setCookie = (CookieParser) cookieAttrs.elementAt(0);
            String name = setCookie.getName();
            String value = setCookie.getValue();
            String expires = CookieParser.getAttribute(cookieAttrs, "expires"); //$NON-NLS-1$
            String domain = CookieParser.getAttribute(cookieAttrs, "domain"); //$NON-NLS-1$
            String path = CookieParser.getAttribute(cookieAttrs, "path"); //$NON-NLS-1$
            boolean secure = CookieParser.hasAttribute(cookieAttrs, "secure"); //$NON-NLS-1$
            // Cookies parsed from a header are marked as not newly created. Attributes that are
            // absent take whatever the parser's lookup returns for them.
            newCookie = new Cookie(name,value,expires,domain,path,secure,false);
        }
            
        return newCookie;
    }
	private String name;
	private String value;
	private String expires;
	private String domain;
	private String path;
	private boolean secure;
    private boolean newlyCreated;
	
    /**
     * Creates an empty cookie.
     */
	public Cookie() {
		// Cookies built in code are flagged newlyCreated and have empty strings rather than null
		// for their attributes.
		this("","","","","",false, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	
    /**
     * Creates a new simple cookie object with the given name and value.
     * @param name The cookie name
     * @param value The cookie value
     */
	public Cookie(String name, String value) {
		this(name,value,"","","",false, true);   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	
    /**
     * Creates a complex cookie object.
     * @param nme Cookie name
     * @param val Cookie value
     * @param exp Expires value
     * @param dom Domain name
     * @param pth Path
     * @param scr Secure value
     * @param newlyCreated Cookie is created through code and not from a SET-COOKIE header
     */
	public Cookie(
		String nme,
		String val,
		String exp,
		String dom,
		String pth,
		boolean scr, boolean newlyCreated) {
		super();
		name = nme;
		value = val;
		expires = exp;
		domain = dom;
		path = pth;
		secure = scr;
        this.newlyCreated = newlyCreated;
	}

	/**
	 * Returns the name.
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the value.
	 * @return String
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Returns the expires.
	 * @return String
	 */
	public String getExpires() {
		return expires;
	}

	/**
	 * Returns the domain.
	 * @return String
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * Returns the path.
	 * @return String
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Returns the secure.
	 * @return boolean
	 */
	public boolean isSecure() {
		return secure;
	}

	/**
	 * Sets the name.
	 * @param name The name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the value.
	 * @param value The value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Gets the newlyCreated property
	 * @return Returns a boolean
	 */
	public boolean isNewlyCreated() {
		return newlyCreated;
	}
}
