/*
 * Holds the fields of a JOSE header, turns them into JSON text, and reads and checks an x5c
 * certificate chain. toString either decodes a stored payload or builds a list of HeaderField
 * entries and writes them as one JSON object. That list starts with the entries from the
 * subclass's collateHeaders, then the set standard fields, then the extra headers. writeTo encodes
 * that text or copies the stored payload as it is. readCertificateChain, writeX5cArray and
 * verifyCertificateChain handle certificates as PEM strings in a StringList.
 */
package ZalnoRo;

import java.util.Vector;

abstract class JoseHeader extends JsonObjectBase {

	private StringBuilderBuffer contentType = new StringBuilderBuffer();
	private StringBuilderBuffer critical = new StringBuilderBuffer();
	private StringBuilderBuffer jwk = new StringBuilderBuffer();
	private StringBuilderBuffer jku = new StringBuilderBuffer();
	private StringBuilderBuffer kid = new StringBuilderBuffer();
	private StringBuilderBuffer type = new StringBuilderBuffer();
	private StringBuilderBuffer x5c = new StringBuilderBuffer();
	private StringBuilderBuffer x5t = new StringBuilderBuffer();
	private StringBuilderBuffer x5tS256 = new StringBuilderBuffer();
	private StringBuilderBuffer x5u = new StringBuilderBuffer();
	private StringBuilderBuffer iv = new StringBuilderBuffer();
	private StringBuilderBuffer tag = new StringBuilderBuffer();
	private StringBuilderBuffer payload = new StringBuilderBuffer();
	/**
	 * Headers added through addHeader or setExtraHeaders; toString writes them after the standard
	 * fields.
	 */
	private Vector extraHeaders = new Vector();
	private StringList criticalNames = new StringList();
	private StringList presentNames = new StringList();
	private StringList certificates = new StringList();
	/**
	 * Certificates from addHeaderEntry, passed as trusted certificates when a chain is verified.
	 * clear does not empty this list, so they survive reset.
	 */
	private Vector chainEntries = new Vector();
	protected Certificate certificate = null;

	public JoseHeader() {
		clear();
	}

	public void setContentType(String value) {
		contentType.set(value);
	}

	public void setCritical(String value) {
		critical.set(value);
	}

	public void setJwk(String value) {
		jwk.set(value);
	}

	public void setJku(String value) {
		jku.set(value);
	}

	public void setKid(String value) {
		kid.set(value);
	}

	public String getKid() {
		return kid.getString();
	}

	public void setType(String value) {
		type.set(value);
	}

	public void setX5c(String value) {
		x5c.set(value);
	}

	public void setX5t(String value) {
		x5t.set(value);
	}

	public void setX5tEncoded(String value) {
		encodeBase64Url(value, x5t);
	}

	public void setX5tS256(String value) {
		x5tS256.set(value);
	}

	public void setX5tS256Encoded(String value) {
		encodeBase64Url(value, x5tS256);
	}

	public void setX5u(String value) {
		x5u.set(value);
	}

	public void setIv(byte[] value) {
		iv.set(value);
	}

	public byte[] getIv() {
		return iv.getBytes();
	}

	public void setTag(byte[] value) {
		tag.set(value);
	}

	public byte[] getTag() {
		return tag.getBytes();
	}

	public void setPayload(String value) {
		payload.set(value);
	}

	/**
	 * Returns the list itself, not a copy, so changes made through it change this header.
	 */
	public StringList getCertificates() {
		return certificates;
	}

	public void addCertificate(String entry) {
		certificates.add(entry);
	}

	public void clearCertificates() {
		certificates.clear();
	}

	public void addHeaderEntry(String certPem) {
		Certificate entry = new Certificate(9, certPem, "", "*");
		chainEntries.add(entry);
	}

	public void setCertificate(Certificate cert) {
		certificate = cert;
	}

	public void reset() {
		clear();
	}

	public void addHeader(String name, String value, int format) {
		addHeaderField(extraHeaders, name, value, format);
	}

	/**
	 * Replaces the extra headers with the elements of data. The elements themselves are shared,
	 * not copied.
	 */
	public void setExtraHeaders(Vector data) {
		extraHeaders.clear();
		for (int i = 0; i < data.size(); i++) {
			extraHeaders.add(data.get(i));
		}
	}

	/**
	 * Passes when every name in criticalNames is also in presentNames; with no critical names it
	 * always passes.
	 */
	public boolean verifyCritical() {
		if (criticalNames.size() > 0) {
			for (int i = 0; i < criticalNames.size(); i++) {
				if (presentNames.indexOf(criticalNames.get(i)) < 0) {
					return false;
				}
			}
		}
		return true;
	}

	protected abstract void collateHeaders(Vector data);

