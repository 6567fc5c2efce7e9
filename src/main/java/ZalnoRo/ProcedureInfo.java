package ZalnoRo;

/**
 * A stored procedure: where it is, its name, description and type, and the attributes of its
 * script's rsb:info.
 */
public class ProcedureInfo {
   private final String catalog;
   private final String schema;
   private final String name;
   private final String remarks;
   private final String type;
   private final ScriptInfo info;

   public ProcedureInfo(String catalog, String schema, String name, String remarks, String type, ScriptInfo info) {
      this.catalog = catalog;
      this.schema = schema;
      this.name = name;
      this.remarks = remarks;
      this.type = type;
      this.info = info;
   }

   public String getCatalog() {
      return this.catalog;
   }

   public String getSchema() {
      return this.schema;
   }

   public String getName() {
      return this.name;
   }

   public String getRemarks() {
      return this.remarks;
   }

   public String getType() {
      return this.type;
   }

   public ScriptInfo getInfo() {
      return this.info;
   }
}
