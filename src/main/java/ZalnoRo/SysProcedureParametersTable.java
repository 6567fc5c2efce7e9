package ZalnoRo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * System table sys_procedureparameters: the inputs and outputs of each stored procedure, as its
 * script's rsb:info declares them. Direction is the ODBC one: 1 input, 2 input and output (an
 * output named as an input), 4 output; Ordinal counts from 0.
 */
class SysProcedureParametersTable extends AbstractSysTable {
   public SysProcedureParametersTable() {
      super("sys_procedureparameters");
   }

   @Override
   public void initColumns() throws Exception {
      this.columns = new Column[] {
         this.createColumn(0, "CatalogName", 255),
         this.createColumn(1, "SchemaName", 255),
         this.createColumn(2, "ProcedureName", 255),
         this.createColumn(3, "ColumnName", 255),
         Column.describe(this.name, "Direction", java.sql.Types.INTEGER, 4, false, null),
         Column.describe(this.name, "DataType", java.sql.Types.INTEGER, 4, false, null),
         this.createColumn(6, "DataTypeName", 255),
         Column.describe(this.name, "Length", java.sql.Types.INTEGER, 4, false, null),
         Column.describe(this.name, "NumericPrecision", java.sql.Types.INTEGER, 4, false, null),
         Column.describe(this.name, "NumericScale", java.sql.Types.INTEGER, 4, false, null),
         Column.describe(this.name, "IsNullable", java.sql.Types.BOOLEAN, 1, false, null),
         this.createColumn(11, "Description", 2000),
         Column.describe(this.name, "Ordinal", java.sql.Types.INTEGER, 4, false, null)};
   }

   @Override
   public List<Event> getProcedureRows(ExecutionContext context, QueryBlock query, SqlOptions options) throws Exception {
      Connection connection = ((ConnectionAwareContext)context).getConnection();
      FlagSet flags = new FlagSet();
      flags.strict = true;
      TypeDescriptorFactory sizes = new DefaultTypeDescriptorFactory(connection);
      List<Event> result = new ArrayList<Event>();
      for (ProcedureInfo procedure : connection.getProcedures(null, null, this.getStringArgument(query, "ProcedureName", options), flags)) {
         if (procedure.getInfo() == null) {
            continue;
         }
         List<Event> parameters = new ArrayList<Event>(procedure.getInfo().getInputs());
         List<String> inputs = new ArrayList<String>();
         for (Event input : procedure.getInfo().getInputs()) {
            inputs.add(input.getValue("name").toLowerCase());
         }
         List<Event> outputs = new ArrayList<Event>();
         for (Event output : procedure.getInfo().getOutputs()) {
            if (!"*".equals(output.getValue("name"))) {
               outputs.add(output);
            }
         }
         int ordinal = 0;
         for (Event p : parameters) {
            boolean inout = outputs.stream().anyMatch(o -> o.getValue("name").equalsIgnoreCase(p.getValue("name")));
            result.add(this.row(procedure, p, inout ? 2 : 1, ordinal++, sizes));
         }
         for (Event p : outputs) {
            if (!inputs.contains(p.getValue("name").toLowerCase())) {
               result.add(this.row(procedure, p, 4, ordinal++, sizes));
            }
         }
      }
      return result;
   }

   private Event row(ProcedureInfo procedure, Event parameter, int direction, int ordinal, TypeDescriptorFactory sizes) {
      String typeName = ScriptInfo.xsType(parameter.getValue("xs:type"));
      int type = SqlTypes.getType(typeName);
      Vector<Object> row = new Vector<Object>();
      row.add(procedure.getCatalog());
      row.add(procedure.getSchema());
      row.add(procedure.getName());
      row.add(parameter.getValue("name"));
      row.add(direction);
      row.add(type);
      row.add(typeName);
      row.add(sizes.getColumnSize(type));
      row.add(sizes.getPrecision(type));
      row.add(sizes.getScale(type));
      row.add(!Strings.toBoolean(parameter.getValue("required"), false));
      row.add(parameter.getValue("desc"));
      row.add(ordinal);
      return new ResultItem(new Row("", new RowData(false, this.schema, row, null)), true);
   }
}