	@Override
	public String toString() {
		HeaderField headerField;
		StringBuilderBuffer buffer = new StringBuilderBuffer();
		// A non-empty payload takes priority: the header fields are ignored and the decoded
		// payload is returned.
		if (payload.length() > 0) {
			JoseCodec.decodeToString(payload.getString(), buffer);
			return buffer.getString();
		} else {
			Vector allHeaders = new Vector();
			// Subclass headers come first. The standard fields follow in a fixed order: typ, cty,
			// crit, kid, jku, jwk, x5u, x5t, x5t#S256, x5c, iv, tag. The extra headers come last,
			// and only non-empty fields are added.
			collateHeaders(allHeaders);
			if (type.length() > 0) {
				addHeaderField(allHeaders, "typ", type.getString(), 2);
			}
			if (contentType.length() > 0) {
				addHeaderField(allHeaders, "cty", contentType.getString(), 2);
			}
			if (critical.length() > 0) {
				// crit and x5c use format 1, unlike the format 2 of the other named fields here.
				addHeaderField(allHeaders, "crit", critical.getString(), 1);
			}
			if (kid.length() > 0) {
				addHeaderField(allHeaders, "kid", kid.getString(), 2);
			}
			if (jku.length() > 0) {
				addHeaderField(allHeaders, "jku", jku.getString(), 2);
			}
			if (jwk.length() > 0) {
				addHeaderField(allHeaders, "jwk", jwk.getString(), 2);
			}
			if (x5u.length() > 0) {
				addHeaderField(allHeaders, "x5u", x5u.getString(), 2);
			}
			if (x5t.length() > 0) {
				addHeaderField(allHeaders, "x5t", x5t.getString(), 2);
			}
			if (x5tS256.length() > 0) {
				addHeaderField(allHeaders, "x5t#S256", x5tS256.getString(), 2);
			}
			if (x5c.length() > 0) {
				addHeaderField(allHeaders, "x5c", x5c.getString(), 1);
			}
			// iv and tag hold raw bytes, so they are encoded with JoseCodec.encodeBytes before
			// being added as text.
			if (iv.length() > 0) {
				StringBuilderBuffer sbuf = new StringBuilderBuffer();
				JoseCodec.encodeBytes(iv.getBytes(), 0, iv.length(), sbuf);
				addHeaderField(allHeaders, "iv", sbuf.getString(), 2);
			}
			if (tag.length() > 0) {
				StringBuilderBuffer sbuf = new StringBuilderBuffer();
				JoseCodec.encodeBytes(tag.getBytes(), 0, tag.length(), sbuf);
				addHeaderField(allHeaders, "tag", sbuf.getString(), 2);
			}
			for (int i = 0; i < extraHeaders.size(); i++) {
				headerField = (HeaderField) extraHeaders.get(i);
				addHeaderField(allHeaders, headerField.getName(),
					       headerField.getValue(), headerField.getFormat());
			}
			JsonProcessor writer = new JsonProcessor(this, this);
			writer.startObject();
			for (int i = 0; i < allHeaders.size(); i++) {
				headerField = (HeaderField) allHeaders.get(i);
				writer.writeField(headerField.getName(), headerField.getValue(),
					 headerField.getFormat());
			}
			writer.endObject();
			buffer.set(writer.getOutput());
			return buffer.getString();
		}

	}

	public void writeTo(StringBuilderBuffer buffer) {
		if (payload.length() > 0) {
			// The payload is copied as stored, since toString treats it as already encoded.
			// Otherwise the JSON from toString is encoded.
			buffer.set(payload.getString(), payload.length());
		} else {
			JoseCodec.encodeString(toString(), buffer);
		}

	}

	public void readCertificateChain(JsonProcessor reader, boolean verify, int options) {
		StringBuilderBuffer currentPath = new StringBuilderBuffer();
		StringBuilderBuffer nextPath = new StringBuilderBuffer();
		StringBuilderBuffer cert = new StringBuilderBuffer();
		String BEGIN_CERT = "-----BEGIN CERTIFICATE-----";
		String END_CERT = "-----END CERTIFICATE-----";
		boolean atEnd = false;
		int keyIndex = 1;
		// The reader's current path is saved and restored at the end, so after a normal return the
		// caller's position is unchanged.
		currentPath.set(reader.getPath());
		reader.setPath("/json/x5c");
		// x5c entries are addressed 1-based: [1], then ../[2], ../[3] and so on, until a path is
		// missing.
		atEnd = !reader.hasPath("/json/x5c/[1]");
		if (!atEnd) {
			reader.setPath("/json/x5c/[1]");
		}
		certificates.clear();
		while (!atEnd) {
			// Each x5c value is wrapped in BEGIN and END CERTIFICATE lines to form a PEM string,
			// replacing any earlier certificates.
			cert.set(BEGIN_CERT);
			cert.append('\n');
			cert.append(reader.getValue());
			cert.append('\n');
			cert.append(END_CERT);
			certificates.add(cert.getString());
			nextPath.set("../[");
			keyIndex++;
			nextPath.append(keyIndex);
			nextPath.append(']');
			atEnd = !reader.hasPath(nextPath.getString());
			if (!atEnd) {
				reader.setPath(nextPath.getString());
			}
		}
		// The first certificate in x5c is the signing certificate that the chain is verified for.
		if (verify && (certificates.size() > 0)) {
			Certificate signingCert = new Certificate(7, certificates.get(0), "", "*");
			verifyCertificateChain(signingCert, certificates, chainEntries, options);
		}
		reader.setPath(currentPath.getString());
	}

