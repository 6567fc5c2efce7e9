package ZalnoRo;

/**
 * A field of a list as ListFieldsCommand describes it; fields sort by name, ignoring case.
 */
public class ListField implements Comparable<ListField> {
   public String name = "";
   public String type = "";
   public String calculatedType = "";
   public String termStoreId = "";
   public String termSetId = "";
   public String anchorId = "";
   public String displayName = "";
   public String columnName = "";
   public boolean required;
   public boolean hidden;
   public boolean key;
   public boolean readOnly;
   public boolean fromBaseType;
   public boolean filterable;
   public int maxLength;

   @Override
   public int compareTo(ListField other) {
      return Strings.defaultIfEmpty(this.name, "").compareToIgnoreCase(Strings.defaultIfEmpty(other.name, ""));
   }
}
