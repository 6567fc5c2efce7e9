package ZalnoRo;

/**
 * A script element that runs (a(ScriptContext)) and that writes itself out through a Generator
 * (a(Generator)).
 */
interface ExecutableNode {
   void a(ScriptContext ctx) throws CollectorException;

   void a(Generator gen) throws CollectorException;

   String getName();
}
