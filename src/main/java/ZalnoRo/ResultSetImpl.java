package ZalnoRo;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * The base of the result sets that a query engine fills: the rows that the engine fetches for the
 * plan with the query's settings, and the tokens of the pages still to fetch. This base fetches
 * once; a paged result fetches a page for each token.
 */
public class ResultSetImpl {
   protected QueryEngine executor;
   protected Connection connection;
   /**
    * The action context the pages are fetched in, which keeps their state (statestore).
    */
   protected ActionContext session;
   /**
    * The action context that the rows go to.
    */
   protected ActionContext context;
   protected Hashtable settings;
   protected ExecutionPlan plan;
   protected PlanContext query;
   protected Object options;
   protected ActionRequest request;
   protected List<Event> rows;
   protected final LinkedList<String> pendingTokens = new LinkedList<String>();
   protected long startTime;
   protected int rowCount;

   public ResultSetImpl() {
   }

   public ResultSetImpl(QueryEngine executor, Connection service, ActionContext context, Hashtable settings, ExecutionPlan plan, PlanContext query, Object options, int opLevel) {
      this.executor = executor;
      this.connection = service;
      this.session = context;
      this.context = context;
      this.settings = settings == null ? new Hashtable() : settings;
      this.plan = plan;
      this.query = query;
      this.options = options;
      this.request = new ActionRequest(null, null, null, opLevel, context.getName(), -1, OperationType.CALL_OPERATION, this.settings);
   }

   /**
    * The rows of the result: one fetch of the plan, kept once read.
    */
   protected List<Event> fetchRows() throws Exception {
      if (this.rows == null) {
         PageResult result = this.executor.fetch(this.session, this.plan, this.settings);
         this.handleResult(this.context, result);
         this.rows = result.getRows();
         this.rowCount += this.rows.size();
      }
      return this.rows;
   }

   /**
    * Hands the rows of a fetched page to the context that reads the result.
    */
   protected void handleResult(ActionContext context, PageResult result) {
      context.getOutput().addAll(result.getRows());
   }

   protected Hashtable copySettings(Hashtable settings) {
      return new Hashtable(settings);
   }

   /**
    * The token of the page that the next fetch reads; null when none is pending.
    */
   public String getNextPageToken() throws Exception {
      return this.pendingTokens.peekFirst();
   }

   public boolean hasNextPage() throws Exception {
      return !this.pendingTokens.isEmpty();
   }

   /**
    * Queues the token of a page to fetch; an empty one is ignored.
    */
   public void addPageToken(String token) {
      if (!Strings.isNullOrEmpty(token)) {
         this.pendingTokens.add(token);
      }
   }

   public void requestPage(String token) {
      this.addPageToken(token);
   }

   /**
    * Lets go of the rows and of the pages not fetched.
    */
   public void close() throws Exception {
      this.rows = null;
      this.pendingTokens.clear();
   }
}
