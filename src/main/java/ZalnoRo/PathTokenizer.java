/*
 * Splits a dotted or bracketed path into tokens and lets callers step through them; reset must run
 * first, because until then next returns null and hasNext returns false. For example
 * "a.b['c.d'][0]" yields a, b, c.d and [0], and "a..b" yields a, .., b. isExpression is a separate
 * static test on a raw string that ignores the tokenizer state.
 */
package ZalnoRo;

import java.util.Vector;

/**
 * PathTokenizer
 *
 * Tokenizer for dotted and bracketed path strings
 */
class PathTokenizer {

    // private memebers
    private Vector<String> tokens = null;
    private int index    = 0;

    /**
     * reset
     */
    public void reset (String str) {
        this.tokens = PathTokenizer.tokenize(str);
        this.index = 0;
    }

    /**
     * next
     */
    public String next () {
        // Returns null once the tokens are used up instead of throwing.
        if (this.tokens != null && this.hasNext())
            return this.tokens.get(this.index++);
        return null;
    }

    /**
     * hasNext
     */
    public boolean hasNext () {
        return (this.tokens != null && this.index < this.tokens.size());
    }

    /**
     * isExpression
     */
    public static boolean isExpression (String kf) {
        if (TextUtil.isEmpty(kf))
            return false;

        if (kf.charAt(0) == '$')
            return true;

        if (kf.charAt(0) == '/')
            return false;

        if (kf.indexOf("['") >= 0 && kf.indexOf("']") > 0)
            return true;

        // Only the first dot counts: "a.b" is an expression, while "a./b", ".a" and "a..b.c" are
        // not.
        int firstDot = kf.indexOf('.');
        if (firstDot > 0 && kf.length() > (firstDot+1) &&
            kf.charAt(firstDot+1) != '.' &&
            kf.charAt(firstDot+1) != '/')
            return true;

        return false;
    }

    /**
     * tokenize
     */
    private static Vector<String> tokenize (String str) {

        Vector<String> tokens = new Vector<String>();

        // start
        int start   = 0;
        int length  = str.length();
        int pos     = 0;

        // last char
        char last = '0';

        if (length <= 0)
            return tokens;

        for (; pos < length; pos++) {

            // current char
            char c = str.charAt(pos);

            switch (c) {

                // delimeter
                case '.':
                    // two dots in a row give a ".." token
                    if (last == '.')
                        tokens.add ("..");
                    else if ((pos-start) > 0)
                        tokens.add(TextUtil.substring(str, start, pos));
                    start = pos + 1;
                    break;

                // delimiters
                case '[':
                    if ((pos-start) > 0)
                        tokens.add(TextUtil.substring(str, start, pos));
                    start = pos;
                    break;

                // delimiter
                case ']':
                    // The quote branch leaves last at the opening quote, so a closing bracket
                    // right after a quoted name drops the leading [' and trailing ' and keeps only
                    // the name.
                    if (last == '\'')
                        tokens.add(TextUtil.substring(str, start+2, pos-1));
                    else
                        tokens.add(TextUtil.substring(str,start,pos+1));
                    start = pos+1;
                    break;

                // escaped
                case '\'':
                   // Jumps pos to the closing quote so dots and brackets inside quotes are not
                   // delimiters; with no closing quote, pos is unchanged.
                   for (int ext=pos+1; ext<length; ext++) {
                        if (str.charAt(ext) != '\'')
                            continue;
                        pos=ext;
                        break;
                    }
                    break;

                default: break;
            }
            last = c;
        }

        // Emits the text after the last delimiter; a trailing dot or bracket leaves nothing to
        // add.
        if (start < length)
            tokens.add(TextUtil.substringFrom(str, start));

        return tokens;
    }

}
