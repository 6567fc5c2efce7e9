package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A data element, composite or segment of an EDI schema as its XML defines it: its name, type,
 * length and occurrence bounds (maxOccurs -1 for unbounded), a reference to a named definition,
 * and the elements inlined in it.
 */
class SchemaNode {
   private String name;
   private String info;
   private String type;
   private int minLength;
   private int maxLength;
   private String ref;
   private String nodeName;
   private int mergedEntries;
   private int minOccurs;
   private int maxOccurs;
   private final List<SchemaNode> children = new ArrayList<SchemaNode>();

   public String getName() { return this.name; }
   public void setName(String name) { this.name = name; }
   public String getInfo() { return this.info; }
   public void setInfo(String info) { this.info = info; }
   public String getType() { return this.type; }
   public void setType(String type) { this.type = type; }
   public int getMinLength() { return this.minLength; }
   public void setMinLength(int minLength) { this.minLength = minLength; }
   public int getMaxLength() { return this.maxLength; }
   public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
   public String getRef() { return this.ref; }
   public void setRef(String ref) { this.ref = ref; }
   public String getNodeName() { return this.nodeName; }
   public void setNodeName(String nodeName) { this.nodeName = nodeName; }
   public int getMergedEntries() { return this.mergedEntries; }
   public void setMergedEntries(int mergedEntries) { this.mergedEntries = mergedEntries; }
   public int getMinOccurs() { return this.minOccurs; }
   public void setMinOccurs(int minOccurs) { this.minOccurs = minOccurs; }
   public int getMaxOccurs() { return this.maxOccurs; }
   public void setMaxOccurs(int maxOccurs) { this.maxOccurs = maxOccurs; }

   public void addChild(SchemaNode child) {
      this.children.add(child);
   }

   public List<SchemaNode> getChildren() {
      return this.children;
   }
}
