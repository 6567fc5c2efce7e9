package ZalnoRo;

/**
 * What a statement knows of its connection: the JDBC connection and its session.
 */
public class ConnectionHolder {
   public final BaseConnection owner;
   public final Connection connection;
   private final ResultSetFactory resultSetFactory = new ResultSetFactory();

   public ConnectionHolder(BaseConnection owner) {
      this.owner = owner;
      this.connection = owner.getSession();
   }

   public ResultSetFactory getResultSetFactory() {
      return this.resultSetFactory;
   }
}
