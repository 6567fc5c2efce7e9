/*
 * Exposes stored procedures as a system table: initColumns lays out five fixed columns followed by
 * any custom ones, and getProcedureRows reads catalog, schema, name and type filters from the
 * query, fetches procedures from the connection and turns each one whose type passes into a row.
 */
package ZalnoRo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

class SysProceduresTable extends AbstractSysTable {
    
    /**
     * Positions of the fixed columns in every row; custom columns start at index 5.
     */
    public static final int	CATALOG_NAME_INDEX = 0;
    public static final int	SCHEMA_NAME_INDEX = 1;
    public static final int PROCEDURE_NAME_INDEX = 2;
    public static final int	DESCRIPTION_INDEX = 3;
    public static final int PROCEDURE_TYPE_INDEX = 4;

    public SysProceduresTable() throws Exception {
        super("sys_procedures");
    }

    @Override
    public void initColumns() throws Exception {
        baseColumnCount = 5;
        // Custom columns are appended after the base ones, so the array length is 5 plus their
        // count, e.g. 7 with two custom columns.
        customColumns = loadCustomColumns(Setting.CustomizedProcedures);
        columns = new Column[baseColumnCount + customColumns.length];
        columns[CATALOG_NAME_INDEX] = createColumn(CATALOG_NAME_INDEX, "CatalogName", 255);
        columns[SCHEMA_NAME_INDEX] = createColumn(SCHEMA_NAME_INDEX, "SchemaName", 255);
        columns[PROCEDURE_NAME_INDEX] = createColumn(PROCEDURE_NAME_INDEX, "ProcedureName", 255);
        columns[DESCRIPTION_INDEX] = createColumn(DESCRIPTION_INDEX, "Description", 512);
        columns[PROCEDURE_TYPE_INDEX] = createColumn(PROCEDURE_TYPE_INDEX, "ProcedureType", 512);
        super.initColumns();
    }

    @Override
    public List<Event> getProcedureRows(ExecutionContext ctx, QueryBlock query, SqlOptions options) throws Exception {
        Connection conn = ((ConnectionAwareContext)ctx).getConnection();
        String catalog = getStringArgument(query, "CatalogName", options);
        String schema = getStringArgument(query, "SchemaName", options);
        String procname = getStringArgument(query, "ProcedureName", options);
        String type = getStringArgument(query, "ProcedureType", options);
        
        FlagSet flags = new FlagSet();
        flags.includeHeader = false;
        flags.includeFooter = false;
        flags.strict = true;
        flags.quoted = SettingsRegistry.instance.getBooleanSetting(Setting.SortProcedures, true);
        
        ProcedureInfo[] procs = null;
        // A failed lookup is rethrown only when shouldRethrow says so; otherwise procs stays null
        // and an empty list is returned.
        try
        {
            procs = conn.getProcedures(catalog, schema, procname, flags);
        }
        catch (Exception ex)
        {
            if (shouldRethrow(ctx, ex))
                throw ex;
        }
        
        if (procs == null)
        {
            return new ArrayList<Event>();
        }
        
        List<Event> result = new ArrayList<Event>();
        
        for (int i = 0; i < procs.length; ++i)
        {
            ProcedureInfo procedure = procs[i];
            Vector row = new Vector(columns.length);
            // setSize fills the row with nulls up to the full column count, so the set calls by
            // index below work for every column.
            row.setSize(columns.length);
            
            // The type filter is applied here rather than passed to getProcedures; a null type
            // keeps every procedure, and a row built for a rejected one is dropped.
            if (type == null || StringUtils.equals(type, procedure.getType()))
            {
                row.set(CATALOG_NAME_INDEX, procedure.getCatalog());
                row.set(SCHEMA_NAME_INDEX, procedure.getSchema());
                row.set(PROCEDURE_NAME_INDEX, procedure.getName());
                row.set(DESCRIPTION_INDEX, procedure.getRemarks());
                row.set(PROCEDURE_TYPE_INDEX, procedure.getType());
                addCustomValues(row, procedure);
                result.add(new ResultItem(new Row("", new RowData(false, includeRowIds, row, null)), true));
            }
        }
        
        return result;
    }
}