	public static void addHeaderField(Vector headerList, String name, String value, int format) {
		HeaderField headerField = new HeaderField();
		headerField.setName(name);
		headerField.setValue(value);
		headerField.setFormat(format);
		headerList.add(headerField);
	}

	public static void writeX5cArray(StringList certificates, StringBuilderBuffer buffer) {
		// An empty list writes nothing at all, not even [].
		if (certificates.size() == 0) {
			return;
		}
		StringBuilderBuffer cert = new StringBuilderBuffer();
		buffer.append('[');
		for (int i = 0; i < certificates.size(); i++) {
			if (i > 0) {
				buffer.append(',');
			}
			buffer.append('\"');
			cert.set(certificates.get(i));
			// Undoes the PEM wrapping of readCertificateChain, leaving only the body of each
			// certificate inside its quotes.
			cert.replace("-----BEGIN CERTIFICATE-----", "");
			cert.replace("-----END CERTIFICATE-----", "");
			// CRLF and LF line breaks are removed so none stay inside the JSON string.
			cert.replace("\r\n", "");
			cert.replace("\n", "");
			cert.trim();
			buffer.append(cert.getString());
			buffer.append('\"');
		}
		buffer.append(']');
	}

	public static void verifyCertificateChain(Certificate signingCert, StringList certificates, 
		Vector chainEntries, int options) {
		String certificateChain;
		Certificate chain;
		int chainError;
		int expiryError;
		// When trusted chain entries are given, option bit 0x10 is cleared before verifying.
		if (chainEntries.size() > 0) {
			options &= ~0x10;
		}
		chain = signingCert;
		// With more than one certificate, all are joined with CRLF into one Certificate named by
		// the signing subject. With only one, the signing certificate is checked alone.
		if (certificates.size() > 1) {
			certificateChain = "";
			for (int i = 0; i < certificates.size(); i++) {
				certificateChain += (certificates.get(i) + "\r\n");
			}
			chain = new Certificate(9, certificateChain, "",
					signingCert.getSubject());
		}
		Vector intermediateCerts = null;
		if (chainEntries.size() > 0) {
			intermediateCerts = new Vector();
			for (int i = 0; i < chainEntries.size(); i++) {
				Certificate entry = (Certificate) chainEntries.get(i);
				intermediateCerts.add(entry.getEncoded());
			}
		}
		ChainVerifier verifier = new ChainVerifier();
		// This is null when there are no chain entries.
		verifier.setTrustedCertificates(intermediateCerts);
		chainError = verifier.verify(chain, "", options);
		if (chainError != 0) {
			String errorMsg = ErrorCodes.getMessage(chainError);
			throw new CodedException(
				401,
				"Failed to verify the certificate chain" + (TextUtil.isEmpty(
						errorMsg) ? "." : (": " + errorMsg)));
		} else {
			// Validity dates are checked only after the chain passes. A positive result means
			// expired and a negative one means not yet valid, and each gives a 401 error.
			expiryError = signingCert.checkExpiry();
			if (expiryError > 0) {
				throw new CodedException(
					401,
					"The certificate has expired.");
			} else if (expiryError < 0) {
				throw new CodedException(
					401,
					"The certificate is not yet valid.");
			}
		}
	}

	private void clear() {
		contentType.clear();
		critical.clear();
		jwk.clear();
		jku.clear();
		kid.clear();
		type.clear();
		x5c.clear();
		x5t.clear();
		x5tS256.clear();
		x5u.clear();
		iv.clear();
		tag.clear();
		payload.clear();
		extraHeaders.clear();
		certificates.clear();
		criticalNames.clear();
		presentNames.clear();
		certificate = null;
	}

	/**
	 * Converts value to bytes with JoseCodec.toBytes and writes their encoding into buffer,
	 * replacing its old content.
	 */
	private void encodeBase64Url(String value, StringBuilderBuffer buffer) {
		StringBuilderBuffer sbuf = new StringBuilderBuffer();
		buffer.clear();
		JoseCodec.toBytes(value, sbuf);
		JoseCodec.encodeBytes(sbuf.getBytes(), 0, sbuf.length(), buffer);
	}

}
