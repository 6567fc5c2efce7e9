package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits qualified names into their parts, and keeps the select-list items of the query block
 * being rewritten.
 */
public class NameParser {
   private List<?> clauses = new ArrayList<Object>();

   /**
    * "catalog.schema.table", "schema.table" or "table"; null for null or "".
    */
   public ObjectNameParts parse(String name) {
      if (Strings.isNullOrEmpty(name)) {
         return null;
      }
      String[] parts = name.split("\\.");
      int n = parts.length;
      return new ObjectNameParts(n > 2 ? parts[n - 3] : null, n > 1 ? parts[n - 2] : null, parts[n - 1]);
   }

   public List<?> getClauses() {
      return this.clauses;
   }

   public void setClauses(List<?> clauses) {
      this.clauses = clauses;
   }
}
