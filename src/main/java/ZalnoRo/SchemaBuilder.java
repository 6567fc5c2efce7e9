package ZalnoRo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collects what SchemaXmlHandler parses: the named data and composite definitions, by name, and
 * the segments in order.
 */
class SchemaBuilder {
   private final Map<String, SchemaNode> nodes = new TreeMap<String, SchemaNode>();
   private final List<SchemaNode> segments = new ArrayList<SchemaNode>();

   public void addNode(SchemaNode node) {
      this.nodes.put(node.getName(), node);
   }

   public void addSegment(SchemaNode segment) {
      this.segments.add(segment);
   }

   /**
    * The named definition, or null.
    */
   public SchemaNode getNode(String name) {
      return this.nodes.get(name);
   }

   public List<SchemaNode> getSegments() {
      return this.segments;
   }
}
