package ZalnoRo;

/**
 * A field of an EDI segment as its schema defines it: simple (one value) or composite (several
 * components), how often it may repeat, and whether it may be left out.
 */
abstract class SchemaElement {
   protected String name = "";
   protected String qualifiedName = "";
   protected String annotation = "";
   protected String documentation = "";
   protected boolean optional = true;
   protected int maxRepeats = 1;

   public abstract boolean isComposite();

   public String getName() { return this.name; }
   public String getQualifiedName() { return this.qualifiedName; }
   public String getAnnotation() { return this.annotation; }
   public String getDocumentation() { return this.documentation; }
   public boolean isOptional() { return this.optional; }
   public int getMaxRepeats() { return this.maxRepeats; }

   /**
    * The element a parsed schema node defines; a reference takes the named definition's type,
    * lengths and components, the node its own occurrence bounds and description.
    */
   public static SchemaElement from(SchemaNode node, SchemaBuilder definitions) {
      SchemaNode def = node.getRef() != null && definitions.getNode(node.getRef()) != null ? definitions.getNode(node.getRef()) : node;
      SchemaElement e;
      if (!def.getChildren().isEmpty()) {
         CompositeSchemaElement composite = new CompositeSchemaElement();
         for (SchemaNode child : def.getChildren()) {
            composite.addComponent(from(child, definitions));
         }
         e = composite;
      } else {
         e = new SimpleSchemaElement(def.getType(), def.getMinLength(), def.getMaxLength());
      }
      e.name = def.getName() != null ? def.getName() : Strings.defaultIfEmpty(node.getRef(), "");
      e.qualifiedName = Strings.defaultIfEmpty(node.getNodeName(), e.name);
      e.documentation = Strings.defaultIfEmpty(Strings.defaultIfEmpty(node.getInfo(), def.getInfo()), "");
      e.optional = node.getMinOccurs() == 0;
      e.maxRepeats = node.getMaxOccurs() < 0 ? Integer.MAX_VALUE : Math.max(1, node.getMaxOccurs());
      return e;
   }
}
