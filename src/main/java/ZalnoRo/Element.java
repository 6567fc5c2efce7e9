package ZalnoRo;

/**
 * A conditional script element: it checks an attribute (attrExpression) of an item
 * (itemExpression, else the context's default item) against content as valueType says, and runs
 * its children when the check holds. valueType "null" holds when the attribute has no value, or
 * with no attribute named, when the item has none.
 */
abstract class Element extends ElementBase implements ExecutableNode {
   protected ElementDefinition definition;
   protected String content;
   protected ElementExpression attrExpression;
   protected ElementExpression itemExpression;
   protected String action;
   protected String valueType;

   protected boolean holds(ScriptContext ctx) throws CollectorException {
      String itemName = this.itemExpression != null ? this.itemExpression.getName()
            : this.attrExpression != null ? this.attrExpression.getItem() : null;
      Event item = ctx.getItem(itemName);
      if (this.attrExpression == null) {
         return "null".equals(this.valueType) ? item.size() == 0 : Strings.areEqual(this.content, item.toString());
      }
      String value = item.getValue(this.attrExpression.getName());
      return "null".equals(this.valueType) ? Strings.isEmpty(value) : Strings.areEqual(this.content, value);
   }

   @Override
   public void a(ScriptContext ctx) throws CollectorException {
      ctx.b(this.definition.j);
      if (this.holds(ctx)) {
         for (ElementDefinition child : this.definition.o()) {
            if (child.k != null) {
               ((ExecutableNode)child.k).a(ctx);
            }
         }
      }
   }

   @Override
   public void a(Generator gen) throws CollectorException {
      gen.h(this.getName());
   }
}
