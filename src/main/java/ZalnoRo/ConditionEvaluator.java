/*
 * Evaluates one comparison between two values for a given Operator. evaluate hands each operator
 * to a static helper. The ordering and equality helpers first ask compareKind which representation
 * to use, convert both sides through one shared StatementOptions converter, and compare them as
 * text, long, double or date-time milliseconds. Negated operators reuse the positive helper, so
 * NOT_EQUAL, NOT_IN and IS_NOT are exact complements of their partners.
 */
package ZalnoRo;

public class ConditionEvaluator {

	private static final int TYPE_NULL = 0;

	private static final int TYPE_TEXT = 1;

	private static final int TYPE_DECIMAL = 2;

	private static final int TYPE_OBJECT = 3;

	private static final int TYPE_BOOLEAN = 4;

	private static StatementOptions converter = new StatementOptions();

	public boolean evaluate(Object left, Object right, Operator op) throws Exception {

		switch (op) {

			case EQUAL:
				return equalValues(left, right);

			case NOT_EQUAL:
				return !equalValues(left, right);

			case BIGGER:
				return greaterThan(left, right, false);

			case BIGGER_EQUAL:
				return greaterThan(left, right, true);

			case SMALLER:
				return lessThan(left, right, false);

			case SMALLER_EQUAL:
				return lessThan(left, right, true);

			case IN:
				return inList(left, right);

			case NOT_IN:
				return !inList(left, right);

			case CONTAINS:
				return contains2(left, right);

			case LIKE:
				return like(left, right);

			case IS:
				return isNull(left, right);

			case IS_NOT:
				return !isNull(left, right);
		}

		// Reached only for an operator without a case above, which counts as not matching.
		return false;
	}

	/**
	 * Kinds are checked in priority order: a boolean or an integer on either side gives 2 (long
	 * compare), a date-time gives 4, a floating value gives 3, and anything else gives 1 (text).
	 * So Integer 5 vs "5" is kind 2 and both convert to 5L, while Double 2.5 vs Long 2 is kind 3.
	 */
	private static int compareKind(Object x, Object y) {
		if (isBoolean(x) || isBoolean(y)) {
			return 2;
		}
		if (isObjectValue(x) || isObjectValue(y)) {
			return 4;
		}
		if (isFloating(x) || isFloating(y)) {
			return 3;
		}
		if (isInteger(x) || isInteger(y)) {
			return 2;
		}
		return 1;
	}

	private static boolean isInteger(Object o) {
		return o instanceof Long || o instanceof Integer || o instanceof Short || o instanceof Byte;
	}

	private static boolean isFloating(Object o) {
		return o instanceof Double || o instanceof Float;
	}

	private static boolean isObjectValue(Object o) {
		return o instanceof DateTimeValue;
	}

	private static boolean isBoolean(Object o) {
		return o instanceof Boolean;
	}

	private static boolean equalValues(Object l, Object r) throws Exception {
		int t = compareKind(l, r);
		if (t == 1) {
			if (r == null) {
				return false;
			}
			String ls = converter.asString(l, "");
			String rs = converter.asString(r, "");
			// Text equality ignores case, so "ABC" equals "abc".
			return StringUtils.equalsIgnoreCase(ls, rs);
		}
		if (t == 2) {
			if (r == null) {
				return false;
			}
			long ld = converter.asLong(l, 0);
			long rd = converter.asLong(r, 0);
			return (ld == rd);
		}
		if (t == 3) {
			if (r == null) {
				return false;
			}
			double ld = converter.asDouble(l, 0);
			double rd = converter.asDouble(r, 0);
			return (ld == rd);
		}
		if (t == 4) {
			if (r == null) {
				return false;
			}
			// Both sides are null-checked after conversion.
			DateTimeValue ld = converter.asDateTime(l, (DateTimeValue) null);
			DateTimeValue rd = converter.asDateTime(r, (DateTimeValue) null);
			if (ld == null || rd == null) {
				return false;
			}
			// Date-times are equal when they denote the same instant in milliseconds.
			return (ld.toMillis() == rd.toMillis());
		}
		return l == r;
	}

