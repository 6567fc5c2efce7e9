package ZalnoRo;

/**
 * An operation of the OperationRegistry and the module (ModuleInfo) its class comes from.
 */
class OperationEntry {
   private final String name;
   private final ModuleInfo module;

   OperationEntry(String name, ModuleInfo module) {
      this.name = name;
      this.module = module;
   }

   String getName() {
      return this.name;
   }

   String getModuleName() {
      return this.module.getName();
   }

   String getModuleId() {
      return this.module.getId();
   }
}
