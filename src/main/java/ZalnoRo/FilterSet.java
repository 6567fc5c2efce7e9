/*
 * Holds catalog, schema, table, column, type and sort filter text plus a row limit and offset.
 * Filter text is kept in StringBuilderBuffer instances that are created once and cleared in place
 * by reset. matches checks a column against the catalog, table and column filters only.
 */
package ZalnoRo;

public class FilterSet implements Cloneable {

  private StringBuilderBuffer tableFilter;
  private StringBuilderBuffer columnFilter;
  private int limit;
  private StringBuilderBuffer sortFilter;
  private StringBuilderBuffer catalogFilter;
  private StringBuilderBuffer schemaFilter;
  private StringBuilderBuffer typeFilter;
  private int offset;

  public FilterSet() {
    tableFilter = new StringBuilderBuffer();
    columnFilter = new StringBuilderBuffer();
    sortFilter = new StringBuilderBuffer();
    catalogFilter = new StringBuilderBuffer();
    schemaFilter = new StringBuilderBuffer();
    typeFilter = new StringBuilderBuffer();

    // The buffers are allocated before reset runs because reset clears them. A new set therefore
    // starts with limit and offset 0 and every filter empty.
    reset();
  }

  /**
   * Reset the filter.
   */
  public void reset() {
    // Reset values.
    limit = 0;
    offset = 0;

    // Reset buffers.
    tableFilter.clear();
    columnFilter.clear();
    sortFilter.clear();
    catalogFilter.clear();
    schemaFilter.clear();
    typeFilter.clear();
  }

  /**
   * @return True if the column passes through the filter.
   */
  boolean matches(String catalog, String table, String column) {
    // An empty filter accepts any value. For example, with only the table filter set, catalog and
    // column always pass and the result depends on the table name alone. Schema, type and sort
    // filters take no part here.
    return (catalogFilter.length() == 0 || catalogFilter.matches(catalog)) && (tableFilter.length() == 0 || tableFilter.matches(table))
        && (columnFilter.length() == 0 || columnFilter.matches(column));
  }

  public String getTableFilter() {
    return tableFilter.getValue();
  }

  public void setTableFilter(String tp) {
    tableFilter.setValue(tp);
  }

  public String getColumnFilter() {
    return columnFilter.getValue();
  }

  public void setColumnFilter(String tp) {
    columnFilter.setValue(tp);
  }

  public int getLimit() {
    return limit;
  }

  public void setLimit(int lim) {
    // No range check is made, and 0 is the value after reset.
    limit = lim;
  }

  public String getSortFilter() {
    return sortFilter.getValue();
  }

  public void setSortFilter(String tp) {
    sortFilter.setValue(tp);
  }
  
  public String getCatalogFilter() {
    return catalogFilter.getValue();
  }

  public void setCatalogFilter(String tp) {
    catalogFilter.setValue(tp);
  }

  public String getSchemaFilter() {
    return schemaFilter.getValue();
  }

  public void setSchemaFilter(String tp) {
    schemaFilter.setValue(tp);
  }

  public String getTypeFilter() {
    return typeFilter.getValue();
  }

  public void setTypeFilter(String tp) {
    typeFilter.setValue(tp);
  }
  
  public int getOffset() {
    return offset;
  }

  public void setOffset(int off) {
    // Stored as given, and reset returns it to 0.
    offset = off;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
