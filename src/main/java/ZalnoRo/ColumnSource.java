package ZalnoRo;

/**
 * 定义用于检索列结构的接口。
 */
public interface ColumnSource {
  /**
   * 返回列描述数组。
   *
   * @return 列描述数组。
   */
  public Column[] getColumns();
}
