package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The process-wide index of virtual file names: each name added gets the next record number.
 */
public class FileIndex {
   private static final List<String> NAMES = new ArrayList<String>();

   /**
    * Adds the name unless it is there, and gives its record number.
    */
   public static synchronized int add(String name) {
      int index = find(name);
      if (index == -1) {
         NAMES.add(name);
         index = NAMES.size() - 1;
      }
      return index;
   }

   /**
    * The record number of the name; -1 when it was never added.
    */
   public static synchronized int find(String name) {
      return NAMES.indexOf(name);
   }
}
