/*
 * Holds the fields of one fixed-width virtual-file header record and converts them to and from
 * bytes. parse reads a record at a position and write emits the same layout, with widths chosen by
 * header version: below 2 a 6-digit date and time, from 2 an 8-digit date and 10-digit time, and
 * at 3 longer sizes, security fields and a description. Dates stay as separate date and time
 * strings and are formatted on demand, with one format cached. expandPlaceholders builds a path
 * from a template, and a static lock shared by all instances keeps %CurrentTime% values distinct.
 * The crypto methods run in the order initCrypto, updateCrypto, finishCrypto.
 */
package ZalnoRo;

public class VirtualFileHeader {

	private String virtualFileName;

	private String fileDate;

	private String fileTime;

	/**
	 * Empty means not yet computed; reset and each setDates method clear it, so a changed date is
	 * reformatted.
	 */
	private String cachedFormattedDate;

	/**
	 * The one format whose result getFormattedDate caches; only reset assigns it.
	 */
	private String dateFormat;

	private String userData;

	private String originator;

	private String destination;

	/**
	 * Holds one of U, T, F or V; getFileFormatCode and setFileFormat convert it to and from 0-3.
	 */
	private String fileFormat;

	private String description;

	private byte[] content;

	private String signedEerpRequest;

	private int maxRecordSize;

	private int fileSize;

	private int originalFileSize;

	private int restartPosition;

	private int securityLevel;

	private int cipherSuite;

	private int compressionAlgorithm;

	private int envelopingFormat;

	private CryptoContext crypto;

	/**
	 * Being static, this lock guards %CurrentTime% generation across all instances in the process.
	 */
	private static Object lock;

	private static String lastGeneratedTimestamp;

	static {
		lock = new Object();
		lastGeneratedTimestamp = "";
	}

	public VirtualFileHeader() {
		reset();
	}

	/**
	 * fileFormat goes back to "U", but the numeric fields other than cipherSuite, and description,
	 * keep their previous values.
	 */
	public void reset() {
		virtualFileName = "";
		fileDate = "";
		fileTime = "";
		cachedFormattedDate = "";
		dateFormat = "MM/dd/yyyy HH:mm:ss";
		userData = "";
		originator = "";
		destination = "";
		fileFormat = "U";
		content = new byte [0];
		crypto = null;
		signedEerpRequest = "";
		cipherSuite = 0;
	}



	public String getVirtualFileName() {
		return virtualFileName;
	}

	public String getFileDate() {
		return fileDate;
	}

	public String getFileTime() {
		return fileTime;
	}

	public String getUserData() {
		return userData;
	}

	public String getOriginator() {
		return originator;
	}
	
	public String getDestination() {
		return destination;
	}

	public String getDescription() {
		return description;
	}

	public String getSignedEerpRequest() {
		return signedEerpRequest;
	}

	public byte[] getContent() {
		return content;
	}

	public String getContentText() {
		if (content.length == 0) {
			return "";
		}
		return TextUtil.bytesToString(content);
	}

	public int getFileFormatCode() {
		// The codes do not follow letter order: U gives 0, T 1, F 2, V 3. Any other letter falls
		// back to 0, the same as U.
		if (fileFormat.equals("U")) {
			return 0;
		} else if (fileFormat.equals("T")) {
			return 1;
		} else if (fileFormat.equals("V")) {
			return 3;
		} else if (fileFormat.equals("F")) {
			return 2;
		} else {
			return 0;
		}
	}

	public int getMaxRecordSize() {
		return maxRecordSize;
	}

	public int getRestartPosition() {
		return restartPosition;
	}

	public int getSecurityLevel() {
		return securityLevel;
	}

	public int getCipherSuite() {
		return cipherSuite;
	}

	public String getHashAlgorithm() {
		// Suites pair by hash: 1 and 2 give sha1, 3 and 4 sha256, 5 and 6 sha512. Zero, the value
		// after reset, and any other number give an empty name, which initCrypto passes on to
		// CryptoContext.
		if (cipherSuite == 1 || cipherSuite == 2) {
			return "sha1";
		} else if (cipherSuite == 3 || cipherSuite == 4) {
			return "sha256";
		} else if (cipherSuite == 5 || cipherSuite == 6) {
			return "sha512";
		} else {
			return "";
		}
	}

