package ZalnoRo;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes a script as Java source, indented: a(text) appends, d() ends the line, e() ends a
 * statement, b()/c() indent and outdent, b(name) starts a commented section, e(name) declares a
 * new local name, d(name) gives the one in use and f(name) releases it.
 */
class JavaGenerator extends Generator {
   private final Map<String, Integer> names = new HashMap<String, Integer>();
   private int indent;
   private boolean lineStart = true;

   public JavaGenerator a(String code) {
      if (this.lineStart) {
         this.text.append("   ".repeat(this.indent));
         this.lineStart = false;
      }
      this.text.append(code);
      return this;
   }

   public JavaGenerator b() {
      this.indent++;
      return this;
   }

   public JavaGenerator c() {
      this.indent = Math.max(0, this.indent - 1);
      return this;
   }

   public JavaGenerator d() {
      this.text.append('\n');
      this.lineStart = true;
      return this;
   }

   public JavaGenerator e() {
      return this.a(";").d();
   }

   /**
    * Starts the section of an element with a comment naming it.
    */
   public JavaGenerator b(String element) {
      return this.a("// " + element);
   }

   /**
    * A new local name for base (base1, base2 in nested sections).
    */
   public String e(String base) {
      int n = this.names.getOrDefault(base, 0) + 1;
      this.names.put(base, n);
      return base + n;
   }

   /**
    * The local name for base now in use.
    */
   public String d(String base) {
      return base + this.names.getOrDefault(base, 0);
   }

   /**
    * Releases the local name for base now in use.
    */
   public void f(String base) {
      this.names.put(base, Math.max(0, this.names.getOrDefault(base, 0) - 1));
   }

   /**
    * An element with no Java form of its own is written as a comment.
    */
   @Override
   public void h(String name) {
      this.b(name).d();
   }
}
