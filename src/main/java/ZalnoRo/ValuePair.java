package ZalnoRo;

/**
 * 保存一对字符串值：源值和目标值。
 */
public class ValuePair implements Cloneable {
  /**
   * 源值
   */
  private StringBuilderBuffer sourceValue = new StringBuilderBuffer();

  /**
   * 目标值
   */
  private StringBuilderBuffer targetValue = new StringBuilderBuffer();

  /**
   * 用于创建ValuePair的空默认构造函数
   */
  public ValuePair() {
  }

  /**
   * 构造函数，它设置了源值和目标值
   *
   * @param source 源字符串
   * @param target 目标字符串
   */
  public ValuePair(String source, String target) {
    // Both values are kept in mutable buffers rather than as plain strings.
    sourceValue.setValue(source);
    targetValue.setValue(target);
  }

  /**
   * 获取源值。
   *
   * @return 源值
   */
  public String getSource() {
    return sourceValue.getValue();
  }

  /**
   * 设置源值
   *
   * @param sourceValue 源值
   */
  public void setSource(String sourceValue) {
    this.sourceValue.setValue(sourceValue);
  }

  /**
   * 获取目标值。
   *
   * @return 目标值
   */
  public String getTarget() {
    return targetValue.getValue();
  }

  /**
   * 设置目标值
   *
   * @param targetValue 目标值
   */
  public void setTarget(String targetValue) {
    this.targetValue.setValue(targetValue);
  }

  /**
   * 克隆此值对
   *
   * @return 已克隆的对象
   * @throws java.lang.CloneNotSupportedException 如果不支持克隆
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    // The clone gets its own two buffers holding the same values.
    ValuePair copy = (ValuePair) super.clone();
    copy.sourceValue = new StringBuilderBuffer();
    copy.targetValue = new StringBuilderBuffer();
    copy.setSource(getSource());
    copy.setTarget(getTarget());
    return copy;
  }

}