	private static boolean greaterThan(Object l, Object r, boolean equal) throws Exception {
		int t = compareKind(l, r);
		if (t == 1) {
			if (r == null) {
				return false;
			}
			String ls = converter.asString(l, "");
			String rs = converter.asString(r, "");
			// Ordering uses String.compareTo, which is case-sensitive unlike equality, so "b" is
			// greater than "A".
			return equal ? (ls.compareTo(rs) >= 0) : (ls.compareTo(rs) > 0);
		}
		if (t == 2) {
			if (r == null) {
				return false;
			}
			long ld = converter.asLong(l, 0);
			long rd = converter.asLong(r, 0);
			return equal ? (ld >= rd) : (ld > rd);
		}
		if (t == 3) {
			if (r == null) {
				return false;
			}
			double ld = converter.asDouble(l, 0);
			double rd = converter.asDouble(r, 0);
			return equal ? (ld >= rd) : (ld > rd);
		}
		// Kind 4 has no separate null check on the right; if either conversion returns the null
		// default, the result is false.
		if (t == 4) {
			DateTimeValue ld = converter.asDateTime(l, (DateTimeValue) null);
			DateTimeValue rd = converter.asDateTime(r, (DateTimeValue) null);
			if (ld == null || rd == null) {
				return false;
			}
			long x = ld.toMillis();
			long y = rd.toMillis();
			return equal ? (x >= y) : (x > y);
		}
		return false;
	}

	/**
	 * Mirrors greaterThan with the inequalities reversed, so for the same kind lessThan(a, b,
	 * true) matches greaterThan(b, a, true).
	 */
	private static boolean lessThan(Object l, Object r, boolean equal) throws Exception {
		int t = compareKind(l, r);
		if (t == 1) {
			if (r == null) {
				return false;
			}
			String ls = converter.asString(l, "");
			String rs = converter.asString(r, "");
			return equal ? (ls.compareTo(rs) <= 0) : (ls.compareTo(rs) < 0);
		}
		if (t == 2) {
			if (r == null) {
				return false;
			}
			long ld = converter.asLong(l, 0);
			long rd = converter.asLong(r, 0);
			return equal ? (ld <= rd) : (ld < rd);
		}
		if (t == 3) {
			if (r == null) {
				return false;
			}
			double ld = converter.asDouble(l, 0);
			double rd = converter.asDouble(r, 0);
			return equal ? (ld <= rd) : (ld < rd);
		}
		if (t == 4) {
			DateTimeValue ld = converter.asDateTime(l, (DateTimeValue) null);
			DateTimeValue rd = converter.asDateTime(r, (DateTimeValue) null);
			if (ld == null || rd == null) {
				return false;
			}
			long x = ld.toMillis();
			long y = rd.toMillis();
			return equal ? (x <= y) : (x < y);
		}
		return false;
	}

	/**
	 * Case-sensitive substring test, applied only when both sides fall into the text kind;
	 * numbers, booleans and dates give false.
	 */
	private static boolean contains2(Object l, Object r) throws Exception {
		int t = compareKind(l, r);
		if (t == 1) {
			String ls = converter.asString(l, "");
			String rs = converter.asString(r, "");
			return ls.contains(rs);
		}
		return false;
	}

	private static boolean like(Object l, Object r) throws Exception {
		int t = compareKind(l, r);
		if (t == 1) {
			String ls = converter.asString(l, "");
			String rs = converter.asString(r, "");
			// The right side is the pattern and is escaped before matching; the left side is the
			// tested text.
			rs = StringUtils.escapeLike(rs);
			return LikeMatcher.matches(ls, rs);
		}
		return false;
	}

	/**
	 * Each element of an Object[] right side is tested with equalValues, so "5" matches Integer 5.
	 * A right side that is not an array, or an empty array, gives false, which NOT_IN turns into
	 * true.
	 */
	private static boolean inList(Object l, Object r) throws Exception {
		if (r instanceof Object[]) {
			Object[] arr = (Object[]) r;
			for (int i = 0; i < arr.length; i++) {
				Object t = arr[i];
				boolean e = equalValues(l, t);
				if (e) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A null right side tests the left for null. A Boolean right side compares both sides as
	 * booleans, with false as the conversion default. Any other right side gives false.
	 */
	private static boolean isNull(Object l, Object r) throws Exception {
		if (r == null) {
			return (l == null) ? true : false;
		}
		if (r instanceof Boolean) {
			return (converter.asBoolean(l, false) == converter.asBoolean(r, false)) ? true : false;
		}
		return false;
	}

}
