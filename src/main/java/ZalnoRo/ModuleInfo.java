package ZalnoRo;

/**
 * A module of the ModuleRegistry: a jar, by its id, name and path.
 */
class ModuleInfo {
   private final String id;
   private final String name;
   private final String path;

   ModuleInfo(String id, String name, String path) {
      this.id = id;
      this.name = name;
      this.path = path;
   }

   String getId() {
      return this.id;
   }

   String getName() {
      return this.name;
   }

   String getPath() {
      return this.path;
   }
}
