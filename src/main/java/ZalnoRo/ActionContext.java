package ZalnoRo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a command runs with: the table or procedure it names, its inputs, the settings its script
 * sets, named objects (the "connection" among them), and the rows its operations push.
 */
public class ActionContext implements HostContext, ActionExecutor {
   private final Connection connection;
   private final String name;
   private final Event inputs;
   private final Event settings = new Event();
   private final Map<String, Object> attributes = new HashMap<String, Object>();
   private final OutputList output = new OutputList();
   private Column[] columns;

   public ActionContext(Connection connection, String name, Event inputs) {
      this.connection = connection;
      this.name = name;
      this.inputs = inputs == null ? new Event() : inputs;
      this.attributes.put("connection", connection);
      this.attributes.put("statestore", new ValueStore());
      this.attributes.put("file.service", new FileService());
   }

   public Connection getConnection() {
      return this.connection;
   }

   /**
    * The table or procedure the command names.
    */
   public String getName() {
      return this.name;
   }

   public Event getInputs() {
      return this.inputs;
   }

   public String getInput(String name) {
      return this.inputs.getValue(name);
   }

   public void setInput(String name, String value) {
      this.inputs.setValue(name, value);
   }

   /**
    * The values the script has set with rsb:set.
    */
   public Event getSettings() {
      return this.settings;
   }

   /**
    * A value the script has set, else the input of that name, else the connection property.
    */
   public String getValue(String name) {
      String value = this.settings.getValue(name);
      value = value != null ? value : this.inputs.getValue(name);
      return value != null || this.connection == null ? value : this.connection.getString(name);
   }

   public String getString(String name) {
      return this.getValue(name);
   }

   public Object getAttribute(String name) {
      return this.attributes.get(name);
   }

   public void setAttribute(String name, Object value) {
      this.attributes.put(name, value);
   }

   /**
    * A service the host handed in by name (an attribute, as "file.service").
    */
   public Object getService(String name) {
      return this.getAttribute(name);
   }

   public Object getObject(String name) {
      return this.getAttribute(name);
   }

   public void setObject(String name, Object value) {
      this.setAttribute(name, value);
   }

   /**
    * Adds a result row.
    */
   public void push(Event row) {
      this.output.add(row);
   }

   public OutputList getOutput() {
      return this.output;
   }

   /**
    * The columns of the pushed rows, when the operation knows them; null lets the script's info
    * name them.
    */
   public Column[] getColumns() {
      return this.columns;
   }

   public void setColumns(Column[] columns) {
      this.columns = columns;
   }

   private Event current;
   private final List<RecordProcessor> scheduled = new ArrayList<RecordProcessor>();

   /**
    * The row being built, which commit pushes; a new one after each commit.
    */
   public Event getEvent() {
      if (this.current == null) {
         this.current = new Event();
      }
      return this.current;
   }

   /**
    * Sets a value of the row being built.
    */
   public void setValue(String name, String value) {
      this.getEvent().setValue(name, value);
   }

   /**
    * Pushes the row being built.
    */
   public void commit() {
      this.push(this.getEvent());
      this.current = null;
   }

   public Event createEvent() {
      return new Event();
   }

   /**
    * Runs the processor on a context of the same connection and table whose inputs are these
    * values, and gives the rows it pushed.
    */
   public ResultCursor execute(RecordProcessor processor, Event values) throws CollectorException {
      ActionContext child = this.child(values);
      child.setAttribute("ITERATOR", processor);
      processor.execute(child);
      return new ResultCursor(child.getOutput());
   }

   /**
    * Runs the processor as execute does and hands each row it pushes to the collector.
    */
   public void fetch(RecordProcessor processor, Event values, RowCollector collector) throws CollectorException {
      ActionContext child = this.child(values);
      processor.execute(child);
      for (Event row : child.getOutput()) {
         collector.collectRow(row);
      }
   }

   private ActionContext child(Event values) {
      ActionContext child = new ActionContext(this.connection, this.name, new Event(this.inputs));
      for (String n : this.settings.getNames()) {
         child.getSettings().setValue(n, this.settings.getValue(n));
      }
      for (String n : values.getNames()) {
         child.getSettings().setValue(n, values.getValue(n));
      }
      return child;
   }

   /**
    * Has the processor run again, with these values set, once the one running has returned.
    */
   public void schedule(RecordProcessor processor, Event values) {
      for (String n : values.getNames()) {
         this.settings.setValue(n, values.getValue(n));
      }
      this.scheduled.add(processor);
   }

   /**
    * Runs the scheduled processors, and those they schedule, in turn.
    */
   public void runScheduled() throws CollectorException {
      while (!this.scheduled.isEmpty()) {
         this.scheduled.remove(0).execute(this);
      }
   }

   private Event inputItem;
   private Event attached;

   /**
    * The row a write operation writes: its values by column, in the table's column order.
    */
   public Event getInputItem() {
      return this.inputItem == null ? this.inputs : this.inputItem;
   }

   public void setInputItem(Event item) {
      this.inputItem = item;
   }

   public Event createItem() {
      return new Event();
   }

