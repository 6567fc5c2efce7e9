package ZalnoRo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * The modules of the running driver: the jar its classes come from and, when asked, the other
 * jars of the class path, each named by its manifest's Implementation-Title (else its file
 * name); and the operations of the OperationRegistry with the module their class comes from.
 */
class ModuleRegistry {
   private final List<ModuleInfo> modules = new ArrayList<ModuleInfo>();
   private final List<OperationEntry> operations = new ArrayList<OperationEntry>();

   void load(ConfigSettings settings, boolean classPath) throws IOException {
      Set<String> paths = new LinkedHashSet<String>();
      paths.add(location(OperationRegistry.class));
      if (classPath) {
         for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            paths.add(new File(entry).getAbsolutePath());
         }
      }
      for (String path : paths) {
         if (path.toLowerCase().endsWith(".jar") && new File(path).isFile()) {
            this.modules.add(new ModuleInfo(String.valueOf(this.modules.size()), name(path), path));
         }
      }
      for (String name : OperationRegistry.names()) {
         try {
            String path = location(OperationRegistry.create(name).getClass());
            for (ModuleInfo module : this.modules) {
               if (module.getPath().equals(path)) {
                  this.operations.add(new OperationEntry(name, module));
               }
            }
         } catch (CollectorException e) {
            // not registered any more
         }
      }
   }

   /**
    * The path of the assembly: as given when absolute, else in the folder of the driver's module.
    */
   static String resolvePath(ConfigSettings settings, String name) {
      File file = new File(name);
      return file.isAbsolute() ? file.getPath() : new File(new File(location(OperationRegistry.class)).getParentFile(), name).getPath();
   }

   ModuleInfo findModule(String id) {
      for (ModuleInfo module : this.modules) {
         if (module.getId().equals(id)) {
            return module;
         }
      }
      return null;
   }

   OperationEntry[] getOperations() {
      return this.operations.toArray(new OperationEntry[0]);
   }

   ModuleInfo[] getModules() {
      return this.modules.toArray(new ModuleInfo[0]);
   }

   private static String location(Class<?> c) {
      try {
         return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsolutePath();
      } catch (Exception e) {
         return "";
      }
   }

   private static String name(String path) throws IOException {
      try (JarFile jar = new JarFile(path)) {
         Manifest manifest = jar.getManifest();
         String title = manifest == null ? null : manifest.getMainAttributes().getValue("Implementation-Title");
         return Strings.defaultIfEmpty(title, new File(path).getName().replaceAll("(?i)\\.jar$", ""));
      }
   }
}
