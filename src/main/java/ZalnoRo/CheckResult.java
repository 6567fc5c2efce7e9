package ZalnoRo;

import java.util.Hashtable;
import java.util.List;

/**
 * What a compatibility check found: how much the source can run, and why not more.
 */
public interface CheckResult {
   Completeness getCompleteness();

   List<Object> getReasons();

   Hashtable<Object, Object> getAnnotations();
}
