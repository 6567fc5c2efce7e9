package ZalnoRo;

/**
 * Authenticates against ADFS with a forms login and returns the SAML assertion taken from the
 * sign-on response.
 */
public class AdfsAuthenticator implements Authenticator {
	private final String username;
	private final String password;
	private final String baseUrl;
	private final String relyingParty;
	private final Connection connectionProperties;

	/**
	 * Constructor.
	 * @param p connection properties
	 * @param relyingParty ADFS relying party identifier
	 * @throws ConfigException if an error occurs.
	 */
	public AdfsAuthenticator(Connection p, String relyingParty) throws ConfigException {
		this.connectionProperties = p;
		this.relyingParty = relyingParty;
		// The relying party goes into the sign-on URL, so an empty value is rejected before any
		// configuration is loaded.
		if (StringUtils.isEmpty(relyingParty)) {
			throw new SourceRuntimeException("[ADFS] Login failed: You must provide a relyingParty for authenticating with ADFS.");
		}

		SsoConfig config = SsoConfigurator.loadConfig(p);
		this.baseUrl = SsoConfigurator.getIdpUrl(p, config, IdentityProvider.ADFS);
		this.username = SsoConfigurator.getUsername(p, config);
		this.password = SsoConfigurator.getPassword(p, config);
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public String authenticate(ActionContext ctx) throws ConfigException {
		// Only the case where both values are empty is rejected; a username with an empty
		// password, or the reverse, still gets posted.
		if (StringUtils.isEmpty(username) && StringUtils.isEmpty(password)) {
			throw new ConfigException("CoreException", "ADFS without username/password was not supported on the platform.");
		} 
		
		return requestSamlAssertion();
	}

	/**
	 * Request SAML assertion from ADFS based on username and password.
	 * @return SAML assertion.
	 * @throws ConfigException if error occurs.
	 */
	private String requestSamlAssertion() throws ConfigException {
		HttpRequest request = OperatorUtils.createRequest(connectionProperties);

		// The body is cleared so that the form parameters added to the call make up the posted
		// content.
		request.setBody(null);
		request.setContentType("application/x-www-form-urlencoded");
		request.setUrl(buildIdpSignOnUrl());
		// Redirects and cookies are both needed, because ADFS answers the form post with redirects
		// that carry the session cookie before the assertion page is returned.
		request.setFollowRedirects(true);
		request.setUseCookies(true);
		// Keeps the password form field out of logged request details.
		request.getMaskedFields().add("Password");
		
		HttpCall call = new HttpCall(request, false);

		call.addFormParameter("UserName", username);
		call.addFormParameter("Password", password);
		call.addFormParameter("AuthMethod", "FormsAuthentication");
		
		String response = null;
		
		try {
			HttpExecutor exec = new HttpExecutor();
			response = exec.execute(call);
		} finally {
			call.close();
		}

		String assertion = SsoConfigurator.extractAssertion(response);
		// A response without a parsable assertion, including a failed login page, ends in an
		// exception rather than an empty return.
		if (StringUtils.isEmpty(assertion)) {
			throw new ConfigException("", "Failed to parse SAML assertion response.");
		}

		return assertion;
	}

	/**
	 * Request IDP initiated assertion from ADFS.
	 * @return SAML assertion.
	 * @throws ConfigException if error occurs.
	 */
	private String requestIdpInitiatedAssertion() throws ConfigException {
		HttpRequest request = OperatorUtils.createRequest(connectionProperties);
		request.setUrl(buildIdpSignOnUrl());

		String response = requestNegotiatedAssertion(request);
		String assertion = SsoConfigurator.extractAssertion(response);
		if (StringUtils.isEmpty(assertion)) {
			throw new ConfigException("", "Failed to parse SAML assertion response.");
		}
		
		return assertion;
	}

	/**
	 * Build ADFS URL for requesting IDP initiated assertion.
	 * @return URL.
	 */
	private String buildIdpSignOnUrl() {
		// The relying party is URL-encoded because it is often a URI that contains characters that
		// are reserved in a query string.
		String url = this.baseUrl + "/adfs/ls/IdpInitiatedSignOn.aspx?loginToRp=" +
				StringUtils.urlEncode(this.relyingParty);
		return url;
	}
	
	/**
	 * Request assertion through IWA negotiation.
	 * @param request the prepared request
	 * @return the response body.
	 * @throws ConfigException if error occurs.
	 */
	private String requestNegotiatedAssertion(HttpRequest request) throws ConfigException {
		request.setFollowRedirects(true);
		request.setAuthenticationScheme("Negotiate");
		request.setUserAgent("Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 10.0; WOW64; Trident/7.0; .NET4.0C; .NET4.0E)");
		// UsePlatformSecurityAPI defaults to true when the setting is absent or unparsable.
		request.addHeader("UsePlatformSecurityAPI=" + StringUtils.booleanToString(StringUtils.getBooleanOrDefault(connectionProperties.<String>getSetting("UsePlatformSecurityAPI"), true)));
		request.addHeader("PreAuthenticate=true");
		
		HttpCall call = new HttpCall(request, false);
		String response;
		try {
			HttpExecutor executor = new HttpExecutor();
			response = executor.executeNegotiate(call);
		} finally {
			call.close();
		}

		return response;
	}
}
