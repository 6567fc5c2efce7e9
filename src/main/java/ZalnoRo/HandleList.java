package ZalnoRo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The child handles of one kind a connection allocated: its statements or its descriptors.
 */
public class HandleList<T extends OdbcHandle> implements Iterable<T> {
   private final List<T> handles = new ArrayList<T>();

   public synchronized T add(T handle) {
      this.handles.add(handle);
      return handle;
   }

   /**
    * Frees every handle, the newest first, and forgets them.
    */
   public synchronized void freeAll() {
      for (int i = this.handles.size() - 1; i >= 0; i--) {
         this.handles.remove(i).free();
      }
   }

   @Override
   public synchronized Iterator<T> iterator() {
      return new ArrayList<T>(this.handles).iterator();
   }
}
