package ZalnoRo;

/**
 * The catch section of a try: it handles an error whose code matches its code attribute
 * (* stands for any run of characters; no code catches all) by running its children.
 */
class ErrorHandler extends ScriptBlock {
   static final NameSet catchInfo = new NameSet("catch", "rsb:catch", "api:catch", "arc:catch");
   private final String code;
   private final String name;
   private CollectorException error;
   private boolean handled;

   public ErrorHandler(ElementDefinition definition) {
      super(definition);
      String c = definition.getAttribute("code");
      this.code = Strings.isEmpty(c) ? "*" : c;
      this.name = catchInfo.resolve(definition);
   }

   /**
    * The error to handle.
    */
   public void a(CollectorException error) {
      this.error = error;
   }

   @Override
   public void a(ScriptContext ctx) throws CollectorException {
      this.handled = this.error != null && Strings.matchesWildcard(this.code, Strings.defaultIfEmpty(this.error.getCode(), ""));
      if (this.handled) {
         super.a(ctx);
      }
   }

   /**
    * Whether the last error was handled.
    */
   public boolean b() {
      return this.handled;
   }

   @Override
   public void a(Generator gen) throws CollectorException {
      if (!(gen instanceof JavaGenerator)) {
         gen.h(this.name);
         return;
      }
      JavaGenerator out = (JavaGenerator)gen;
      String pattern = "(?i)" + java.util.regex.Pattern.quote(this.code).replace("*", "\\E.*\\Q");
      out.a("if (!" + out.d("caughtEx") + " && String.valueOf(" + out.d("exr") + ".getCode()).matches(" + StringUtils.quoteJson(pattern) + ")) {").d().b();
      out.a(out.d("caughtEx") + " = true").e();
      super.a(gen);
      out.c().a("}").d();
   }

   @Override
   public String getName() {
      return this.name;
   }
}