	public int getCompressionAlgorithm() {
		return compressionAlgorithm;
	}

	public void setVirtualFileName(String val) {
		virtualFileName = val;
	}

	public void setOriginator(String val) {
		originator = val;
	}

	public void setDestination(String val) {
		destination = val;
	}

	public void setDescription(String val) {
		description = val;
	}

	public void setSignedEerpRequest(String val) {
		signedEerpRequest = val;
	}

	public void setFileFormat(int val) {
		// A value outside 0-3 leaves fileFormat unchanged.
		switch (val) {
		case 0:
			fileFormat = "U";
			break;
		case 1:
			fileFormat = "T";
			break;
		case 2:
			fileFormat = "F";
			break;
		case 3:
			fileFormat = "V";
			break;
		default:
			break;
		}
	}

	public void setMaxRecordSize(int val) {
		maxRecordSize = val;
	}

	public void setFileSize(int val) {
		fileSize = val;
	}

	public void setOriginalFileSize(int val) {
		originalFileSize = val;
	}

	public void setRestartPosition(int val) {
		restartPosition = val;
	}

	public void setSecurityLevel(int val) {
		securityLevel = val;
	}

	public void setCipherSuite(int val) {
		cipherSuite = val;
	}

	public void setCompressionAlgorithm(int val) {
		compressionAlgorithm = val;
	}

	public void setEnvelopingFormat(int val) {
		envelopingFormat = val;
	}

	/**
	 * Only the text in the dateFormat field is cached (until the dates change); another format is
	 * built anew from the file's date and time.
	 */
	public String getFormattedDate(String dateFormatText) {
		// The comparison is exact and case-sensitive, so "mm/dd/yyyy HH:mm:ss" is formatted anew
		// on every call.
		if (!dateFormatText.equals(dateFormat)) {
			return formatDate(fileDate, fileTime, dateFormatText);
		}
		if (cachedFormattedDate.length() == 0) {
			cachedFormattedDate = formatDate(fileDate, fileTime, dateFormatText);
		}
		return cachedFormattedDate;
	}

	// Keeps letters, digits and a fixed set of punctuation allowed in file names.
	public String sanitizeFileName() {
		return toFileNameComponent(virtualFileName);
	}

