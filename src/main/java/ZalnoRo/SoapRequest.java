/*
 * Builds a SOAP envelope from a method name, a namespace URI and an ordered parameter list, posts
 * it through an HTTP call and reads the answer back through its own parser callbacks. invoke and
 * send write the envelope with buildEnvelope, and doRequest then clears the per-response state,
 * registers this object as the call's callback, builds the content handler, executes the call and
 * finishes the response. Response bytes arrive in onData, which feeds the parser and keeps text in
 * responseBuffer; onRecord collects records when record mode is on. A failure raised inside a
 * callback is held in lastException and thrown once the call returns, and SOAP faults found in the
 * body become exceptions in handleFault or invokeChecked.
 */
package ZalnoRo;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class SoapRequest extends SettingsSource implements SoapHandler, EntryHandler, ParseListener
{
    /**
     * RequestException codes: buildEnvelope raises 171 and 172 and getParameter raises 174, each
     * written as a literal at the throw site.
     */
    public static final int ERR_NO_METHOD_NAME = 171;
    public static final int ERR_NO_METHOD_URI = 172;
    public static final int ERR_RESERVED_173 = 173;
    public static final int ERR_PARAM_NOT_FOUND = 174;

    private static final String ENV_PREFIX = "SOAP-ENV";
    private static final String ENV_NS_SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String ENV_NS_SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
    private static final String ENC_NS_SOAP11 = "http://schemas.xmlsoap.org/soap/encoding/";
    /**
     * Largest slice of a parameter value that buildEnvelope fetches per getChunk call, 65536
     * bytes.
     */
    private static final int CHUNK_SIZE = 64 * 1024;

    /**
     * In buildEnvelope, RAW escapes each parameter's value text and any other mode copies the
     * value's bytes in chunks; only ESCAPED also escapes the type attribute text.
     */
    public static final int ENCODING_RAW = 0;
    public static final int ENCODING_ESCAPED = 1;
    public static final int ENCODING_STREAM = 2;

    private int encodingMode = ENCODING_ESCAPED;
    /**
     * buildEnvelope writes this as an envelope attribute only when it is non-empty.
     */
    private String encodingStyle = ENC_NS_SOAP11;
    /**
     * Placed verbatim inside a Header element only when non-empty; this initializer is its only
     * assignment in this class.
     */
    private String headerXml = "";

    private String methodName = "";
    private String methodUri = "";
    /**
     * setMethodName and setMethodUri derive this as uri#name and setSoapAction replaces it; the
     * SOAP 1.2 content type embeds it.
     */
    private String soapAction = "";

    private static final int SOAP_VERSION_11 = 0;
    private static final int SOAP_VERSION_12 = 1;
    /**
     * Only this initializer assigns the field, so getEnvelopeNamespace and getContentType take
     * their SOAP 1.1 branches.
     */
    private int soapVersion = SOAP_VERSION_11;

    /**
     * Used both as the method element's prefix and as its xmlns binding; when empty, the method
     * element is unprefixed and the URI becomes its default namespace.
     */
    private String methodPrefix = "m";
    private String encodingStylePrefix = "encodingStyle";
    private String methodAttributes = "";
    /**
     * ParameterEntry objects in the order buildEnvelope writes them; after setParamCount grows the
     * vector, some slots can be null.
     */
    private Vector parameters = new Vector();
    /**
     * When false, onData buffers the whole body without parsing and buildRequest selects only the
     * root; doRequest sets it back to true after every request.
     */
    protected boolean parseResponse = true;
    /**
     * Passed to the request builder and cleared by doRequest, so it applies to a single request.
     */
    private boolean reuseRequest = false;
    private static final String FAULT_CODE_EXECUTE = "ExecuteRequest";
    private static final String EXECUTE_REQUEST_NAME = "ExecuteRequest";

    protected HttpRequest transport;
    protected ActionContext connection;
    protected HttpCall httpHandler;
    protected RequestHandler contentHandler;
    protected String responseEncoding;
    protected EntryHandler parentHandler;
    protected ArrayList<String> xpathList;
    /**
     * Handed to the request builder when non-empty, and copied onto the transport's headers by
     * send.
     */
    protected Hashtable customHeaders = new Hashtable();
    public ArrayList<Event> responseRecords = new ArrayList<Event>();

    protected Event currentRecord;
    /**
     * Replaced at the start of each request; it holds either the whole body or, while parsing,
     * only a leading part of it.
     */
    protected ResponseBuffer responseBuffer = new ResponseBuffer();

    protected InputStream inputStream;
    protected OutputStream outputStream;

    /**
     * Codes accepted by setHttpMethod; any other value makes that method do nothing.
     */
    static final int MODE_GET = 1;
    static final int MODE_POST = 2;
    static final int MODE_NONE = 0;
    static final int MODE_EXTENDED = 4;

    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final String EMPTY_STRING = "";
    public static final int ERR_BAD_PARAM_COUNT = 202;

    protected Object owner;
    private ResponseParser responseParser;
    /**
     * Off by default, and while it is off onRecord skips every record it is given.
     */
    private boolean recordMode = false;
    /**
     * Set by onData or finishResponse when a callback fails and turned into an exception once the
     * call returns; a later failure in onData overwrites an earlier one.
     */
    protected Exception lastException = null;

    public SoapRequest(Object owner)
    {
        xpathList = new ArrayList<String>();
        responseRecords = new ArrayList<Event>();
        // A null owner is replaced by a fresh Object, so owner is never null afterwards.
        this.owner = owner != null ? owner : new Object();
        // The transport starts as whatever getRequest supplies; setSettings can replace it later.
        transport = getRequest();
    }

    /**
     * Assembles the handler that receives parsed records for the next request, using the current
     * connection, xpaths, headers and reuse flag.
     */
    public RequestBuilder buildRequest(boolean wrapResponse) throws CollectorException
    {
        final RequestBuilder builder = new RequestBuilder(connection);

        // With wrapResponse, records always come to this object; without it, they go to the parent
        // handler when one is set.
        if (wrapResponse)
        {
            builder.setHandler(this);
        } else
        {
            builder.setHandler(parentHandler != null ? parentHandler : this);
        }

        builder.setMode(1);
        builder.setReuse(reuseRequest);

        // A missing list, or a request with parsing turned off, replaces the xpaths with the root
        // alone and discards any that were added before.
        if (xpathList == null || !parseResponse)
        {
            xpathList = new ArrayList<String>();
            xpathList.add("/");
        }

        if (customHeaders.size() > 0)
        {
            builder.setCustomHeaders(customHeaders);
        }

        builder.setXpaths(xpathList);
        return builder;
    }

    public String getUrl()
    {
        return getTransportUrl();
    }

    /**
     * Reads or writes one named setting. A read returns the current value and a write stores the
     * new one and returns an empty string; for example, reading MethodNamespacePrefix returns "m"
     * until a write changes it.
     */
    protected String applyHttpSetting(HttpSettings setting) throws CollectorException
    {
        // These four names return the buffered response text whether the setting is read or
        // written, and they change nothing.
        if (setting.has("IgnoreBadAttributePrefixes") || setting.has("IgnoreBadElementPrefixes")
                || setting.has("CacheContent") || setting.has("PreserveWhitespace"))
        {
            return responseBuffer.toString();
        }
        if (setting.has("MethodNamespacePrefix"))
        {
            if (setting.isReading())
            {
                return methodPrefix;
            } else
            {
                methodPrefix = setting.readString();
            }
        } else if (setting.has("EncodingStyleNamespacePrefix"))
        {
            if (setting.isReading())
            {
                return encodingStylePrefix;
            } else
            {
                encodingStylePrefix = setting.readString();
            }
        } else if (setting.has("RequestPacket") && setting.isReading())
        {
            return getUrl();
        } else if (setting.has("MethodAttributes"))
        {
            if (setting.isReading())
            {
                return methodAttributes;
            } else
            {
                methodAttributes = setting.readString();
            }
        } else if (setting.has("ParseResponse"))
        {
            if (setting.isReading())
            {
                return "" + parseResponse;
            } else
            {
                parseResponse = setting.readBoolean();
            }
        } else if (setting.isReading())
        {
            throw new CollectorException(FAULT_CODE_EXECUTE, "Cannot obtain '" + setting.getName() + "' from HttpSettings");
        } else
        {
            transport.setOption(setting.getValue());
        }

        return "";
    }

    /**
     * Linear search that returns the first entry whose name matches exactly, with case counting;
     * if none matches it throws code 174.
     */
    public String getParameter(String name) throws CollectorException
    {
        for (int i = 0; i < parameters.size(); i++)
        {
            final ParameterEntry entry = (ParameterEntry) parameters.elementAt(i);
            if (entry.getName().equals(name))
            {
                return entry.getValue();
            }
        }
        throw new RequestException(174, "The requested parameter was not found.");
    }

    public void addParameter(String name, String value) throws CollectorException
    {
        parameters.add(new ParameterEntry(name, value));
    }

    public void addBinaryParameter(String name, byte[] data, int length) throws RequestException
    {
        parameters.add(new ParameterEntry(name, data, length));
    }

    /**
     * A null value becomes empty, and the SOAPAction header is set on the transport right away,
     * unlike setMethodName and setMethodUri, which only update the field.
     */
    public void setSoapAction(String value) throws RequestException
    {
        soapAction = value != null ? value : EMPTY_STRING;
        transport.setHeader("SOAPAction", soapAction);
    }

    public String getMethodName()
    {
        return methodName;
    }

    public void setMethodName(String value) throws RequestException
    {
        methodName = value != null ? value : EMPTY_STRING;
        // Once either part is set, the action becomes uri#name; for example, URI "urn:x" and name
        // "Get" give "urn:x#Get", and a name alone gives "#Get".
        if (methodUri.length() > 0 || methodName.length() > 0)
        {
            soapAction = methodUri + "#" + methodName;
        }
    }

    public void setMethodUri(String value) throws RequestException
    {
        methodUri = value != null ? value : EMPTY_STRING;
        if (methodUri.length() > 0 || methodName.length() > 0)
        {
            soapAction = methodUri + "#" + methodName;
        }
    }

    public int getSoapVersion()
    {
        return soapVersion;
    }

    public Vector getParameters()
    {
        return parameters;
    }

    /**
     * A negative count throws code 202. Vector.setSize drops entries from the end when shrinking
     * and pads with nulls when growing; reset and send pass 0 to clear the list.
     */
    private void setParamCount(int count) throws RequestException
    {
        if (count < 0)
        {
            throw new RequestException(ERR_BAD_PARAM_COUNT, "SOAPParamCount must be greater than or equal to 0.");
        }

        parameters.setSize(count);
    }

    void addParameterEntry(ParameterEntry entry)
    {
        parameters.add(entry);
    }

    /**
     * The value of the first parameter slot, or empty when the list is empty or that slot is null.
     */
    public String getReturnValue() throws CollectorException
    {
        if (parameters.size() == 0)
        {
            return EMPTY_STRING;
        }

        final ParameterEntry entry = (ParameterEntry) parameters.elementAt(0);
        return entry != null ? entry.getValue() : EMPTY_STRING;
    }

    /**
     * Falls back to the call's URL when no response text has been buffered.
     */
    public String getResultText() throws CollectorException
    {
        final String responseBody = getResponseBody();
        return responseBody != null && responseBody.length() != 0
                ? responseBody
                : getTransportUrl();
    }

    CollectorException wrapException(Exception e)
    {
        return new CollectorException("Wrapped ", Strings.messageOf(e), e);
    }

    int textLength(String s)
    {
        return s.length();
    }

    int compareStrings(String lhs, String rhs)
    {
        return lhs.compareTo(rhs);
    }

    int compareIgnoreCase(String lhs, String rhs)
    {
        return compareStrings(lhs.toLowerCase(), rhs.toLowerCase());
    }

    int parseIntValue(String text) throws CollectorException
    {
        return Strings.parseIntOr(text, 0);
    }

    public String getResponseBody() throws CollectorException
    {
        return responseBuffer.getText();
    }

    void setResponseEncoding(String encoding)
    {
        responseEncoding = encoding;
    }

    int getTimeout()
    {
        return transport.getTimeout();
    }

    public void setHttpVersion(int value)
    {
        transport.setVersion(value);
    }

    /**
     * getAuthSchemeName throws for an unknown code before the transport is touched.
     */
    void setAuthScheme(int value)
    {
        String scheme = getAuthSchemeName(value);
        transport.setAuthSchemeName(scheme);
    }

    /**
     * Codes 0 to 7 map to scheme names, and getAuthSchemeCode maps them back; for example, 4 is
     * NTLM both ways.
     */
    String getAuthSchemeName(int value) throws RequestException
    {
        switch (value)
        {
            case 0:
                return "BASIC";
            case 1:
                return "DIGEST";
            case 2:
                return "PROPRIETARY";
            case 3:
                return "NONE";
            case 4:
                return "NTLM";
            case 5:
                return "NEGOTIATE";
            case 6:
                return "FORM_BASED";
            case 7:
                return "SPONLINE";
            default:
                throw new RequestException("The AuthScheme value '" + value + "' is invalid.");
        }
    }

    int getAuthSchemeCode()
    {
        String scheme = transport.getAuthScheme();
        if (Strings.equalsText(scheme, "BASIC"))
        {
            return 0;
        } else if (Strings.equalsText(scheme, "DIGEST"))
        {
            return 1;
        } else if (Strings.equalsText(scheme, "PROPRIETARY"))
        {
            return 2;
        } else if (Strings.equalsText(scheme, "NONE"))
        {
            return 3;
        } else if (Strings.equalsText(scheme, "NTLM"))
        {
            return 4;
        } else if (Strings.equalsText(scheme, "NEGOTIATE"))
        {
            return 5;
        } else if (Strings.equalsText(scheme, "FORM_BASED"))
        {
            return 6;
        } else if (Strings.equalsText(scheme, "SPONLINE"))
        {
            return 7;
        } else
        {
            throw new RequestException("The AuthScheme value '" + scheme + "' is invalid.");
        }
    }

    void setProxyHost(String host)
    {
        transport.setProxyHost(host);
    }

    void setProxyUser(String value)
    {
        transport.setProxyUser(value);
    }

    void setProxyPassword(String value)
    {
        transport.setProxyPassword(value);
    }

    String getProxy()
    {
        return transport.getProxy();
    }

    void setUrl(String url)
    {
        transport.setTarget(url);
    }

    /**
     * A null body is sent as an empty byte array.
     */
    protected void sendBytes(byte[] data)
    {
        if (data == null)
        {
            data = EMPTY_BYTES;
        }

        try
        {
            httpHandler.send(data);
        } catch (RuntimeException e)
        {
        }
    }

    protected void sendString(String text) throws CollectorException
    {
        httpHandler.write(text);
    }

    protected String getTransportUrl()
    {
        return httpHandler.getUrl();
    }

    /**
     * Runs a request at once rather than storing a setting: 1 sends a GET, 2 a POST, and any other
     * value does nothing.
     */
    public void setHttpMethod(int method) throws CollectorException
    {
        if (method == MODE_GET)
        {
            doRequest("get");
        }else if (method == MODE_POST)
        {
            doRequest("post");
        }
    }

    public String getHttpResponse() throws CollectorException
    {
        return httpHandler.getBody();
    }

    /**
     * The call must exist before buildEnvelope, because buildEnvelope hands the envelope bytes to
     * it through sendBytes; only after that does doRequest execute the POST.
     */
    protected void invoke() throws CollectorException
    {
        if (httpHandler == null)
        {
            httpHandler = new HttpCall(transport);
        }

        buildEnvelope();

        try
        {
            doRequest("post");
        } catch (CollectorException e)
        {
            // An error from the request is filtered by handleFault instead of being thrown
            // directly.
            handleFault(e);
        }
    }

    /**
     * An exception whose message is non-empty and is not "SuccessWithError" is rethrown unchanged.
     * Otherwise the buffered body is searched for a fault: a fault message throws a new exception
     * with the fault code and the message with newlines removed. With no fault, an empty-message
     * exception is rethrown, while "SuccessWithError" returns quietly.
     */
    public void handleFault(CollectorException e) throws CollectorException
    {
        if (!Strings.isNullOrEmpty(Strings.messageOf(e))
                && !Strings.equalsText("SuccessWithError", Strings.messageOf(e)))
        {
            throw e;
        }

        final FaultDetector detector = new FaultDetector(transport.getProxy(), transport);
        detector.setLenient(true);
        // The response buffer may hold only the leading part of the body when parsing was on.
        detector.setBody(Strings.normalizeXml(responseBuffer.toString()));
        final String faultMessage = detector.getMessage();
        if (!Strings.isNullOrEmpty(faultMessage))
        {
            throw new CollectorException(detector.getFaultCode(), Strings.replace(faultMessage, "\n", ""));
        }

        if (!Strings.equalsText("SuccessWithError", Strings.messageOf(e)))
        {
            throw e;
        }
    }

    /**
     * Reapplies the connection settings, replaces the HTTP call and clears the parameters;
     * failures in the first two steps are logged rather than thrown.
     */
    protected void reset()
    {
        try
        {
            SharePointUtils.applyConnectionSettings(connection, (SettingsSource) this);
        } catch (CollectorException e)
        {
            SharePointUtils.logError(connection, new CollectorException(FAULT_CODE_EXECUTE, "Unexpected Http error: " + Strings.messageOf(e)));
        }

        try
        {
            httpHandler = new HttpCall(transport);
        } catch (RuntimeException e1)
        {
            SharePointUtils.logError(connection, new CollectorException(FAULT_CODE_EXECUTE, "Unexpected Http error: " + Strings.messageOf(e1)));
        }

        setParamCount(0);
    }

    /**
     * Runs one request with fresh per-response state: new record list, buffer and parser, and no
     * pending failure.
     */
    private void doRequest(String method) throws CollectorException
    {
        responseRecords = new ArrayList<Event>();
        responseBuffer = new ResponseBuffer();
        lastException = null;
        // The parser is bound to the transport's source and reports back to this object.
        responseParser = new ResponseParser(transport.getSource(), this);
        httpHandler.setCallback(this);
        // The content handler must exist before execute, because onCharacters forwards parsed text
        // to it while data arrives.
        contentHandler = this.buildRequest(false);
        httpHandler.execute(method);
        finishResponse();
        // Both flags go back to their defaults, so a change made through setParseResponse or
        // setReuseRequest covers only this request.
        parseResponse = true;
        reuseRequest = false;

        // A failure kept from a callback surfaces here with the code "400".
        if (lastException != null)
        {
            throw new CollectorException("400", Strings.messageOf(lastException));
        }
    }

    /**
     * Works like doRequest but with the call and transport passed in, which shadow the fields of
     * the same names. It keeps this object as the record handler and leaves reuseRequest as it is.
     */
    public void invokeWithTransport(String method, HttpCall httpHandler, HttpRequest transport) throws CollectorException {
        responseRecords = new ArrayList<Event>();
        responseBuffer = new ResponseBuffer();
        lastException = null;
        responseParser = new ResponseParser(transport.getSource(), this);
        httpHandler.setCallback(this);
        contentHandler = this.buildRequest(true);
        httpHandler.execute(method);
        finishResponse();
        parseResponse = true;

        if (lastException != null) {
            throw new CollectorException("400", Strings.messageOf(lastException));
        }

        // The check reads as (status 200 and "invalid") or "error", so the word "error" triggers
        // it at any status. It also sees only the buffered text, which is just a leading part when
        // parsing is on.
        if ((httpHandler.getStatus() == 200 && Strings.containsIgnoreCase(this.responseBuffer.toString(), "invalid", true)) ||
                Strings.containsIgnoreCase(this.responseBuffer.toString(), "error", true)) {
            // handleFault throws only when the body holds a fault message; otherwise this returns
            // normally.
            handleFault(new CollectorException("200", "SuccessWithError"));
        }
    }

    /**
     * Builds a separate HttpRequest from the connection base, the content type and the error
     * paths, without installing it; setSettings installs one.
     */
    public HttpRequest buildSettings() throws CollectorException
    {
        final HttpRequest settings = new HttpRequest();
        settings.setBase(connection.getBase());
        settings.setContentType(getContentType());
        settings.setErrorPaths(buildErrorPaths());
        return settings;
    }

    public void setConnection(ActionContext value)
    {
        connection = value;
    }

    public ActionContext getConnection()
    {
        return connection;
    }

    public void setSettings(HttpRequest value)
    {
        transport = value;
    }

    public void setSettingValue(String name, String value) throws CollectorException
    {
        transport.setHeader(name, value);
    }

    public boolean isKeepAlive()
    {
        return transport.isKeepAlive();
    }

    /**
     * Any positive value turns the flag on; zero or a negative value turns it off.
     */
    void setTimeoutFlag(int value) throws CollectorException
    {
        transport.setTimeoutFlag(value > 0);
    }

    public void setBufferSize(int value)
    {
        transport.setBufferSize(value);
    }

    public int getBufferLimit()
    {
        return transport.getBufferLimit();
    }

    public void setInputStream(InputStream value) throws CollectorException
    {
        inputStream = value;
    }

    public InputStream getInputStream()
    {
        return inputStream;
    }

    public void setCompressed(boolean value)
    {
        transport.setCompressed(value);
    }

    public void setSslKey(String key) throws CollectorException
    {
        transport.setSslKey(key);
    }

    public void setStreamSource(InputStream stream) throws CollectorException
    {
        transport.setInputStream(stream);
    }

    public void setOutputStream(OutputStream value)
    {
        outputStream = value;
    }

    public OutputStream getOutputStream()
    {
        return outputStream;
    }

    public void setParseResponse(boolean parse)
    {
        parseResponse = parse;
    }

    public void setCharset(String value)
    {
        transport.setCharset(value);
    }

    public void setOutputTarget(OutputStream value)
    {
        transport.setOutputStream(value);
    }

    public void setEncodingMode(int value) throws RequestException
    {
        encodingMode = value;
    }

    public String getEnvelopeNamespace()
    {
        switch (getSoapVersion())
        {
            case SOAP_VERSION_12:
                return ENV_NS_SOAP12;
            default:
                return ENV_NS_SOAP11;
        }
    }

    /**
     * Under SOAP 1.2 the action travels in the content type; for example, action "urn:x#Get" gives
     * application/soap+xml; action="urn:x#Get";charset=UTF-8.
     */
    public String getContentType()
    {
        switch (getSoapVersion())
        {
            case SOAP_VERSION_12:
                return "application/soap+xml; action=\"" + soapAction + "\";charset=UTF-8";
            default:
                return "text/xml;charset=UTF-8";
        }
    }

    /**
     * Escapes &, < and > everywhere and the double quote only in attribute context, so a"<b
     * becomes a"&lt;b in text and a&quot;&lt;b in an attribute; every other character, whitespace
     * included, passes through unchanged.
     */
    private static String escapeXml(String text, boolean attributeContext)
    {
        final StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++)
        {
            final char ch = text.charAt(i);
            switch (ch)
            {
                case '&':
                    buffer.append("&amp;");
                    break;
                case '<':
                    buffer.append("&lt;");
                    break;
                case '>':
                    buffer.append("&gt;");
                    break;
                case '"':
                    if (attributeContext)
                    {
                        buffer.append("&quot;");
                    } else
                    {
                        buffer.append(ch);
                    }
                    break;
                case ' ':
                case '\t':
                case '\n':
                case '\r':
                    buffer.append(ch);
                    break;
                default:
                    buffer.append(ch);
                    break;
            }
        }

        return buffer.toString();
    }

    /**
     * Returns SOAP-ENV whatever the SOAP version is.
     */
    private String getEnvPrefix()
    {
        getEnvelopeNamespace();
        return ENV_PREFIX;
    }

    /**
     * Appends to the same list that buildEnvelope writes into the method body, with type placed as
     * the element's attribute text.
     */
    protected void addHeaderParameter(String name, String type, String value) throws CollectorException
    {
        addParameterEntry(new ParameterEntry(name, value, type));
    }

    /**
     * Writes the envelope and hands it to the HTTP call. For method "Get", prefix "m" and URI
     * "urn:x", the body looks like <SOAP-ENV:Body><m:Get
     * xmlns:m="urn:x"><p>v</p></m:Get></SOAP-ENV:Body>.
     */
    protected void buildEnvelope() throws CollectorException
    {
        // Both the method name and the URI are required, and the checks run before anything is
        // written or sent.
        if (methodName.length() == 0)
        {
            throw new RequestException(171, "No method name. Please specify a valid MethodName.");
        }
        if (methodUri.length() == 0)
        {
            throw new RequestException(172, "No method URI. Please specify a valid MethodURI.");
        }

        // The content type goes with the request unless one is set.
        if (Strings.isNullOrEmpty(transport.getContentType()))
        {
            transport.setContentType(getContentType());
        }

        final String prefix = getEnvPrefix();
        final String namespace = getEnvelopeNamespace();
        final XmlWriter writer = new XmlWriter();
        writer.setEncoding("UTF8");
        writer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        writer.append("<" + prefix + ":Envelope xmlns:" + prefix + "=\"" + namespace + "\"");
        // The encoding style attribute sits in the envelope prefix's namespace, under the local
        // name held in encodingStylePrefix.
        if (encodingStyle.length() > 0)
        {
            writer.append(" " + prefix + ":" + encodingStylePrefix + "=\"" + encodingStyle + "\"");
        }
        writer.append(">");

        if (headerXml.length() > 0)
        {
            writer.append("<" + prefix + ":Header>" + headerXml + "</" + prefix + ":Header>");
        }

        writer.append("<" + prefix + ":Body><");
        if (methodPrefix.length() > 0)
        {
            writer.append(methodPrefix + ":");
        }

        writer.append(methodName);
        if (methodUri.length() > 0)
        {
            writer.append(" xmlns");
            if (methodPrefix.length() > 0)
            {
                writer.append(":" + methodPrefix);
            }
            writer.append("=\"" + methodUri + "\"");
        }

        // Extra method attributes are written verbatim, with a separating space added when they
        // don't already start with one.
        if (null != methodAttributes && methodAttributes.length() > 0)
        {
            if (!methodAttributes.startsWith(" "))
            {
                writer.append(" ");
            }
            writer.append(methodAttributes);
        }
        writer.append(">");

        for (int i = 0; i < parameters.size(); i++)
        {
            final ParameterEntry param = (ParameterEntry) parameters.elementAt(i);
            // Null slots left by setParamCount produce no element.
            if (param == null) continue;

            String name = param.getName();
            if (name == null)
            {
                name = "";
            }

            // The type string becomes raw attribute text after the element name with a leading
            // space, and it is escaped only in ESCAPED mode.
            String attrs = param.getType();
            if (attrs == null)
            {
                attrs = "";
            } else if (attrs.length() > 0)
            {
                attrs = (encodingMode == ENCODING_ESCAPED ? escapeXml(attrs, true) : attrs);
                attrs = " " + attrs;
            }

            writer.append("<" + name + attrs + ">");

            // A zero length produces an empty element without reading the value.
            final int len = param.getLength();
            if (len == 0)
            {
                writer.append("");
            } else
            {
                // Only RAW mode escapes the value text; the other modes copy the value's bytes
                // unescaped.
                if (encodingMode == ENCODING_RAW)
                {
                    writer.append(escapeXml(param.getValue(), false));
                } else
                {
                    // Copy the value in chunks of at most CHUNK_SIZE bytes
                    int pos = 0;
                    int total = len;
                    while (total > 0)
                    {
                        // A 150000-byte value is copied as 65536, 65536 and then 18928 bytes.
                        int n = total > CHUNK_SIZE ? CHUNK_SIZE : total;
                        final byte[] chunk = param.getChunk(pos, n);
                        writer.appendBytes(chunk);
                        total -= n;
                        pos += n;
                    }
                }
            }

            writer.append("</" + name + ">");
        }

        // The closing tag repeats the prefix choice made for the opening tag.
        if (methodPrefix.length() > 0)
        {
            writer.append("</" + methodPrefix + ":");
        } else
        {
            writer.append("</");
        }

        writer.append(methodName + "></" + prefix + ":Body>");
        writer.append("</" + prefix + ":Envelope>");
        sendBytes(writer.toByteArray());
    }

    /**
     * Records pass only in record mode; each kept record is flagged as recorded, appended to the
     * context's output and added to responseRecords.
     */
    @Override
    public void onRecord(ActionContext ctx) throws CollectorException
    {
        if (!recordMode)
        {
            ctx.skip();
            return;
        }

        final Event evt = ctx.getEvent();
        evt.setRecorded(true);
        Strings.appendRecord(ctx.getOutput(), evt, false);
        responseRecords.add(evt);
    }

    /**
     * Text goes to the content handler built by the most recent request; before the first request
     * it is dropped.
     */
    @Override
    public void onCharacters(char[] ch, int start, int length) throws Exception
    {
        if (contentHandler != null)
        {
            contentHandler.characters(ch, start, length);
        }
    }

    @Override
    public void onOpen(int depth, String tag)
    {
    }

    @Override
    public void onNamed(String tag, int depth, String value)
    {
    }

    @Override
    public void onClose(int depth, String tag)
    {
    }

    @Override
    public void onFlag(int depth)
    {
    }

    @Override
    public void onText(int depth, String value)
    {
    }

    @Override
    public void onAttribute(String name, String value)
    {
    }

    @Override
    public void onPair(int depth, String name, String value)
    {
    }

    @Override
    public void onFlags(String tag, boolean[] flags)
    {
    }

    @Override
    public void onFields(String tag, String left, String middle, String right, String extra, boolean flag)
    {
    }

    /**
     * The decoder's result is stored back in flags[0] so that the next chunk sees it; a chunk that
     * fails to decode leaves flags[0] unchanged.
     */
    @Override
    public void onBinary(byte[] data, String mimeType, String filename, String description, boolean[] flags)
    {
        try
        {
            flags[0] = BinaryDecoder.decodeChunk(connection, data, flags[0]);
        } catch (final Throwable e)
        {
        }
    }

    @Override
    public void onName(String name)
    {
    }

    @Override
    public void onIndex(int index)
    {
    }

    @Override
    public void onTagged(String tag, int depth, String value)
    {
    }

    /**
     * Only calls with offset 1 are handled. With parsing on, each chunk is parsed and is also
     * buffered while the buffer holds at most 4096 bytes; with parsing off, every chunk is
     * buffered.
     */
    @Override
    public void onData(int offset, long timestamp, int length, byte[] data)
    {
        if (offset == 1)
        {
            try
            {
                if (parseResponse)
                {
                    responseParser.parse(data, 0, data.length);
                    // The size is checked before the write, so the buffer can pass 4096 by one
                    // chunk: at 4000 bytes a 1000-byte chunk brings it to 5000, and later chunks
                    // are not buffered.
                    if(responseBuffer.size() <= 4096){
                        responseBuffer.write(data, 0, data.length);
                    }

                }else
                {
                    responseBuffer.write(data, 0, data.length);
                }
            } catch (final Exception e) {
                // Held rather than thrown from inside the callback; doRequest and
                // invokeWithTransport throw it once the call returns.
                lastException = e;
            }
        }
    }

    /**
     * Null or empty paths are ignored; buildRequest still replaces the list with the root when
     * parsing is off.
     */
    public void addXpath(String xpath)
    {
        if (!Strings.isNullOrEmpty(xpath))
        {
            xpathList.add(xpath);
        }
    }

    public void setParentHandler(EntryHandler parentHandler)
    {
        this.parentHandler = parentHandler;
    }

    /**
     * A repeated name replaces the earlier value, and Hashtable rejects a null name or value.
     */
    public void addCustomHeader(String columnName, String value)
    {
        customHeaders.put(columnName, value);
    }

    public String getResponseText()
    {
        if (responseBuffer.toString().length() > 0)
        {
            return responseBuffer.toString();
        }
        return EMPTY_STRING;
    }

    public void setRecordMode(boolean recordMode)
    {
        this.recordMode = recordMode;
    }

    public void setReuseRequest(boolean reuseRequest)
    {
        this.reuseRequest = reuseRequest;
    }

    /**
     * Builds a fresh table on each call. It covers the SOAP 1.1 faultcode and faultstring layout,
     * the SOAP 1.2 Code and Reason layout, and per-item errors in an UpdateListItems result.
     */
    private Hashtable<String, String[]> buildErrorPaths()
    {
        final Hashtable<String, String[]> result = new Hashtable<String, String[]>();
        result.put("errorcodepath", new String[]{
                "/Envelope/Body/Fault/Detail/errorcode"
                , "/Envelope/Body/Fault/detail/errorcode"
                , "/Envelope/Body/UpdateListResponse/UpdateListResult/Results/NewFields/Method/errorcode"
        });

        result.put("errormessagepath", new String[]{
                "/Envelope/Body/Fault/Code/Value"
                , "/Envelope/Body/Fault/faultcode"
                , "/Envelope/Body/Fault/Reason/Text"
                , "/Envelope/Body/Fault/faultstring"
                , "/Envelope/Body/Fault/Role"
                , "/Envelope/Body/Fault/faultactor"
                , "/Envelope/Body/Fault/Detail/error/internalerror/text"
                , "/Envelope/Body/Fault/Detail/errorstring"
                , "/Envelope/Body/Fault/detail/errorstring"
                , "/Envelope/Body/Fault/detail/[1]/errorstring"
                , "/Envelope/Body/UpdateListResponse/UpdateListResult/Results/NewFields/Method/errortext"
        });

        return result;
    }

    /**
     * The whole answer is in: the content handler hands its records on; a failure is kept as
     * the failures of the data events are.
     */
    private void finishResponse()
    {
        try
        {
            // endResponse is skipped once data handling has failed, so a data failure is not
            // replaced by a follow-on one.
            if (lastException == null && contentHandler != null)
            {
                contentHandler.endResponse();
            }
        } catch (final Exception e)
        {
            lastException = e;
        }
    }

    // The items of an UpdateListItems batch (the Lists web service), each a list of field
    // name and value pairs.
    private static final String LISTS_NAMESPACE = "http://schemas.microsoft.com/sharepoint/soap/";
    private String listName = "";
    /**
     * Each item is a list of two-element {name, value} arrays, in the order they are written into
     * the batch.
     */
    private final ArrayList<ArrayList<String[]>> batchItems = new ArrayList<ArrayList<String[]>>();
    /**
     * A single index shared by all items.
     */
    private int selectedField;

    public void setListName(String name)
    {
        listName = name != null ? name : EMPTY_STRING;
    }

    public void addItem()
    {
        batchItems.add(new ArrayList<String[]>());
    }

    public int getItemCount()
    {
        return batchItems.size();
    }

    /**
     * Pads or trims the given item: a count of 5 on an item with 3 fields adds two empty pairs,
     * and a count of 2 drops its last field. An item index out of range throws
     * IndexOutOfBoundsException.
     */
    public void setFieldCount(int item, int count)
    {
        final ArrayList<String[]> fields = batchItems.get(item);
        while (fields.size() < count)
        {
            fields.add(new String[] {EMPTY_STRING, EMPTY_STRING});
        }
        while (fields.size() > count)
        {
            fields.remove(fields.size() - 1);
        }
    }

    public int getFieldCount(int item)
    {
        return batchItems.get(item).size();
    }

    /**
     * The field of the item that setFieldName and setFieldValue set.
     */
    public void selectField(int item, int field)
    {
        // The item index is not stored; setFieldName and setFieldValue apply this field index to
        // whatever item they are passed.
        selectedField = field;
    }

    public void setFieldName(int item, String name)
    {
        batchItems.get(item).get(selectedField)[0] = name;
    }

    public void setFieldValue(int item, String value)
    {
        // A null value is stored as empty, while setFieldName stores its argument as given.
        batchItems.get(item).get(selectedField)[1] = value != null ? value : EMPTY_STRING;
    }

    public void setHandler(EntryHandler handler)
    {
        setParentHandler(handler);
    }

    /**
     * Replaces every earlier xpath; an empty argument leaves the list empty.
     */
    public void setXPath(String xpath)
    {
        xpathList = new ArrayList<String>();
        addXpath(xpath);
    }

    /**
     * Sends the items as one UpdateListItems batch to the Lists service of the site URL: each item
     * a Method of the Cmd option (New, Update or Delete; Update by default) with its fields, the
     * batch going on after a failed item with the ContinueOnError option. The records the XPath
     * selects in the answer go to the handler; a SOAP fault throws SoapFaultException with the
     * fault's errorcode (a hexadecimal HRESULT) as its code.
     */
    public void send() throws CollectorException
    {
        connection = getContext();
        // OnError is Continue only when the ContinueOnError option reads as true; otherwise it is
        // Return.
        final StringBuilder batch = new StringBuilder("<Batch OnError=\"" + (Strings.toBoolean(getOption("ContinueOnError"), false) ? "Continue" : "Return") + "\">");
        for (int i = 0; i < batchItems.size(); i++)
        {
            // IDs start at 1, so two items give Method ID="1" and Method ID="2", each with the
            // same Cmd value, escaped for attribute use.
            batch.append("<Method ID=\"").append(i + 1).append("\" Cmd=\"").append(escapeXml(Strings.defaultIfEmpty(getOption("Cmd"), "Update"), true)).append("\">");
            for (final String[] field : batchItems.get(i))
            {
                // The name is escaped as an attribute and the value as text, so Title with the
                // value A&B gives <Field Name="Title">A&amp;B</Field>.
                batch.append("<Field Name=\"").append(escapeXml(field[0], true)).append("\">").append(escapeXml(field[1], false)).append("</Field>");
            }
            batch.append("</Method>");
        }
        batch.append("</Batch>");
        setMethodName("UpdateListItems");
        setMethodUri(LISTS_NAMESPACE);
        // Clears any earlier parameters so the envelope carries exactly these two.
        setParamCount(0);
        // The list name is escaped here because only RAW mode escapes values in buildEnvelope; the
        // batch is added as is, so its markup stays markup inside the updates element.
        addParameter("listName", escapeXml(listName, false));
        addParameter("updates", batch.toString());
        // Every trailing slash is trimmed from the site URL, so a URL ending in "//" still gets
        // exactly one slash before the service path.
        setUrl(getSiteUrl().replaceAll("/+$", "") + "/_vti_bin/Lists.asmx");
        // Runs after setMethodUri, so the action is the namespace joined directly to the method
        // name instead of the uri#name form, and the header is set.
        setSoapAction(LISTS_NAMESPACE + "UpdateListItems");
        for (final Object name : customHeaders.keySet())
        {
            transport.setHeader((String) name, (String) customHeaders.get(name));
        }
        // A new call is built after the headers are set, so it carries them, and invoke uses it
        // instead of an earlier call.
        httpHandler = new HttpCall(transport);
        invokeChecked();
    }

    /**
     * Posts the envelope as invoke does; a SOAP fault in the answer throws SoapFaultException
     * with the fault's errorcode (a hexadecimal HRESULT, else 0) as its code.
     */
    void invokeChecked() throws CollectorException
    {
        // The error paths have to be on the transport before the call, so the fault detector below
        // can locate the code and message.
        transport.setErrorPaths(buildErrorPaths());
        try
        {
            invoke();
        } catch (final CollectorException e)
        {
            // Reads the call's full body rather than responseBuffer, which can hold only a leading
            // part.
            final FaultDetector detector = new FaultDetector(null, transport);
            detector.setLenient(true);
            detector.setBody(Strings.normalizeXml(httpHandler.getBody()));
            final String faultMessage = detector.getMessage();
            if (Strings.isNullOrEmpty(faultMessage))
            {
                throw e;
            }
            long code;
            try
            {
                // Long.decode accepts decimal, 0x or # hex, and leading-zero octal; "0x80004005"
                // decodes to 2147500037, and the int cast makes it -2147467259.
                code = Long.decode(detector.getFaultCode());
            } catch (final NumberFormatException notNumber)
            {
                code = 0;
            }
            throw new SoapFaultException((int) code, faultMessage);
        }
    }
}
