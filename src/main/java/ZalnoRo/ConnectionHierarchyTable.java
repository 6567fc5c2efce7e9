package ZalnoRo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * System table listing the connection property definitions of each context.
 */
class ConnectionHierarchyTable extends AbstractSysTable {
  /**
   * Each suffix is both the Context value shown in a row and, without its first character, the
   * resource name: "_jdbc" reads "/resources/jdbc.json".
   */
  public static final String[] resourceSuffixes = new String[]{"_jdbc", "_synch", "_enthubh"};

  public static final int contextColumn = 0;
  public static final int definitionColumn = 1;

  public ConnectionHierarchyTable() throws Exception {
    super("sys_connection_hierarchy");
  }

  @Override
  public void initialize() throws Exception {
    // Must be set before the array below is sized from it.
    this.columnCount = 2;

    // set up the columns
    this.pseudoColumns = new PseudoColumn[0];

    // Real columns come first, then pseudo columns; with none this array holds exactly the two
    // columns.
    this.columns = new Column[this.columnCount + this.pseudoColumns.length];
    this.columns[contextColumn] = createColumn(contextColumn, "Context", 255);
    this.columns[definitionColumn] = createColumn(definitionColumn, "Definition", 20000);

    // Called last because the base class sees the columns only after they are assigned.
    super.initialize();
  }

  @Override
  public List<Event> getRows(ExecutionContext connection, QueryBlock condition, SqlOptions columns) throws Exception {
    // Obtain any specified context
    String context = getFilterValue(condition, "Context", columns);

    // Start with an empty list
    List<Event> result = new ArrayList<Event>();

    // Rows come out in the order of resourceSuffixes.
    for (int i = 0; i < resourceSuffixes.length; i++) {
      String resourceHome = resourceSuffixes[i];
      // Is this context selected?
      if (null == context || StringUtils.equalsIgnoreCase(context, resourceHome)) {

        // Build the resource path from the suffix without its leading underscore.
        String resourceSuffix = "/resources/" + resourceHome.substring(1) + ".json";
        // The Context filter is compared with the suffix including its underscore, so a filter of
        // "jdbc" matches no row.
        String definition;
        try {
          definition = StringUtils.readResource(resourceSuffix);
        } catch (Exception e) {
          // A read failure for any selected context aborts the whole query rather than skipping
          // that row.
          throw SqlErrors.create("Core", "Error reading the resource file : '{0}'", e, new Object[]{resourceSuffix});
        }

        // Add the context and definition.
        Vector<Object> values = new Vector<Object>(this.columns.length);
        // set() needs the elements to exist; without setSize the Vector is empty and set(0, ...)
        // throws.
        values.setSize(this.columns.length);

        // Indexes match contextColumn and definitionColumn.
        values.set(0, resourceHome);
        values.set(1, definition);

        Row prevRow = new Row("", new RowData(false, this.schema, values, null));
        result.add(new ResultItem(prevRow, true));
      }
    }

    return result;
  }
}