	// Keeps letters, digits and a fixed set of punctuation allowed in file names;
	// a value of only "." or ".." becomes empty.
	private static String toFileNameComponent(String value) {
		// Null stays null; expandPlaceholders then leaves that placeholder in the path, since
		// replaceIgnoreCase skips a null replacement.
		if (value == null) {
			return null;
		}
		String name = "";
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			// Example: "a/b:c d.txt" becomes "abc d.txt". Character.isLetterOrDigit also keeps
			// non-ASCII letters and digits.
			if (ch == '.' || ch == '_' || ch == '-' || ch == '%' || ch == '$' || ch == '#' || ch == '@' || ch == ','
					|| ch == ';' || ch == ' ' || ch == '!' || ch == '^' || ch == '&' || ch == '(' || ch == ')' || ch == '+'
					|| ch == '=' || ch == '`' || ch == '~' || ch == '[' || ch == ']' || ch == '{' || ch == '}'
					|| ch == '\'') {
				name = name + ch;
			} else if (Character.isLetterOrDigit(ch)) {
				name = name + ch;
			}
		}
		// The check runs after filtering, so "/.." first reduces to ".." and then to "".
		if (name.equals(".") || name.equals("..")) {
			return "";
		}
		return name;
	}

	// Replaces the %...% placeholders (case-insensitive) with values from this header.
	public String expandPlaceholders(String pathTemplate) {
		String suffix = "";
		String path = pathTemplate;
		// %VirtualFileDate% is replaced before the %VirtualFileDate:format% form is searched. The
		// two never clash, because one token has % where the other has a colon.
		path = replaceIgnoreCase(path,"%VirtualFileName%",sanitizeFileName());
		path = replaceIgnoreCase(path,"%VirtualFileDate%",toFileNameComponent(fileDate + fileTime));
		path = replaceIgnoreCase(path,"%Originator%",toFileNameComponent(originator));
		path = replaceIgnoreCase(path,"%Destination%",toFileNameComponent(destination));
		path = replaceIgnoreCase(path,"%UserData%",toFileNameComponent(userData));
		// All occurrences of %CurrentTime% receive the same timestamp.
		if (containsIgnoreCase(path,"%CurrentTime%")) {
			String timestamp = "";
			synchronized (lock) {
				// Wait until the timestamp differs from the last one handed out.
				timestamp = currentTimestamp();
				// Busy-waits while holding the lock until the formatted clock text changes, so two
				// expansions in this process never share a value.
				while (timestamp.equals(lastGeneratedTimestamp)) {
					timestamp = currentTimestamp();
				}
				lastGeneratedTimestamp = timestamp;
			}
			path = replaceIgnoreCase(path,"%CurrentTime%",timestamp);
		}
		if (containsIgnoreCase(path,"%GUID%")) {
			// All %GUID% occurrences share this one value, with dashes removed and letters
			// upper-cased.
			suffix = TextUtil.newGuid().replace("-","").toUpperCase();
			path = replaceIgnoreCase(path,"%GUID%",suffix);
		}
		String marker;
		// Only the first occurrence is expanded. Example: in "f_%VirtualFileDate:yyyyMMdd%.txt",
		// begin is 2 and start is 19 (marker length 17). end is the closing %, so the format is
		// "yyyyMMdd" and formatDate's result replaces the whole token.
		marker = "%VirtualFileDate:";
		if (containsIgnoreCase(path,marker)) {
			int begin = path.toLowerCase().indexOf(marker.toLowerCase());
			int start = begin + marker.length();
			int end = path.indexOf("%",start);
			// When there is no closing %, or the format is empty as in "%VirtualFileDate:%", end
			// is not past start and the text stays as written.
			if (end > start && begin >= 0) {
				String format = path.substring(start,end);
				String date = formatDate(fileDate,fileTime,format);
				path = path.substring(0,begin) + date + path.substring(end + 1);
			}
		}
		return path;
	}

	private static String currentTimestamp() {
		DateFormatter now = new DateFormatter();
		return now.format("yyyyMMddHHmmssSSSS");
	}

	private static boolean containsIgnoreCase(String source, String target) {
		if (source == null || target == null) {
			return false;
		}
		return source.toLowerCase().contains(target.toLowerCase());
	}

	private static String replaceIgnoreCase(String source, String target, String replacement) {
		if (source == null || source.length() == 0 || target == null || target.length() == 0 || replacement == null) {
			return source;
		}
		// Matching runs on lower-cased copies while text is copied from source, so the surrounding
		// case is kept. Example: ("a%guid%b%GUID%", "%GUID%", "X") gives "aXbX".
		String lowerSource = source.toLowerCase();
		String lowerTarget = target.toLowerCase();
		int start = lowerSource.indexOf(lowerTarget);
		if (start < 0) {
			return source;
		}
		StringBuilder builder = new StringBuilder();
		int cursor = 0;
		while (start >= 0) {
			if (start > cursor) {
				builder.append(source.substring(cursor,start));
			}
			builder.append(replacement);
			cursor = start + target.length();
			// The search continues in the original text after the match, so an inserted
			// replacement is never rescanned.
			start = lowerSource.indexOf(lowerTarget,cursor);
		}
		if (cursor > 0 && cursor < source.length()) {
			builder.append(source.substring(cursor));
		}
		return builder.toString();
	}

	public void setDatesFromFormatter(DateFormatter date, int headerVersion) {
		cachedFormattedDate = "";
		// From version 2 the 18-character stamp splits into 8 date and 10 time characters; older
		// versions split 12 characters 6 + 6.
		if (headerVersion >= 2) {
			String timestamp = null;
			timestamp = date.format("yyyyMMddHHmmssSSSS");
			fileDate = timestamp.substring(0,8);
			fileTime = timestamp.substring(8);
		} else {
			String timestamp12;
			timestamp12 = date.format("yyMMddHHmmss");
			fileDate = timestamp12.substring(0,6);
			fileTime = timestamp12.substring(6);
		}
	}

	public void setDatesFromText(String timestamp, int headerVersion) {
		cachedFormattedDate = "";
		// The text must hold at least 8 characters (version 2 and up) or 6, or substring throws;
		// the time takes whatever remains, unchecked.
		if (headerVersion >= 2) {
			fileDate = timestamp.substring(0,8);
			fileTime = timestamp.substring(8);
		} else {
			fileDate = timestamp.substring(0,6);
			fileTime = timestamp.substring(6);
		}
	}

	public void initCrypto() throws CodedException {
		try {
			// Any exception from the constructor or init is wrapped as a CodedException with
			// CRYPTO_ERROR.
			crypto = new CryptoContext(getHashAlgorithm());
			crypto.init();
		} catch (Exception cause) {
			throw new CodedException(ErrorCodes.CRYPTO_ERROR,"Unknown crypto error: " + CodedException.describe(cause));
		}
	}

	public void updateCrypto(byte[] chunk) throws CodedException {
		// initCrypto must run first; after reset crypto is null and this call throws
		// NullPointerException.
		crypto.update(chunk);
	}

	public void finishCrypto() throws CodedException {
		content = crypto.finish();
		// A null result is stored as an empty array, so content stays non-null.
		if (content == null) {
			content = new byte [0];
		}
	}

	public boolean hasRecordIndex() {
		// A result of -1 from FileIndex.find counts as no index; both methods repeat the lookup on
		// each call.
		return FileIndex.find(virtualFileName) != -1;
	}

	public int getRecordIndex() {
		return FileIndex.find(virtualFileName);
	}

	// A 12-digit (short) timestamp is widened to the 18-digit form before formatting.
	public static String formatDate(String fileDate, String fileTime, String dateFormat) {
		try {
			String timestamp = fileDate + fileTime;
			// A 12-digit yyMMddHHmmss stamp gains "20" in front and "0000" at the end, giving 18
			// digits with the century fixed at 20.
			if (timestamp.length() == 12) {
				timestamp = "20" + timestamp + "0000";
			}
			// For the full format the joined text is returned without being parsed, so it is not
			// validated.
			if (isFullTimestampFormat(dateFormat)) {
				return timestamp;
			}
			DateFormatter date = new DateFormatter(DateFormatter.parse(timestamp,false));
			return date.format(dateFormat);
		} catch (Exception ignore) {
			// Any failure, including a bad format, becomes code 680. This method declares no
			// throws clause, so CodedException must be unchecked.
			throw new CodedException(680,"Invalid date timestamp.");
		}
	}

	public static String normalizeDate(String text, int headerVersion) {
		if (text == null || text.length() == 0) {
			return "";
		}
		// Parsing runs before the version check, so unparsable text fails for every version, and
		// that exception is not wrapped.
		DateFormatter formatter = new DateFormatter(DateFormatter.parse(text,false));
		if (headerVersion >= 2) {
			String dateStamp = null;
			if (isValidTimestamp(text)) {
				return text.trim();
			} else {
				return formatter.format("yyyyMMddHHmmssSSSS");
			}
		}
		return formatter.format("yyMMddHHmmss");
	}

	// True for an 18-digit timestamp that would not survive a parse/format round trip unchanged.
	public static boolean isValidTimestamp(String text) {
		String value = text.trim();
		if (value.length() != 18) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			if (!Character.isDigit(value.charAt(i))) {
				return false;
			}
		}
		DateFormatter date = new DateFormatter(DateFormatter.parse(value,false));
		return !date.format("yyyyMMddHHmmssSSSS").equals(value);
	}

	public static boolean isFullTimestampFormat(String format) {
		// Surrounding spaces are ignored, and the ffff spelling is accepted alongside SSSS.
		String value = format.trim();
		return value.equals("yyyyMMddHHmmssSSSS") || value.equals("yyyyMMddHHmmssffff");
	}

	public void setDatesFromHeader(String text, int headerVersion) {
		cachedFormattedDate = "";
		// From version 2 the text splits at 8 and the whole rest becomes the time; older versions
		// use only the first 12 characters.
		if (headerVersion >= 2) {
			fileDate = text.substring(0,8);
			fileTime = text.substring(8);
		} else {
			String dateStamp;
			dateStamp = text.substring(0,12);
			fileDate = dateStamp.substring(0,6);
			fileTime = dateStamp.substring(6);
		}
	}

	// Reads the fixed-width header fields; offsets depend on the header version.
	public void parse(byte[] record, int position, int headerVersion) {
		reset();
		// position is the index of the record type byte, which write emits as "H", so the name
		// starts one byte later.
		virtualFileName = TextUtil.readString(record,position + 1,26).trim();
		// Both layouts end the time at offset 48: 36+6+6 for the short form and 30+8+10 for the
		// long one.
		if (headerVersion < 2) {
			fileDate = TextUtil.readString(record,position + 36,6);
			fileTime = TextUtil.readString(record,position + 42,6);
		} else {
			fileDate = TextUtil.readString(record,position + 30,8);
			fileTime = TextUtil.readString(record,position + 38,10);
		}
		userData = TextUtil.readString(record,position + 48,8).trim();
		destination = TextUtil.readString(record,position + 56,25).trim();
		originator = TextUtil.readString(record,position + 81,25).trim();
		fileFormat = TextUtil.readString(record,position + 106,1);
		// Integer.parseInt throws NumberFormatException on non-numeric text, and also on a 13- or
		// 17-digit field above Integer.MAX_VALUE.
		maxRecordSize = Integer.parseInt(TextUtil.readString(record,position + 107,5));
		// Version 2 has the long date but still the short 7- and 9-digit size fields.
		if (headerVersion == 3) {
			fileSize = Integer.parseInt(TextUtil.readString(record,position + 112,13));
			originalFileSize = Integer.parseInt(TextUtil.readString(record,position + 125,13));
			restartPosition = Integer.parseInt(TextUtil.readString(record,position + 138,17));
			securityLevel = Integer.parseInt(TextUtil.readString(record,position + 155,2));
			cipherSuite = Integer.parseInt(TextUtil.readString(record,position + 157,2));
			compressionAlgorithm = Integer.parseInt(TextUtil.readString(record,position + 159,1));
			envelopingFormat = Integer.parseInt(TextUtil.readString(record,position + 160,1));
			signedEerpRequest = TextUtil.readString(record,position + 161,1);
			int length = Integer.parseInt(TextUtil.readString(record,position + 162,3));
			// The 3-digit length counts encoded bytes from offset 165; zero yields "" without
			// reading.
			description = length > 0 ? TextUtil.readEncodedString(record,position + 165,length) : "";
		} else {
			fileSize = Integer.parseInt(TextUtil.readString(record,position + 112,7));
			restartPosition = Integer.parseInt(TextUtil.readString(record,position + 119,9));
		}
	}

	public void write(FieldRecordWriter writer, int headerVersion) {
		// The widths mirror parse: 1 + 26 + reserved + date + time reaches 48 for either date
		// layout.
		writer.writeText("H");
		writer.writeField(virtualFileName,26,"Virtual Filename");
		if (headerVersion >= 2) {
			writer.writeField("",3,"Reserved");
			writer.writeField(fileDate,8,"Viatual File Date");
			writer.writeField(fileTime,10,"Viatual File Time");
		} else {
			writer.writeField("",9,"Reserved");
			writer.writeField(fileDate,6,"Viatual File Date");
			writer.writeField(fileTime,6,"Viatual File Time");
		}
		writer.writeField(userData,8,"User Data");
		writer.writeField(destination,25,"Destination");
		writer.writeField(originator,25,"Originator");
		writer.writeField(fileFormat,1,"File Format");
		writer.writeNumber(maxRecordSize,5,"Maximum Record Size");
		if (headerVersion < 3) {
			writer.writeNumber(fileSize,7,"File Size, 1K blocks");
			writer.writeNumber(restartPosition,9,"Restart Position");
		} else {
			writer.writeNumber(fileSize,13,"File Size, 1K blocks");
			writer.writeNumber(originalFileSize,13,"Original File Size, 1K blocks");
			writer.writeNumber(restartPosition,17,"Restart Position");
			writer.writeNumber(securityLevel,2,"Security Level");
			writer.writeNumber(cipherSuite,2,"Cipher Suite Selection");
			writer.writeNumber(compressionAlgorithm,1,"File compression algorithm");
			writer.writeNumber(envelopingFormat,1,"File enveloping format.");
			writer.writeField(signedEerpRequest,1,"Signed EERP request.");
			// The written length is the encoded byte count, which parse uses to read the
			// description back.
			byte[] descriptionBytes = TextUtil.encodeString(description);
			writer.writeNumber(descriptionBytes.length,3,"Virtual File Description Length");
			writer.writeBytes(descriptionBytes);
		}
	}
}
