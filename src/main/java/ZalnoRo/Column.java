package ZalnoRo;

import java.sql.Types;
import java.util.Hashtable;
import java.util.List;

/**
 * An object that represents a column in a table.
 */
public class Column implements PropertyProvider {
  /**
   * Equals 2^16 = 65536, one more than the largest unsigned 16-bit value.
   */
  private static final int MAX_UNSIGNED_SHORT = 65536; // 2^16

  /**
   * UNKNOWN_TYPE - Unknown data type.
   */
  public static final int UNKNOWN_TYPE = -99;

  /**
   * BINARY - Binary data type.
   */
  public static final int BINARY = Types.BINARY;

  /**
   * VARBINARY - Variable length Binary data type.
   */
  public static final int VARBINARY = Types.VARBINARY;

  /**
   * LONGVARBINARY - LongVarBinary data type.
   */
  public static final int LONGVARBINARY = Types.LONGVARBINARY;

  /**
   * BLOB - Binary Large OBject data type.
   */
  public static final int BLOB = Types.BLOB;

  /**
   * BOOLEAN - Boolean/Bit data type.
   */
  public static final int BOOLEAN = Types.BOOLEAN;

  /**
   * DATE - Date data type.
   */
  public static final int DATE = Types.DATE;

  /**
   * TIMESTAMP - Timestamp data type.
   */
  public static final int TIMESTAMP = Types.TIMESTAMP;

  /**
   * DECIMAL - Decimal data type.
   */
  public static final int DECIMAL = Types.DECIMAL;

  /**
   * DOUBLE - Double-precision floating point.
   */
  public static final int DOUBLE = Types.DOUBLE;

  /**
   * TINYINT - 8-bit integer.
   */
  public static final int TINYINT = Types.TINYINT;

  /**
   * SMALLINT - 16-bit integer data type.
   */
  public static final int SMALLINT = Types.SMALLINT;

  /**
   * INTEGER - 32-bit integer data type.
   */
  public static final int INTEGER = Types.INTEGER;

  /**
   * BIGINT - 64-bit integer data type.
   */
  public static final int BIGINT = Types.BIGINT;

  /**
   * FLOAT - Single-precision floating point.
   */
  public static final int FLOAT = Types.FLOAT;

  /**
   * VARCHAR - String data type.
   */
  public static final int VARCHAR = Types.VARCHAR;

  /**
   * TIME - Time data type
   */
  public static final int TIME = Types.TIME;

  /**
   * JAVA_OBJECT - Java Object data type
   */
  public static final int JAVA_OBJECT = Types.JAVA_OBJECT;

  /**
   * NUMERIC - Numeric data type.
   */
  public static final int NUMERIC = Types.NUMERIC;

  /**
   * Type code for custom values.
   */
  public static final int CUSTOM_TYPE_CODE = 66647;

  /**
   * FLAG_KEY - Primary Key. Bit set as <code>1</code> if the field is part of a
   * primary key.
   */
  public static final byte FLAG_KEY = 1;

  /**
   * FLAG_REQUIRED - Required column. Bit set as <code>1</code> if the field is
   * required.
   */
  public static final byte FLAG_REQUIRED = 2;

  /**
   * FLAG_HIDDEN - Hidden column. Bit set as <code>1</code> if the field is
   * hidden.
   */
  public static final byte FLAG_HIDDEN = 4;

  /**
   * FLAG_UNIQUE - The column value must be unique. Bit set as <code>1</code> if
   * the values of this column must be unique within the table.
   */
  public static final byte FLAG_UNIQUE = 8;

  /**
   * FLAG_NULLABLE - Nullable column. Bit set as <code>1</code> if the field can
   * store null.
   */
  public static final byte FLAG_NULLABLE = 16;

  /**
   * FLAG_READ_ONLY - Read-only column. Bit set as <code>1</code> if the values
   * of this column cannot be modified.
   */
  public static final byte FLAG_READ_ONLY = 32;

  /**
   * FLAG_AUTO_INCREMENT - Value auto-generated. Bit set as <code>1</code> if the
   * values for this column are auto-generated.
   */
  public static final byte FLAG_AUTO_INCREMENT = 64;

  /**
   * NULL_NO - Indicates that the column does not allow NULL values.
   */
  public static final int NULL_NO = 0;

