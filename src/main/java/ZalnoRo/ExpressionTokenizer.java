/*
 * Splits an expression string into tokens one call at a time, tracking the read position and the
 * type of the last token. nextToken groups digits, '.', '@' and letters into LITERAL tokens and
 * reads one operator of one or two characters as an OPERATOR token. When flag bit 1 is set, it
 * also reads quoted text as a STRING token. A literal stops at the first operator character
 * without consuming it, so the next call starts there.
 */
package ZalnoRo;

class ExpressionTokenizer {
	public static final int NONE = -1;
	public static final int OPERATOR = 1;
	public static final int LITERAL = 2;
	public static final int STRING = 3;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_SINGLE_QUOTE = 1;
	private static final int STATE_DOUBLE_QUOTE = 2;
	private static final int STATE_SINGLE_ESCAPE = 3;
	private static final int STATE_DOUBLE_ESCAPE = 4;

	private String expression;
	private int position;
	private int tokenType;
	/**
	 * Bit 1 turns on quoted string handling; no other bit is read.
	 */
	private int flags = 0;

	public ExpressionTokenizer(String expr) {
		this(expr, 0);
	}

	public ExpressionTokenizer(String expr, int flags) {
		expression = Strings.normalize(expr);
		position = 0;
		tokenType = NONE;
		this.flags = flags;
	}

	public boolean hasMoreTokens() {
		return (Strings.isEmpty(expression) ? false :
			(position < expression.length()));
	}

	public String nextToken() throws ExpressionException {
		if (hasMoreTokens() == false) return null;
		tokenType = NONE;
		StringBuffer token = new StringBuffer();

		char ch;
		boolean quoted = false;
		int state = STATE_NORMAL;
		while (position < expression.length()) {
			ch = expression.charAt(position);
			// flag bit 1 enables quoted string tokens
			if ((flags & 1) != 0) {
				if (state != STATE_NORMAL) {
					// Inside quotes, a backslash makes the next character literal and is not kept
					// itself, so 'it\'s' yields it's.
					if ((ch == '\\') && (state != STATE_SINGLE_ESCAPE) && (state != STATE_DOUBLE_ESCAPE)) {
						state = (state == STATE_SINGLE_QUOTE ? STATE_SINGLE_ESCAPE : STATE_DOUBLE_ESCAPE);
					} else if (((state == STATE_SINGLE_QUOTE) && (ch == '\'')) || ((state == STATE_DOUBLE_QUOTE) && (ch == '"'))) {
						// The closing quote is consumed and ends the token at once, skipping the
						// shared position++ below.
						position++;
						if (tokenType == NONE) tokenType = STRING;
						quoted = false;
						break;
					} else {
						if (state == STATE_SINGLE_ESCAPE) {
							state = STATE_SINGLE_QUOTE;
						}
						if (state == STATE_DOUBLE_ESCAPE) {
							state = STATE_DOUBLE_QUOTE;
						}
						token.append(ch);
					}
					position++;
					continue;
				} else if (ch == '\'') {
					state = STATE_SINGLE_QUOTE;
				} else if (ch == '"') {
					state = STATE_DOUBLE_QUOTE;
				}
				if (state != STATE_NORMAL) {
					position++;
					continue;
				}
			}
			if (Character.isSpaceChar(ch)) {
				position++;
			} else if (Character.isDigit(ch) || (ch == '.') || (ch == '@')) {
				if (tokenType == NONE) {
					tokenType = LITERAL;
				}

				if (tokenType == LITERAL) {
					// A leading dot gets a zero in front, so .5 becomes 0.5.
					if ((ch == '.') && (token.length() == 0))
						token.append('0');
					token.append(ch);
					position++;
				}
				else if (tokenType == OPERATOR) {
					break;
				}
			} else if (Character.isLetter(ch)) {
				if (tokenType == NONE) {
					tokenType = LITERAL;
				}
				if (token.length() > 0) {
					token.append(ch);
					position++;
				}
				else if (matchKeyword("true")) {
					return "1";
				}
				else if (matchKeyword("false")) {
					return "0";
				}
				else {
					token.append(ch);
					position++;
				}
			} else {
				if (tokenType == NONE) {
					tokenType = OPERATOR;
				}
				if (tokenType == OPERATOR) {
					token.append(ch);
					switch (ch) {
					case '=':
						// A lone = is not an operator: it must be ==, =~ or =#. Otherwise the
						// error reports the 1-based column of the =.
						if (!matchOperatorSuffix(token, '=') &&
								!matchOperatorSuffix(token, '~') &&
								!matchOperatorSuffix(token, '#'))
							throw new ExpressionException(position + 1, "Unknown operator.");
						break;
					case '<': matchOperatorSuffix(token, '='); break;
					case '>': matchOperatorSuffix(token, '='); break;
					case '!': matchOperatorSuffix(token, '='); break;
					case '|': matchOperatorSuffix(token, '|'); break;
					case '&': matchOperatorSuffix(token, '&'); break;
					case '*': matchOperatorSuffix(token, '*'); break;
					default: break;
					}
					// Consumes the last operator character. When a two-character operator matched,
					// matchOperatorSuffix has already moved past the first one, so == advances
					// position by two in total.
					position++;
					break;
				} else if (tokenType == LITERAL) {
					break;
				}
			}
		}

		return (quoted ? null : token.toString());
	}

	public void reset() {
		position = 0;
	}

	public int getPosition() {
		return position;
	}

	public int getTokenType() {
		return tokenType;
	}

	private boolean matchKeyword(String keyword) {
		int nlen = keyword.length();
		if ((expression.length() >= (position + nlen)) &&
				expression.substring(position, position + nlen).toLowerCase().equals(keyword.toLowerCase()) &&
				((expression.length() == (position + nlen)) ||
				!Character.isLetterOrDigit(expression.charAt(position + nlen)))) {
			position += nlen;
			return true;
		}
		return false;
	}

	/**
	 * Looks only at the next character, appending it and advancing when it equals test.
	 */
	private boolean matchOperatorSuffix(StringBuffer opbuf, char test) {
		if ((position + 1 >= expression.length()) ||
				(expression.charAt(position + 1) != test)) return false;
		opbuf.append(test);
		position++;
		return true;
	}

	public static void printTokens(String expr) {
		ExpressionTokenizer t = new ExpressionTokenizer(expr);
		try {
			String token;
			// Stops at the first empty token as well as at the end of the expression.
			while (Strings.isEmpty(token = t.nextToken()) == false) {
				System.out.println(token);
			}
		} catch (ExpressionException ex) {
			System.out.println(Strings.errorMessage(ex));
		}
	}
}
