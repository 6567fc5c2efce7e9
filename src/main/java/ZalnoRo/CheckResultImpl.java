package ZalnoRo;

import java.util.Hashtable;
import java.util.List;

/**
 * A compatibility check's result as the checker builds it.
 */
public class CheckResultImpl implements CheckResult {
   private Completeness completeness;
   private List<Object> reasons;
   private Hashtable<Object, Object> annotations;

   public CheckResultImpl(Completeness completeness) {
      this.completeness = completeness;
   }

   @Override
   public Completeness getCompleteness() {
      return this.completeness;
   }

   public void setCompleteness(Completeness completeness) {
      this.completeness = completeness;
   }

   @Override
   public List<Object> getReasons() {
      return this.reasons;
   }

   public void setReasons(List<Object> reasons) {
      this.reasons = reasons;
   }

   @Override
   public Hashtable<Object, Object> getAnnotations() {
      return this.annotations;
   }

   public void setAnnotations(Hashtable<Object, Object> annotations) {
      this.annotations = annotations;
   }
}
