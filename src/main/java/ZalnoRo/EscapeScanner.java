/*
 * Finds the first character of text that appears at an even index of the pairs table, optionally
 * only where a backslash directly precedes it, and records the partner character stored after it.
 * ESCAPE_PAIRS_A maps carriage return and newline to the letters r and n, and ESCAPE_PAIRS_B maps
 * those letters back, so one scanner serves either direction. Callers read getMatched only after
 * indexOfUnescaped returns a non-negative index.
 */
package ZalnoRo;

/**提供特殊的可定义逃逸字符组合的匹配工具，可以匹配文本字符串是否含有逃逸字符，如果不含有即返回-1.
 * 本类主要的功能就是查询一个字符串是否包含某些特定的字符.
 */
class EscapeScanner
{
    //每两个字符为一组：第一个是要查找的字符，第二个是对应的结果字符.
    public static char[] ESCAPE_PAIRS_A = {'\r', 'r', '\n', 'n'};
    public static char[] ESCAPE_PAIRS_B = {'r', '\r', 'n', '\n'};
    //需要搜索的文本.
    private String text;
    //当前查找的位置.
    private int pos;
    //当前匹配上的字符所对应的结果字符.
    private char matched;
    //成对的查找字符和结果字符.
    private char[] pairs;
    public EscapeScanner(String text, char[] pairs)
    {
        this.text = text;
        this.pos = 0;
        this.pairs = pairs;
    }//EscapeScanner
    //从pos开始查找pairs中的字符；checkEscape为true时只匹配前面是反斜杠的字符，并返回反斜杠的位置.
    public int indexOfUnescaped(int pos, boolean checkEscape)//indexOfUnescaped
    {
        boolean wasSlash;
        
        this.pos = pos;
        //一直搜索到完毕.
        while (this.pos < text.length())
        {
        	//不检查转义时总是可以匹配，否则要求前一个字符是反斜杠.
            wasSlash = !checkEscape || (this.pos > 0 && text.charAt(this.pos - 1) == '\\');
            char c = text.charAt(this.pos);
            // The bound pairs.length - 1 stops before a trailing unpaired entry, so an odd-length
            // table never reads past its end.
            for (int i = 0; i < pairs.length - 1; i+=2)
            {
            	//匹配到逃逸字符即返回.
                if (wasSlash && c == pairs[i])
                {
                    this.matched = pairs[i + 1];
                    // With checkEscape, for the text a, backslash, n the match is at index 2 and
                    // the method returns 1, the backslash position, so the caller can replace both
                    // characters.
                    if (checkEscape)
                        return this.pos - 1;
                    else
                        return this.pos;
                }
            }
            this.pos++;
        }
        //没有发现相应的字符.
        return -1;
    }//indexOfUnescaped
    //返回上次匹配到的字符所对应的结果字符(pairs[i + 1]).
    public char getMatched()
    {
        return this.matched;
    }//getMatched
}//EscapeScanner
