package ZalnoRo;

import java.util.Hashtable;

/**
 * The context handlers evaluate in: the session, its function library and the statement's
 * parameters.
 */
public class QueryContext extends AbstractContext {
   private final Connection connection;
   private final ExecutionContext execution;
   private final MetadataProvider converter = new MetadataProvider();
   private final ValueComparator comparator = new ValueComparator();

   public QueryContext(ExecutionContext execution) {
      this.execution = execution;
      this.connection = execution.getConnection();
   }

   public ExecutionContext getExecution() {
      return this.execution;
   }

   @Override
   public ConnectionParameters getConnectionInfo() {
      return this.connection;
   }

   @Override
   public MetadataProvider getSchema() {
      return this.converter;
   }

   @Override
   public MetadataProvider getMetadata() {
      return this.converter;
   }

   @Override
   public ValueComparator getQueryContext() {
      return this.comparator;
   }

   /**
    * The column a select-list item reads, when it is a column reference.
    */
   @Override
   public Column createSession(ValueVisitor value) {
      return value instanceof ColumnReference ? new Column(((ColumnReference)value).getName(), (String)null) : null;
   }

   @Override
   public Result executeCommand(FunctionCall call) {
      return this.connection.getFunctionLibrary(null).findFunction(call.getName(), 2, null);
   }

   @Override
   public boolean isReady() {
      return !this.closed && this.connection.isOpen();
   }

   @Override
   public Hashtable<String, Object> getAllProperties() {
      return this.properties == null ? new Hashtable<String, Object>() : this.properties;
   }
}
