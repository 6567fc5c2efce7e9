package ZalnoRo;

/**
 * What a statement knows of its connection: the JDBC connection and its session.
 */
public class ConnectionHolder {
   public final BaseConnection owner;
   public final Connection connection;

   public ConnectionHolder(BaseConnection owner) {
      this.owner = owner;
      this.connection = owner.getSession();
   }
}
