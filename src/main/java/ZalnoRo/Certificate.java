package ZalnoRo;

/**
 * A certificate by its store: the store's type and text or path, its password and the subject
 * that picks the certificate ("*" for the first).
 */
public class Certificate {
   protected final int storeType;
   protected final String store;
   protected final String storePassword;
   protected final String subject;

   public Certificate(int storeType, String store, String storePassword, String subject) {
      this.storeType = storeType;
      this.store = store;
      this.storePassword = storePassword;
      this.subject = subject;
   }
}
