package ZalnoRo;

/**
 * A block of script that runs its children in order: the finally section of a try.
 */
class ScriptBlock implements ExecutableNode {
   static final NameSet tagInfo = new NameSet("finally", "rsb:finally", "api:finally", "arc:finally");
   private final ElementDefinition definition;

   public ScriptBlock(ElementDefinition definition) {
      this.definition = definition;
   }

   @Override
   public void a(ScriptContext ctx) throws CollectorException {
      for (ElementDefinition child : this.definition.o()) {
         if (child.k != null) {
            ((ExecutableNode)child.k).a(ctx);
         }
      }
   }

   @Override
   public void a(Generator gen) throws CollectorException {
      for (ElementDefinition child : this.definition.o()) {
         if (child.k != null) {
            ((ExecutableNode)child.k).a(gen);
         }
      }
   }

   @Override
   public String getName() {
      return tagInfo.resolve(this.definition);
   }
}
