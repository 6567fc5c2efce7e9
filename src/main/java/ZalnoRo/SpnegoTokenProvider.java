/*
 * Gets an initial token for a GSS-API negotiation by running GssAuthenticator.negotiate with
 * itself as the callback. It captures the token handed to processInputToken and returns it. A
 * missing or empty token ends in a CodedException.
 */
package ZalnoRo;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

class SpnegoTokenProvider extends GssAuthenticator {
	/**
	 * Built once in the static block; if the Oid constructor throws, it stays null.
	 */
	private static Oid MECH_OID = null;
	static {
		try {
			MECH_OID = new Oid("1.3.6.1.5.5.2");
		} catch (GSSException ex) {
		}
	}

	private byte[] tokenBytes = null;
	private StringBuffer logBuffer = null;

	@Override
	public Oid getMechanismOid() {
		return MECH_OID;
	}

	@Override
	public Oid getNameTypeOid() {
		// A Kerberos principal name (HTTP/host@REALM); the mechanism's OID is no name type.
		return org.ietf.jgss.GSSName.NT_USER_NAME;
	}

	@Override
	public byte[] processInputToken(byte[] token) {
		tokenBytes = TextUtil.copy(token);
		return null;
	}

	@Override
	public void logMessage(String msg) {
		// Messages are kept only when a log buffer was passed in, each one ending with CRLF.
		if (logBuffer != null) {
			logBuffer.append(msg).append("\r\n");
		}
	}

	public static byte[] getSpnegoToken(String user, String password, String host, String port, String spn,
			String krbConfig, String loginConfig, boolean acquireMutual, StringBuffer logBuffer) {
		SpnegoTokenProvider tp = new SpnegoTokenProvider();
		tp.logBuffer = logBuffer;
		GssAuthenticator.negotiate(tp, user, password, host, port, spn, krbConfig,
				loginConfig, acquireMutual);
		if ((tp.tokenBytes != null) && (tp.tokenBytes.length > 0)) {
			return tp.tokenBytes;
		}
		throw new CodedException(0, "Cannot get SPNEGO/Kerberos authentication token.");
	}
}
