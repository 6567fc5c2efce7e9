package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * What a parse keeps across a statement: its dialect, the count of its "?" parameters and the
 * references it has read.
 */
public class SqlContext {
   private final String dialect;
   private final List<Reference> references = new ArrayList<Reference>();
   private int parameterCount;

   public SqlContext(String dialect) {
      this.dialect = dialect;
   }

   public String getDialect() {
      return this.dialect;
   }

   public int nextParameter() {
      return ++this.parameterCount;
   }

   public int getParameterCount() {
      return this.parameterCount;
   }

   /**
    * Forgets the parameters and references read after the given counts, for a part that is read again.
    */
   public void rewind(int parameterCount, int referenceCount) {
      this.parameterCount = parameterCount;
      this.references.subList(referenceCount, this.references.size()).clear();
   }

   public <T extends Reference> T addReference(T reference) {
      this.references.add(reference);
      return reference;
   }

   public List<Reference> getReferences() {
      return this.references;
   }
}
