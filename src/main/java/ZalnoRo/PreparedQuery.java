package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A prepared command: its parameters are known before it runs. A procedure call's are the
 * procedure's inputs and then its outputs (an output named as an input makes that input INOUT);
 * another statement's are its "?" markers.
 */
public class PreparedQuery extends ResultSetInfo {
   public PreparedQuery(Connection connection, int commandType, String commandText) {
      super(connection, commandType, commandText);
   }

   public MetadataList getParameterList() throws Exception {
      this.prepare();
      MetadataList list = new MetadataList();
      if (this.statement.getStatement() instanceof ExecStatement) {
         ScriptInfo info = this.procedureInfo();
         for (Event input : info.getInputs()) {
            list.add(new ParamValue(input.getValue("name"), SqlTypes.getType(ScriptInfo.xsType(input.getValue("xs:type"))), 0, null));
         }
         for (Event output : info.getOutputs()) {
            int input = list.stream().map(ParamValue::getName).map(String::toLowerCase).collect(java.util.stream.Collectors.toList()).indexOf(output.getValue("name").toLowerCase());
            if (input >= 0) {
               list.set(input, new ParamValue(list.get(input).getName(), list.get(input).getType(), 2, null));
            } else if (!"*".equals(output.getValue("name"))) {
               list.add(new ParamValue(output.getValue("name"), SqlTypes.getType(ScriptInfo.xsType(output.getValue("xs:type"))), 1, null));
            }
         }
      } else {
         for (int i = 0; i < this.statement.getParameterCount(); i++) {
            list.add(new ParamValue(null, java.sql.Types.VARCHAR, 0, null));
         }
      }
      return list;
   }

   /**
    * The parameters as references by name.
    */
   public List<ColumnReference> getParameterColumns() throws Exception {
      List<ColumnReference> columns = new ArrayList<ColumnReference>();
      for (ParamValue p : this.getParameterList()) {
         columns.add(new ColumnReference(p.getName() == null ? "" : p.getName()));
      }
      return columns;
   }
}
