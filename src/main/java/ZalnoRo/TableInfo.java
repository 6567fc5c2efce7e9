package ZalnoRo;

/**
 * A table of the data source as the table list gives it: its name and attributes such as
 * other:uri, the file it reads.
 */
public class TableInfo {
   private final Event attributes;

   public TableInfo(Event attributes) {
      this.attributes = attributes;
   }

   public String getName() {
      return this.attributes.getValue("TableName");
   }

   public String getAttribute(String name) {
      return this.attributes.getValue(name);
   }
}
