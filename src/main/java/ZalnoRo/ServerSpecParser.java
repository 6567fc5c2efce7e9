/*
 * Parses a comma-separated server list into one ServerAddress per item, each with a host and a
 * port that falls back to defaultPort. A per-character state machine handles bracketed hosts such
 * as "[::1]:8080", plain "host:port", and unbracketed text with several colons, which is kept
 * whole as the host. parse must run before getServers, which returns null until then.
 */
package ZalnoRo;

final class ServerSpecParser {

	private ServerAddress[] servers;

	private final String text;

	private final int defaultPort;

	private static final int STATE_START = 0;

	private static final int STATE_NAME = 1;

	private static final int STATE_SEPARATOR = 2;

	private static final int STATE_PORT = 3;

	
	public ServerSpecParser(String text, int defaultPort) {

		this.text = text;

		this.defaultPort = defaultPort;

	}

	
	public void parse() throws Exception {

		String[] list = Strings.split(this.text, ",");

		this.servers = (new ServerAddress[list.length]);

		for (int listIndex = 0; listIndex < list.length; listIndex++) {

			String serverText = list[listIndex];

			// State and buffers reset for each item, so one item's text never leaks into the next.
			int currentState = STATE_START;

			StringBuilder nameTerms = new StringBuilder();

			StringBuilder portTerms = new StringBuilder();

			for (int pos = 0; pos < serverText.length(); pos++) {

				char ch = serverText.charAt(pos);

				switch (currentState) {

				case STATE_START:
					// A leading '[' opens a bracketed host; the text up to ']' is the name and
					// everything after it is read as the port.
					if (ch == '[') {

						currentState = STATE_NAME;

						break;

					}

					currentState = STATE_SEPARATOR;

					nameTerms.append(ch);

					break;

				case STATE_NAME:
					if (ch == ']') {

						currentState = STATE_PORT;

						break;

					}

					nameTerms.append(ch);

					break;

				case STATE_SEPARATOR:
					if (ch == ':') {

						// A colon ends the name only if no other colon follows it and none has
						// been seen before: "db:5432" splits into db and 5432, while "fe80::1"
						// keeps every colon in the name and takes defaultPort.
						boolean containsSingleColon = true;

						for (int i = pos + 1; i < serverText.length(); i++) {

							if (serverText.charAt(i) == ':') {

								containsSingleColon = false;

								break;

							}

						}

						boolean containsMultipleColons = (nameTerms.toString().indexOf(':') != -1);

						if (containsSingleColon && !containsMultipleColons) {

							currentState = STATE_PORT;

							break;

						}

						nameTerms.append(ch);

						break;

					}

					nameTerms.append(ch);

					break;

				case STATE_PORT:
					// Colons in the port state are skipped, so "[::1]:8080" gives port 8080; any
					// other non-digit, such as a space, rejects the whole item.
					if (ch == ':') {

						break;

					}

					if (Character.isDigit(ch)) {

						portTerms.append(ch);

						break;

					}

					throw new Exception(Strings.format("The server setting '{0}' is invalid.", serverText));

				default:
					break;

				}

			}

			ServerAddress serverSetting;

			// An item with no port digits, such as "host" or "[::1]", gets defaultPort; a digit
			// run beyond int range makes parseInt throw NumberFormatException.
			if (portTerms.length() > 0) {

				serverSetting = new ServerAddress(nameTerms.toString(), Integer.parseInt(portTerms.toString()));

			} else {

				serverSetting = new ServerAddress(nameTerms.toString(), this.defaultPort);

			}

			this.servers[listIndex] = serverSetting;

		}

	}

	
	ServerAddress[] getServers() { return this.servers; }
	}
