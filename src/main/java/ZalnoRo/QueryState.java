/*
 * Holds the paging and text-framing settings of a query: dirty flag, start, count, prefix, suffix,
 * delimiter, quote and escape characters. Each text setting lives in its own StringBuilderBuffer.
 */
package ZalnoRo;

public class QueryState implements Cloneable {
  public QueryState() {
    // Field initializers run before this body, so the buffers exist when reset clears them.
    reset();
  }

  private boolean dirty;
  private StringBuilderBuffer prefix = new StringBuilderBuffer();
  private StringBuilderBuffer suffix = new StringBuilderBuffer();
  private StringBuilderBuffer delimiter = new StringBuilderBuffer();
  private StringBuilderBuffer quoteChar = new StringBuilderBuffer();
  private int start;
  private StringBuilderBuffer escapeChar = new StringBuilderBuffer();
  private int count;

  /**
   * Clears every setting, including the dirty flag, back to empty text and zero.
   */
  public void reset() {
    dirty = false;
    start = 0;
    count = 0;
    prefix.clear();
    suffix.clear();
    delimiter.clear();
    quoteChar.clear();
    escapeChar.clear();
  }

  public boolean isDirty() {
    return dirty;
  }

  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  public String getPrefix() {
    return prefix.get();
  }

  public void setPrefix(String prefix) {
    this.prefix.set(prefix);
  }

  public String getSuffix() {
    return suffix.get();
  }

  public void setSuffix(String suffix) {
    this.suffix.set(suffix);
  }

  public String getDelimiter() {
    return delimiter.get();
  }

  public void setDelimiter(String delimiter) {
    this.delimiter.set(delimiter);
  }

  public String getQuoteChar() {
    return quoteChar.get();
  }

  public void setQuoteChar(String quoteChar) {
    this.quoteChar.set(quoteChar);
  }

  public String getEscapeChar() {
    return escapeChar.get();
  }

  public void setEscapeChar(String escapeChar) {
    this.escapeChar.set(escapeChar);
  }

  public int getStart() {
    return start;
  }

  public void setStart(int start) {
    this.start = start;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }
  @Override
  public Object clone() throws CloneNotSupportedException {
    // super.clone copies only the references, so without these copies a setter on the clone would
    // change the original's buffers too.
    QueryState copy = (QueryState) super.clone();
    copy.prefix = copyOf(prefix);
    copy.suffix = copyOf(suffix);
    copy.delimiter = copyOf(delimiter);
    copy.quoteChar = copyOf(quoteChar);
    copy.escapeChar = copyOf(escapeChar);
    return copy;
  }

  /**
   * Copies the text through get and set, so the two buffers share no state afterwards.
   */
  private static StringBuilderBuffer copyOf(StringBuilderBuffer source) {
    StringBuilderBuffer copy = new StringBuilderBuffer();
    copy.set(source.get());
    return copy;
  }
}