   /**
    * Runs an operation on this context with the item as its inputs.
    */
   public void invoke(ResultListener operation, Event item) throws CollectorException {
      ActionContext call = new ActionContext(this.connection, this.name, item);
      call.attributes.putAll(this.attributes);
      operation.execute(call);
      call.push();
      this.output.addAll(call.getOutput());
   }

   /**
    * Writes the input item to the file the properties name (OutputStreamURI), at its end.
    */
   public void applyState(QueryState state, Event properties) throws CollectorException {
      CsvDataWriter writer = new CsvDataWriter();
      writer.initialize(properties);
      try {
         Event item = this.getInputItem();
         java.util.ArrayList<String> columns = new java.util.ArrayList<String>();
         java.util.ArrayList<String> values = new java.util.ArrayList<String>();
         for (String column : item.getNames()) {
            // the RowNumber that UseRowNumbers adds is no field of the file, unless HideRowNumber=false
            if ("RowNumber".equalsIgnoreCase(column) && this.connection.getBoolean("UseRowNumbers", false) && Strings.toBoolean(properties.getValue("HideRowNumber"), true)) {
               continue;
            }
            columns.add(column);
            values.add(item.getValue(column));
         }
         writer.insert(columns, values);
         writer.commit();
      } finally {
         writer.close();
      }
      state.setDirty(false);
   }

   /**
    * Hands a processor the properties it runs with.
    */
   public void attach(Object processor, Event properties) {
      this.attached = properties;
   }

   public Event getAttached() {
      return this.attached;
   }

   private Event outputItem;

   /**
    * Sets a value of the row that push() adds.
    */
   public void setOutput(String name, String value) {
      if (this.outputItem == null) {
         this.outputItem = new Event();
      }
      this.outputItem.setValue(name, value);
   }

   /**
    * Adds the row that setOutput built.
    */
   public void push() {
      if (this.outputItem != null) {
         this.push(this.outputItem);
         this.outputItem = null;
      }
   }

   /**
    * Sets a value of the row being built, as setValue does; a value needs a name.
    */
   public void putValue(String name, String value) throws CollectorException {
      if (name == null || name.isEmpty()) {
         throw new CollectorException("rsb:set", "An attribute needs a name.");
      }
      this.setValue(name, value);
   }

   /**
    * Makes the row the one being built.
    */
   public void setEvent(Event row) {
      this.current = row;
   }

   /**
    * A setting of the command (see getValue), by the name a request script gives it.
    */
   public String getProperty(String name) {
      return this.getValue(name);
   }

   /**
    * The number of values of a setting that holds several.
    */
   public int getPropertyCount(String name) {
      return this.settings.countValues(name);
   }

   public String getPropertyAt(String name, int index) {
      return this.settings.getValue(name, index);
   }