  /**
   * NULL_YES - Indicates that the column allows NULL values.
   */
  public static final int NULL_YES = 1;

  /**
   * NULL_UNKNOWN - Indicates that the nullability of the column is unknown.
   */
  public static final int NULL_UNKNOWN = 2;

  public static final int SEARCH_ALL = 3;

  public static final int DEFAULT_MODE = 1;

  /**
   * All fields are final, so a Column never changes after construction; every variant is built as
   * a new instance.
   */
  protected final int dataType;
  protected final String catalog;
  protected final String schema;
  protected final String table;
  protected final String columnName;

  protected final int size;
  protected final int bufferLength;
  protected final int decimalDigits;
  protected final int numPrecRadix;
  protected final int nullable;

  /**
   * Bitmask of the FLAG_* constants; each isXxx accessor tests one bit.
   */
  protected final byte flags;

  protected final String comment;
  protected final String defaultValue;

  /**
   * This list is passed by reference into new columns by copy(), copyWithFlags(), create() and
   * Column(int, Column), so those columns share it with their source.
   */
  protected final List<String> values;

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Delegates to copy(), so this override never throws CloneNotSupportedException.
    return copy();
  }

  /**
   * Creates a new Column from an existing Column, taking all other properties
   * as specified and keeping the existing column's values.
   *
   * @param source     An existing Column.
   * @param dataType   The data type for the new column.
   * @param catalog    The Catalog to which the column belongs.
   * @param schema     The Schema to which the column belongs.
   * @param table      The Table to which the column belongs.
   * @param qualifier  The Qualifier of the table in which the column belongs.
   * @param columnName The name of the column.
   * @param reference  Reference for a column.
   * @param size       The length of the column.
   * @param bufferLength  The buffer length of the column.
   * @param decimalDigits The scale: the number of digits to the right of the
   *                   decimal point.
   * @param numPrecRadix The number of digits of precision.
   * @param nullable   Indicates if the column can store null somethtimes.
   * @param key        Determine whether it is a key column or not.
   * @param required   Determine whether it requires the column or not.
   * @param hidden     Determine whether the column is visible or not.
   * @param unique     Determines whether the column has been declared as unique.
   * @param nullableFlag Whether the column should allow NULL values or not.
   * @param readonly   Whether the column is read only or not.
   * @param autoincrement Whether the column is an autoincremental column.
   * @param comment    A remark in the colum.
   * @param defaultvalue The default value of the column.
   */
  public static Column create(Column source,
                              int dataType,
                              String catalog,
                              String schema,
                              String table,
                              String qualifier,
                              String columnName,
                              String reference,
                              int size,
                              int bufferLength,
                              int decimalDigits,
                              int numPrecRadix,
                              int nullable,
                              boolean key,
                              boolean required,
                              boolean hidden,
                              boolean unique,
                              boolean nullableFlag,
                              boolean readonly,
                              boolean autoincrement,
                              String comment,
                              String defaultvalue) {
    // The qualifier and reference arguments are not stored by the receiving constructor. The new
    // column shares the source's values list.
    return new Column(dataType,
        catalog,
        schema,
        table,
        qualifier,
        columnName,
        reference,
        size,
        bufferLength,
        decimalDigits,
        numPrecRadix,
        nullable,
        NameValueListUtil.packFlags(key,
            required,
            hidden,
            unique,
            nullableFlag,
            readonly,
            autoincrement),
        comment,
        defaultvalue,
        source.values);
  }

  /**
   * Create a copy of the column with the added properties.
   */
  public static Column copyWithProperties(Column source, Hashtable properties) {
    // Unlike copy(), this builds a new values list by merging the given properties into the
    // source's list.
    return new Column(source.dataType,
        source.catalog,
        source.schema,
        source.table,
        null,
        source.columnName,
        null,
        source.size,
        source.bufferLength,
        source.decimalDigits,
        source.numPrecRadix,
        source.nullable,
        source.flags,
        source.comment,
        source.defaultValue,
        NameValueListUtil.mergeInto(source.values, properties));
  }

  /**
   * Create a copy of the specified column, with the provided flags.
   *
   * @param inputColumn - The column to copy.
   * @param flags       - Bit-array of flags for the copy.
   * <ul>
   * <li> 0x0000: No special handling (Default).</li>
   * <li> 0x0001: Uppercase catalog, schema, table, and column.</li>
   * </ul>
   */
  public static Column copyWithFlags(Column inputColumn, int flags) {
    // With flags 0 the result is an ordinary copy that keeps the original names.
    if ((inputColumn == null) || (flags == 0)) {
      return (inputColumn == null) ? null : inputColumn.copy();
    } else {
      String catalog = null, schema = null, table = null, colName = null;

      // Only bit 0x0001 is examined. With any other non-zero flags, catalog, schema, table and
      // column name stay null in the result.
      if ((flags & 1) > 0) {
        catalog = inputColumn.getCatalog();
        schema = inputColumn.getSchema();
        table = inputColumn.getTable();
        colName = inputColumn.getColumnName();

        if (catalog != null) {
          // toUpperCase() uses the default locale, so the result can depend on the platform
          // locale.
          catalog = catalog.toUpperCase();
        }

        if (schema != null) {
          schema = schema.toUpperCase();
        }

        if (table != null) {
          table = table.toUpperCase();
        }

        if (colName != null) {
          colName = colName.toUpperCase();
        }
    }

      // The values list is shared with inputColumn, not rebuilt.
      return new Column(inputColumn.dataType,
          catalog,
          schema,
          table,
          null,
          colName,
          null,
          inputColumn.size,
          inputColumn.bufferLength,
          inputColumn.decimalDigits,
          inputColumn.numPrecRadix,
          inputColumn.nullable,
          inputColumn.flags,
          inputColumn.comment,
          inputColumn.defaultValue,
          inputColumn.values);
    }
  }

  /**
   * Create a column with the given attributes.
   */
  public Column(String col, String comment) {
    // These arguments go, by position, to the constructor that takes size, decimalDigits,
    // numPrecRadix and nullable and sets bufferLength to 0. The flags set are unique and
    // nullableFlag; all others are clear.
    this(-1, "", "", "", "", col, null, Types.VARCHAR, Types.JAVA_OBJECT, 0, 0,
      false, false, false, true, true, false, false, comment, null, null);
  }

  /**
   * Create a column with the given attributes.
   */
  public Column(String col, int dataType, int bufferLength) {
    // Same flags as Column(String, String), with a null comment argument.
    this(-1, "", "", "", "", col, null, dataType, bufferLength, 0, 0, 0,
      false, false, false, true, true, false, false, null, null, null);
  }

  /**
   * Create a column with the given attributes.
   */
  public Column(String col, String comment, int dataType, int bufferLength) {
    this(-1, "", "", "", "", col, null, dataType, bufferLength, 0, 0, 0,
      false, false, false, true, true, false, false, comment, null, null);
  }

  /**
   * Create a column with the given attributes.
   */
  public Column(int dataType, String table, String qualifier, String col,
                String comment, int dataType2, int bufferLength) {
    this(dataType, "", "", table, qualifier, col, comment, dataType2,
      bufferLength, 0, 0, false, false, false, true, true, false, false, null,
      null, null);
  }

  /**
   * Create a column with the given attributes.
   */
  public Column(String table, String qualifier, String col, String comment,
                int dataType, int bufferLength) {
    this(-1, "", "", table, qualifier, col, comment, dataType, bufferLength, 0,
      0, false, false, false, true, true, false, false, null, null, null);
  }

  /**
   * Creates a new Column from an existing Column, changing the dataType, and
   * keeping the remaining properties the same.
   *
   * @param dataType   The data type for the new column.
   * @param col        The existing column to modify.
   */
  public Column(int dataType, Column col) {
    this(dataType,
        col.catalog,
        col.schema,
        col.table,
        null,
        col.columnName,
        null,
        col.size,
        col.bufferLength,
        col.decimalDigits,
        col.numPrecRadix,
        col.nullable,
        col.flags,
        col.comment,
        col.defaultValue,
        col.values);
  }

  /**
   * Convenience constructor to allow data type and table name to differ from
   * the provided column.
   *
   * @param dataType      The data type for the new column.
   * @param qualifier     The Qualifier to which the column belongs.
   * @param col           The existing column to modify.
   */
  public Column(int dataType, String qualifier, String columnName, Column col) {
    this(dataType,
        col.catalog,
        col.schema,
        qualifier,
        columnName,
        col.columnName,
        null,
        col.size,
        col.bufferLength,
        col.decimalDigits,
        col.numPrecRadix,
        col.nullable,
        col.flags,
        col.comment,
        col.defaultValue,
        col.values);
  }

  /**
   * Convenience constructor to allow data type, table name, Qualified Name
   * Object Name and qualifier to differ from the provided column.
   *
   * @param dataType      The data type for the new column.
   * @param qualifier     The Qualifier to which the column belongs.
   * @param col           The existing column to modify.
   */
  public Column(int dataType,
                String qualifier,
                String columnName,
                String qualifiedName,
                String objectName,
                Column col) {
    this(dataType,
        col.catalog,
        col.schema,
        qualifier,
        columnName,
        qualifiedName,
        objectName,
        col.size,
        col.bufferLength,
        col.decimalDigits,
        col.numPrecRadix,
        col.nullable,
        col.flags,
        col.comment,
        col.defaultValue,
        col.values);
  }

  /**
   * Create a column with the given attributes.
   */
  public Column(int dataType,
                String catalog,
                String schema,
                String table,
                String columnName,
                int size,
                int decimalDigits,
                int numPrecRadix,
                int nullable,
                boolean key,
                boolean required,
                boolean hidden,
                boolean unique,
                boolean nullableFlag,
                boolean readonly,
                boolean autoincrement,
                String comment,
                String defaultvalue,
                Hashtable values) {
    // Passes table as the qualifier and columnName as the reference. Neither is stored, so only
    // table and columnName take effect.
    this(dataType,
        catalog,
        schema,
        table,
        table,
        columnName,
        columnName,
        size,
        decimalDigits,
        numPrecRadix,
        nullable,
        key,
        required,
        hidden,
        unique,
        nullableFlag,
        readonly,
        autoincrement,
        comment,
        defaultvalue,
        values);
  }

  /**
   * Create a copy of the column whose values are built from the given table.
   */
  public Column(Column col, Hashtable values) {
    this(col.dataType,
        col.catalog,
        col.schema,
        col.table,
        null,
        col.columnName,
        null,
        col.size,
        col.bufferLength,
        col.decimalDigits,
        col.numPrecRadix,
        col.nullable,
        col.flags,
        col.comment,
        col.defaultValue,
        NameValueListUtil.mergeInto(null, values));
  }

  /**
   * Create a column with the given attributes.
   */
  public Column(int dataType,
                String catalog,
                String schema,
                String table,
                String qualifier,
                String columnName,
                String reference,
                int size,
                int decimalDigits,
                int numPrecRadix,
                int nullable,
                boolean key,
                boolean required,
                boolean hidden,
                boolean unique,
                boolean nullableFlag,
                boolean readonly,
                boolean autoincrement,
                String comment,
                String defaultvalue,
                Hashtable values) {
    // This overload has no bufferLength parameter, so bufferLength is always 0.
    this(dataType,
        catalog,
        schema,
        table,
        qualifier,
        columnName,
        reference,
        size,
        0,
        decimalDigits,
        numPrecRadix,
        nullable,
        key,
        required,
        hidden,
        unique,
        nullableFlag,
        readonly,
        autoincrement,
        comment,
        defaultvalue,
        values);
  }

  /**
   * Create a column with the given attributes.
   */
  public Column(int dataType,
                String catalog,
                String schema,
                String table,
                String qualifier,
                String columnName,
                String reference,
                int size,
                int bufferLength,
                int decimalDigits,
                int numPrecRadix,
                int nullable,
                boolean key,
                boolean required,
                boolean hidden,
                boolean unique,
                boolean nullableFlag,
                boolean readonly,
                boolean autoincrement,
                String comment,
                String defaultvalue,
                Hashtable values) {
    // Packs the seven booleans into the flags byte and builds a new values list from the
    // Hashtable.
    this(dataType,
        catalog,
        schema,
        table,
        qualifier,
        columnName,
        reference,
        size,
        bufferLength,
        decimalDigits,
        numPrecRadix,
        nullable,
        NameValueListUtil.packFlags(key,
            required,
            hidden,
            unique,
            nullableFlag,
            readonly,
            autoincrement),
        comment,
        defaultvalue,
        NameValueListUtil.mergeInto(null, values));
  }

  /**
   * Create a column with the given attributes and an existing list of values.
   */
  public Column(int dataType,
                String catalog,
                String schema,
                String table,
                String columnName,
                int size,
                int bufferLength,
                int decimalDigits,
                int numPrecRadix,
                int nullable,
                boolean key,
                boolean required,
                boolean hidden,
                boolean unique,
                boolean nullableFlag,
                boolean readonly,
                boolean autoincrement,
                String comment,
                String defaultvalue,
                List<String> values) {
    // Takes the list as given, so the caller's list becomes the column's values.
    this(dataType,
        catalog,
        schema,
        table,
        null,
        columnName,
        null,
        size,
        bufferLength,
        decimalDigits,
        numPrecRadix,
        nullable,
        NameValueListUtil.packFlags(key,
            required,
            hidden,
            unique,
            nullableFlag,
            readonly,
            autoincrement),
        comment,
        defaultvalue,
        values);
  }

  /**
   * Create a column with the given attributes. This one does not check
   * nullability and flags again.
   *
   * @param dataType   The data type of the column.
   * @param catalog    The Catalog to which the column belongs.
   * @param schema     The Schema to which the column belongs.
   * @param table      The Table to which the column belongs.
   * @param qualifier  The Qualifier of the table in which the column belongs.
   * @param columnName The name of the column.
   * @param size       The length of the column.
   * @param bufferLength  The buffer length of the column.
   * @param decimalDigits The scale: the number of digits to the right of the
   *                   decimal point.
   * @param numPrecRadix The number of digits of precision.
   * @param nullable   Indicates if the column can store null somethtimes.
   * @param flags      Bitmask of boolean flags.
   * @param comment    A remark in the colum.
   * @param defaultvalue The default value of the column.
   * @param values     Additional values of the column.
   */
  protected Column(int dataType,
                   String catalog,
                   String schema,
                   String table,
                   String qualifier,
                   String columnName,
                   String reference,
                   int size,
                   int bufferLength,
                   int decimalDigits,
                   int numPrecRadix,
                   int nullable,
                   byte flags,
                   String comment,
                   String defaultvalue,
                   List<String> values) {
    // Qualifier and reference are accepted but never stored.
    this.dataType = dataType;
    this.catalog = catalog;
    this.schema = schema;
    this.table = table;
    this.columnName = columnName;
    this.size = size;
    if ((size == Types.BINARY || size == Types.VARBINARY) && bufferLength == 0) {
      bufferLength = 1;
    }
    this.bufferLength = bufferLength;
    this.decimalDigits = decimalDigits;
    this.numPrecRadix = numPrecRadix;
    this.nullable = nullable;
    this.flags = flags;
    this.comment = comment;
    this.defaultValue = defaultvalue;
    this.values = values;
  }

  /**
   * Determines the data type of the column.
   *
   * @return The Data Type of the column.
   */
  public int getDataType() {
    return dataType;
  }

  /**
   * Determines the Catalog to which the column belongs.
   *
   * @return The Catalog of the column.
   */
  public String getCatalog() {
    return catalog;
  }

  /**
   * Determines the Schema to which the column belongs.
   *
   * @return The Schema of the column.
   */
  public String getSchema() {
    return schema;
  }

  /**
   * Determines the Table to which the column belongs.
   *
   * @return The Table of the column.
   */
  public String getTable() {
    return table;
  }

  /**
   * Determines the Qualifier of the table in which the column belongs.
   *
   * @return The Qualifier of the column.
   */
  public String getQualifier() {
    // Always null, because the qualifier is never kept.
    return null;
  }

  /**
   * Determines the name of the column.
   *
   * @return The columns name.
   */
  public String getColumnName() {
    return columnName;
  }

  public String getReference() {
    // Always null, because the reference is never kept.
    return null;
  }

  /**
   * Determines the length of the column.
   *
   * @return The length of the column.
   */
  public int getSize() {
    return size;
  }

  public int getBufferLength() {
    return bufferLength;
  }

  /**
   * Determines the scale: the number of digits to the right of the decimal
   * point.
   *
   * @return The scale of the column.
   */
  public int getDecimalDigits() {
    return decimalDigits;
  }

  /**
   * Determines the number of digits of precision.
   *
   * @return The precision of the column.
   */
  public int getNumPrecRadix() {
    return numPrecRadix;
  }

  /**
   * Indicates if the column can store null somethtimes.
   *
   * @return An integer that represents the nullable. <code>1</code> if the
   * column is nullable.
   */
  public int getNullableFlag() {
    return nullable;
  }

  /**
   * Indicate the system defined datatype for the column.
   *
   * @return The system defined column's data type, if exists, null otherwise.
   */
  public String getSystemDataType() {
    // Returns null when there is no values list, without calling getProperty.
    return (values != null) ? getProperty("SystemDataType") : null;
  }

  /**
   * Indicates if the column can only be read and not written to.
   *
   * @return <code>true</code> if the column can only be read.
   */
  public boolean isReadOnly() {
    return (flags & FLAG_READ_ONLY) != 0;
  }

  /**
   * Indicates if the values for this column are auto-generated.
   *
   * @return <code>true</code> if the values for this column are
   * auto-generated.
   */
  public boolean isAutoIncrement() {
    return (flags & FLAG_AUTO_INCREMENT) != 0;
  }

  /**
   * Indicates if the column is meant as a key element.
   *
   * @return <code>true</code> if the column is meant as a key element.
   */
  public boolean isKey() {
    return (flags & FLAG_KEY) != 0;
  }

  /**
   * Indicates if the column is required.
   *
   * @return <code>true</code> if the column is required.
   */
  public boolean isRequired() {
    return (flags & FLAG_REQUIRED) != 0;
  }

  /**
   * Indicates if the column is hidden.
   *
   * @return <code>true</code> if the column is hidden.
   */
  public boolean isHidden() {
    return (flags & FLAG_HIDDEN) != 0;
  }

  /**
   * Indicates if the values of this column must be unique.
   *
   * @return <code>true</code> if the values of this column must be unique.
   */
  public boolean isUnique() {
    return (flags & FLAG_UNIQUE) != 0;
  }

  /**
   * Indicates if the column values can be null.
   *
   * @return <code>true</code> if the column values can be null.
   */
  public boolean isNullable() {
    // Reads the FLAG_NULLABLE bit, which is separate from the int returned by getNullableFlag().
    return (flags & FLAG_NULLABLE) != 0;
  }

  /**
   * Determines the comment in the column.
   *
   * @return The Comment in the column.
   */
  public String getComment() {
    return comment;
  }

  /**
   * Determines the default value of the column.
   *
   * @return The value to use as the column's default.
   */
  public String getDefaultValue() {
    return defaultValue;
  }

  @Override
  public String getProperty(String key) {
    return NameValueListUtil.lookupValue(values, key);
  }

  @Override
  public String[] getPropertyNames() {
    return NameValueListUtil.toStringArray(values);
  }

  /**
   * Create a copy of the column's current attributes.
   */
  public Column copy() {
    // A shallow copy: the new column shares this column's values list.
    return new Column(dataType,
        catalog,
        schema,
        table,
        null,
        columnName,
        null,
        size,
        bufferLength,
        decimalDigits,
        numPrecRadix,
        nullable,
        flags,
        comment,
        defaultValue,
        values);
  }

  List<String> getValues() {
    return values;
  }

  /**
   * Maps a java.sql.Types code to a lower-case name; TIMESTAMP maps to "datetime" and VARCHAR to
   * "string". Codes with no case, such as BLOB and LONGVARBINARY, return "".
   */
  private static String sqlTypeName(int jdbcType) {
    switch (jdbcType) {
      case Types.BINARY:
        return "binary";
      case Types.VARBINARY:
        return "varbinary";
      case Types.BOOLEAN:
        return "boolean";
      case Types.DATE:
        return "date";
      case Types.TIMESTAMP:
        return "datetime";
      case Types.DECIMAL:
        return "decimal";
      case Types.DOUBLE:
        return "double";
      case Types.TINYINT:
        return "tinyint";
      case Types.SMALLINT:
        return "smallint";
      case Types.INTEGER:
        return "integer";
      case Types.BIGINT:
        return "bigint";
      case Types.FLOAT:
        return "float";
      case Types.VARCHAR:
        return "string";
      case Types.TIME:
        return "time";
      case Types.JAVA_OBJECT:
        return "object";
      case Types.NUMERIC:
        return "numeric";
      default:
        return "";
    }
  }

  /**
   * A column of a table by its name, java.sql.Types code, length, key flag and description.
   */
  public static Column describe(String table, String name, int sqlType, int length, boolean key, String comment) {
    return new Column(-1, "", "", table, table, name, name, sqlType, length, 0, 10, NULL_YES,
        key, false, false, key, !key, false, false, comment, null, null);
  }

}
