/*
 * Defines a URL class loader that asks the installed SecurityManager for package access before
 * each load, then delegates to URLClassLoader.
 */
package ZalnoRo;

import java.net.URL;
import java.net.URLClassLoader;

final class RestrictedClassLoader extends URLClassLoader
{
  RestrictedClassLoader(URL[] uRLs, ClassLoader parent)
  {
    super(uRLs, parent);
  }

  @Override
  public final Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
    SecurityManager sm = System.getSecurityManager();
    // With no security manager installed, loading proceeds without the check, as does loading a
    // class name without a dot, which has no package.
    if (sm != null) {
      int i = name.lastIndexOf('.');
      if (i != -1)
        sm.checkPackageAccess(name.substring(0, i));
    }
    return super.loadClass(name, resolve);
  }
}