   /**
    * Runs the HTTP request that the event describes (url, method: GET by default; signed with
    * AccessKey, SecretKey and Region when they are set, else sent with the Bearer token) and
    * gives each record of its XML answer to the callback: each element under the root that has
    * elements of its own is a record, an event of their values by lower-case name, with the
    * root's next-page token (NextContinuationToken, NextMarker) as "rows@next".
    */
   public void execute(HttpExecutor executor, Event request, ListingCallback callback) throws CollectorException {
      HttpRequest http = new HttpRequest(request);
      String url = request.getValue("url");
      http.setUrl(url);
      if (!Strings.isNullOrEmpty(request.getValue("AccessKey")) && !Strings.isNullOrEmpty(request.getValue("SecretKey"))) {
         ObjectStorageUtils.signRequest(http, url, request.getValue("AccessKey"), request.getValue("SecretKey"), request.getValue("Region"));
      } else if (!Strings.isNullOrEmpty(request.getValue("token"))) {
         http.setAuthorization("Bearer " + request.getValue("token"));
      }
      HttpCall call = new HttpCall(http);
      String answer;
      try {
         answer = executor.execute(call, Strings.defaultIfEmpty(request.getValue("method"), "GET"));
      } finally {
         call.close();
      }
      org.w3c.dom.Element root;
      try {
         javax.xml.parsers.DocumentBuilderFactory factory = RequestBuilder.newFactory();
         factory.setNamespaceAware(false);
         root = factory.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(answer))).getDocumentElement();
      } catch (Exception e) {
         throw new CollectorException("HTTP", "The answer of [" + url + "] is not XML: " + e.getMessage(), e);
      }
      String next = null;
      List<org.w3c.dom.Element> records = new ArrayList<org.w3c.dom.Element>();
      for (org.w3c.dom.Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
         if (n instanceof org.w3c.dom.Element) {
            String name = n.getNodeName();
            if (((org.w3c.dom.Element)n).getElementsByTagName("*").getLength() > 0) {
               records.add((org.w3c.dom.Element)n);
            } else if (name.equals("NextContinuationToken") || name.equals("NextMarker")) {
               next = n.getTextContent();
            }
         }
      }
      for (org.w3c.dom.Element record : records) {
         Event entry = this.createEvent();
         for (org.w3c.dom.Node n = record.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof org.w3c.dom.Element) {
               entry.setValue(n.getNodeName().toLowerCase(), n.getTextContent());
            }
         }
         entry.setValue("rows@next", next);
         callback.handleEntry(entry);
      }
   }

   /**
    * A value of the command by the name a request operation gives it (see getValue).
    */
   public String getParameter(String name) {
      return this.getValue(name);
   }

   /**
    * A value of the command as getValue finds it.
    */
   public String get(String name) {
      return this.getValue(name);
   }

   /**
    * Starts a new row for setOutput; a row not pushed yet is dropped.
    */
   public void startItem(String name) {
      this.outputItem = new Event();
   }

   /**
    * Pushes the row that setOutput built (see push()).
    */
   public void pushItem(String name, String value) {
      this.push();
   }

   /**
    * The number of values an input holds (0 when it is not given).
    */
   public int getInputCount(String name) {
      return this.inputs.countValues(name);
   }

   /**
    * The index-th value of an input that holds several.
    */
   public String getInputAt(String name, int index) {
      return this.inputs.getValue(name, index);
   }

   /**
    * The number of values of a setting, else of the input of that name.
    */
   public int getValueCount(String name) {
      return this.settings.contains(name) ? this.settings.countValues(name) : this.inputs.countValues(name);
   }

   public String getValueAt(String name, int index) {
      return this.settings.contains(name) ? this.settings.getValue(name, index) : this.inputs.getValue(name, index);
   }

   /**
    * Sets a value of the output row (as setOutput).
    */
   public void put(String name, String value) {
      this.setOutput(name, value);
   }

   public void setItemAttribute(String name, String value) {
      this.setOutput(name, value);
   }

   /**
    * Adds the output row with its title and description.
    */
   public void addItem(String title, String description) {
      this.setOutput("title", title);
      this.setOutput("description", description);
      this.push();
   }

   /**
    * Sets the message of the output row (and its detail when there is one).
    */
   public void setMessage(String message, String detail) {
      this.setOutput("Message", message);
      if (detail != null) {
         this.setOutput("Detail", detail);
      }
   }

   public void addMessage(String message, String detail) {
      this.setMessage(message, detail);
   }

   /**
    * The output row is added; the names below are the ones the operations call it by.
    */
   public void flush() {
      this.push();
   }

   public void pushOutput() {
      this.push();
   }

   public void pushRecord() {
      this.push();
   }

   public void pushResult(String title, String description) {
      this.push();
   }

   private Event resultItem;
   private boolean skipped;

   /**
    * The record of a service's answer that a handler is given.
    */
   public Event getResultItem() {
      return this.resultItem;
   }

   public void setResultItem(Event item) {
      this.resultItem = item;
      this.skipped = false;
   }

   /**
    * Leaves the record at hand out of the answer's records.
    */
   public void skip() {
      this.skipped = true;
   }

   public boolean isSkipped() {
      return this.skipped;
   }

   /**
    * The connection whose properties the command's requests start from.
    */
   public Connection getBase() {
      return this.connection;
   }

   /**
    * Runs the operation with the values as its inputs (and this command's objects); its rows
    * join this command's.
    */
   @Override
   public void execute(ResultListener operation, Event values, ActionOptions options) throws CollectorException {
      this.invoke(operation, values);
   }

   /**
    * Runs the statement of the "query" parameter (an INSERT, UPDATE or DELETE) with the settings
    * as its named parameters.
    */
   @Override
   public void execute(UpdateOptions options, Event settings) throws CollectorException {
      ParamValues parameters = new ParamValues();
      for (String name : settings.getNames()) {
         parameters.add(new ParamValue(name, settings.getValue(name)));
      }
      try {
         new WriteExecutor(this.connection, (ParsedStatement)this.getAttribute("query"), parameters).run();
      } catch (CollectorException e) {
         throw e;
      } catch (Exception e) {
         throw new CollectorException("Query", Strings.errorMessage(e), e);
      }
   }

   public void setParameter(String name, Object value) {
      this.setAttribute(name, value);
   }

   /**
    * The record at hand (see getResultItem).
    */
   public Event getItem() {
      return this.resultItem;
   }

   public void pushItem() {
      this.push();
   }

   /**
    * The rows the command pushed, and the row that setOutput builds before it is pushed.
    */
   public class OutputList extends ArrayList<Event> {
      /**
       * Whether a row is being built (set, not yet pushed).
       */
      public boolean hasPending() {
         return ActionContext.this.outputItem != null;
      }

      /**
       * Pushes the row being built, with the values given added.
       */
      public void markProcessed(java.util.Map<?, ?> values) {
         for (java.util.Map.Entry<?, ?> e : values.entrySet()) {
            ActionContext.this.setOutput(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
         }
         ActionContext.this.push();
      }
   }

   public int getCount(String name) {
      return this.getValueCount(name);
   }

   public String getItem(String name, int index) {
      return this.getValueAt(name, index);
   }

   /**
    * The command is done: the row being built is pushed.
    */
   public void complete() {
      this.push();
   }

   private VirtualTable table;

   /**
    * The table the command's operation fills row by row.
    */
   public VirtualTable getTable() {
      if (this.table == null) {
         this.table = new VirtualTable(this);
      }
      return this.table;
   }
}
