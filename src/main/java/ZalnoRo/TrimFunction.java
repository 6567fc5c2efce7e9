/*
 * SQL-style TRIM function. The first argument selects LEADING, TRAILING or BOTH,
 * case-insensitively. An optional middle argument lists the characters to strip, a space by
 * default, and the last argument is the text. evaluate checks and converts the arguments, then
 * hands off to one of three helpers. Each helper moves inward from its chosen end while the
 * current character is in the strip set, and returns the part in between.
 */
package ZalnoRo;

public class TrimFunction extends AbstractFunction {
    private static int leadingMode = 0;
    private static int trailingMode = 1;
    private static int bothMode = 2;

    public TrimFunction() {
        super("TRIM", 12, 1, 3);
    }

    @Override // ZalnoRo.AbstractFunction
    public Object evaluate(EvalContext context, Object[] args) throws Exception {
        int type;
        checkArguments(args);
        String specialCharacters = " ";
        String expression = null;
        // With only one argument, expression stays null and the function returns an empty string.
        String mode = Coerce.asString(args[0], (String) null);
        if (StringUtils.equalsIgnoreCase("LEADING", mode)) {
            type = leadingMode;
        } else if (StringUtils.equalsIgnoreCase("TRAILING", mode)) {
            type = trailingMode;
        } else {
            // Any other mode, null included, raises the invalid-parameter error.
            if (!StringUtils.equalsIgnoreCase("BOTH", mode)) {
                throw Errors.create("Function", Errors.message("The first parameter of function TRIM is invalid. The possible values are 'LEADING', 'TRAILING' or 'BOTH'."), new Object[0]);
            }
            type = bothMode;
        }
        if (args.length == 2) {
            expression = Coerce.asString(args[1], (String) null);
        } else if (args.length == 3) {
            // If args[1] converts to null, the helpers below are given a single space instead.
            specialCharacters = Coerce.asString(args[1], (String) null);
            expression = Coerce.asString(args[2], (String) null);
        }
        if (StringUtils.isNullOrEmpty(expression)) {
            return "";
        }
        if (type == leadingMode) {
            // The ternary passes a single space whenever specialCharacters is null, and the given
            // characters otherwise.
            return specialCharacters == null ? trimLeading(" ", expression) : trimLeading(specialCharacters, expression);
        }
        if (type == trailingMode) {
            return specialCharacters == null ? trimTrailing(" ", expression) : trimTrailing(specialCharacters, expression);
        }
        return specialCharacters == null ? trimBoth(" ", expression) : trimBoth(specialCharacters, expression);
    }

    /**
     * Example: strip set "x " on "x a x". The first loop moves m from 0 to 2 at 'a', the second
     * moves n from 5 to 3, and the result is "a". An empty strip set matches nothing, so the text
     * comes back unchanged.
     */
    private static String trimBoth(String specialCharacters, String expression) {
        char[] chs = specialCharacters.toCharArray();
        int m = 0;
        int n = expression.length();
        boolean trim = true;
        while (m < n && trim) {
            trim = false;
            int i = 0;
            while (true) {
                if (i >= chs.length) {
                    break;
                }
                if (expression.charAt(m) == chs[i]) {
                    trim = true;
                    m++;
                    break;
                }
                i++;
            }
        }
        boolean trim2 = true;
        // n > m keeps the trailing scan from passing the leading one. Example: "xx" with set "x"
        // leaves m at 2, skips this loop, and returns "".
        while (n > m && trim2) {
            trim2 = false;
            int i2 = 0;
            while (true) {
                if (i2 >= chs.length) {
                    break;
                }
                if (expression.charAt(n - 1) == chs[i2]) {
                    trim2 = true;
                    n--;
                    break;
                }
                i2++;
            }
            if (!trim2) {
                break;
            }
        }
        // The original string is returned when nothing was stripped.
        return (m > 0 || n < expression.length()) ? expression.substring(m, n) : expression;
    }

    /**
     * Only m moves and n stays at the full length. Example: set " " on "  ab" gives "ab".
     */
    private static String trimLeading(String specialCharacters, String expression) {
        char[] chs = specialCharacters.toCharArray();
        int m = 0;
        int n = expression.length();
        boolean trim = true;
        while (m < n && trim) {
            trim = false;
            int i = 0;
            while (true) {
                if (i >= chs.length) {
                    break;
                }
                if (expression.charAt(m) == chs[i]) {
                    trim = true;
                    m++;
                    break;
                }
                i++;
            }
        }
        return m > 0 ? expression.substring(m, n) : expression;
    }

    /**
     * Only n moves and m stays 0. Example: set "." on "ab.." gives "ab".
     */
    private static String trimTrailing(String specialCharacters, String expression) {
        char[] chs = specialCharacters.toCharArray();
        int m = 0;
        int n = expression.length();
        boolean trim = true;
        while (n > m && trim) {
            trim = false;
            int i = 0;
            while (true) {
                if (i >= chs.length) {
                    break;
                }
                if (expression.charAt(n - 1) == chs[i]) {
                    trim = true;
                    n--;
                    break;
                }
                i++;
            }
        }
        return n < expression.length() ? expression.substring(m, n) : expression;
    }
}
