/*
 * Maps table metadata between TableInfo objects and eight-column rows in a fixed order: catalog,
 * schema, name, type, properties, remark, hidden flag and extra info. toRow writes a TableInfo out
 * in the order of COLUMNS. readTable reads the same columns back by name from a DataSource into a
 * new TableInfo, and readRow is the generic entry point that delegates to it.
 */
package ZalnoRo;

import java.util.List;
import java.util.Vector;

/**
 * 描述 "表" 元数据的列。
 */
class TableMetadataColumns extends ColumnsBase {
  /**
   * 存储表的目录名称。
   */
  public static ColumnDefinition CATALOG_NAME = new ColumnDefinition("CatalogName", 0);

  /**
   * 存储表的架构名称。
   */
  public static ColumnDefinition SCHEMA_NAME = new ColumnDefinition("SchemaName", 1);

  /**
   * 表的名称。
   */
  public static ColumnDefinition TABLE_NAME = new ColumnDefinition("TableName", 2);

  /**
   * 表的类型。
   */
  public static ColumnDefinition TABLE_TYPE = new ColumnDefinition("TableType", 3);

  /**
   * 表的属性。
   */
  public static ColumnDefinition PROPERTIES = new ColumnDefinition("Properties", 4);

  /**
   * 表的备注。
   */
  public static ColumnDefinition REMARK = new ColumnDefinition("Remark", 5);

  /**
   * 表示表是否隐藏。
   */
  public static ColumnDefinition IS_HIDDEN = new ColumnDefinition("IsHidden", 6);

  /**
   * 表的附加信息。
   */
  public static ColumnDefinition EXTRA_INFO = new ColumnDefinition("ExtraInfo", 7, 12, 65535);

  /**
   * 描述每个表的元数据的列定义集合。
   */
  public static ColumnDefinition[] COLUMNS =
      {CATALOG_NAME, SCHEMA_NAME, TABLE_NAME, TABLE_TYPE, PROPERTIES, REMARK, IS_HIDDEN, EXTRA_INFO};

  /**
   * 返回列定义集合。
   */
  @Override
  public ColumnDefinition[] getColumns() {
    // The shared static array itself is returned, not a copy.
    return COLUMNS;
  }

  /**
   * 基于给定的固定架构，结果将是一个具有8个元素的向量：一个用于列中定义的每个字段。
   *
   * @param tableDescriptor 要转换为行的表描述符。
   * @return 行，以元素向量的形式。
   */
  @Override
  public Vector toRow(Object tableDescriptor) {
    // The cast throws ClassCastException for any descriptor that is not a TableInfo.
    TableInfo td = (TableInfo) tableDescriptor;

    // Elements are added in the same order as the COLUMNS indexes 0 to 7, which ties each value to
    // its column.
    Vector row = new Vector();
    row.add(td.getCatalog());
    row.add(td.getSchema());
    row.add(td.getName());
    row.add(td.getType());
    row.add(td.getProperties());
    row.add(td.getRemark());
    // The boolean is autoboxed to a Boolean element.
    row.add(td.isHidden());
    // The extra-info list goes out as a single text value, and readTable parses this column back
    // with parseExtraInfo.
    row.add(formatExtraInfo(td));

    return row;
  }

  /**
   * Reads a single table from the specified source.
   *
   * @param source 要读取表描述符的数据源。
   * @return 读取的表描述符。
   * @throws java.lang.Exception 如果读取失败
   */
  public TableInfo readTable(DataSource source) throws Exception {
    // Columns are looked up by name rather than position, and the defaults passed here are null
    // for each string column and false for IsHidden.
    String catalog = readString(source, CATALOG_NAME.name, null);
    String schema = readString(source, SCHEMA_NAME.name, null);
    String name = readString(source, TABLE_NAME.name, null);
    String type = readString(source, TABLE_TYPE.name, null);
    String properties = readString(source, PROPERTIES.name, null);
    String annotation = readString(source, REMARK.name, null);
    boolean isHidden = readBoolean(source, IS_HIDDEN.name, false);
    String extraInformation = readString(source, EXTRA_INFO.name, null);
    List extraInformationList = parseExtraInfo(extraInformation);

    return new TableInfo(catalog, schema, name, type, properties,
        annotation, isHidden, extraInformationList);
  }

  /**
   * Delegates to readTable, so each row read is a TableInfo returned as Object.
   */
  @Override
  public Object readRow(DataSource source) throws Exception {
    return readTable(source);
  }
}
