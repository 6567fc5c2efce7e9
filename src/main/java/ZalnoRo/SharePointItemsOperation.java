package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a SharePoint list as the rows of a table, for the script of a table in Location
 * to push: on SELECT (by its class name), and on INSERT, UPDATE and DELETE as spsInsert,
 * spsUpdate and spsDelete, which write the rows of the statement in one UpdateListItems batch
 * (SharePointBulkBase; ContinueOnError goes on past a refused item), a refused item failing the
 * statement with the service's message. The columns are the list's fields that are not hidden (as ListFieldsCommand
 * gives them), named by their internal names, or their display names with UseDisplayNames. The
 * query's WHERE and ORDER BY go to the Lists service as CAML (SharePointQueryBuilder) when the
 * query reads this table alone, and GetListItems gives the items. The list is the "list" value,
 * else the table's name.
 */
public class SharePointItemsOperation extends SharePointBulkBase implements ResultListener, EntryHandler {
   static final String ITEMS_PATH = "/Envelope/Body/GetListItemsResponse/GetListItemsResult/listitems/data/row";
   private final List<Event> items = new ArrayList<Event>();
   private final String operation;

   public SharePointItemsOperation() {
      this(null);
   }

   /**
    * The bulk write of the operation name (spsInsert, spsUpdate, spsDelete); null reads.
    */
   public SharePointItemsOperation(String operation) {
      this.operation = operation;
   }

   @Override
   public boolean takesRows() {
      return this.operation != null;
   }

   @Override
   public boolean takesQuery() {
      return this.operation == null;
   }

   @Override
   public void execute(ActionContext context) throws CollectorException {
      if (this.operation != null) {
         this.write(context);
         return;
      }
      Event inputs = inputs(context);
      TableMetadata table = describe(context, inputs);
      Column[] columns = new Column[table.getColumnCount()];
      for (int i = 0; i < columns.length; i++) {
         ZalnoRo.ColumnInfo c = table.getColumn(i);
         java.util.Hashtable<String, String> properties = new java.util.Hashtable<String, String>();
         properties.put("internalcolumnname", c.getProperty("internalcolumnname"));
         properties.put(DATA_SOURCE_TYPE_KEY, c.getProperty("other:datasourcedatatype"));
         properties.put(DISPLAY_NAME_KEY, c.getProperty("displayname"));
         columns[i] = Column.copyWithProperties(Column.describe(context.getName(), c.getColumnName(), sqlType(c.getProperty("other:datasourcedatatype")), Strings.parseInt(c.getProperty("columnsize"), 255),
               "true".equalsIgnoreCase(c.getProperty("iskey")), c.getProperty("displayname")), properties);
      }
      context.setColumns(columns);
      Object query = context.getAttribute("Query");
      QueryBlock block = query instanceof QueryBlock && ((QueryBlock)query).getTables().size() == 1 && ((QueryBlock)query).getJoins().isEmpty() ? (QueryBlock)query : null;
      String caml = block == null ? "" : new SharePointQueryBuilder().buildQuery("CAMLQuery", block, table, inputs.getValue("edition"), false, false);
      for (Event item : this.getItems(context, inputs, caml)) {
         Event row = new Event();
         for (int i = 0; i < columns.length; i++) {
            row.setValue(columns[i].getColumnName(), item.getValue("ows_" + table.getColumn(i).getProperty("internalcolumnname")));
         }
         context.push(row);
      }
   }

   private void write(ActionContext context) throws CollectorException {
      this.init(context);
      ActionOptions options;
      if (this.operation.equals("spsInsert")) {
         options = new InsertOptions();
         ((InsertOptions)options).values.set("continueonerror", context.getValue("ContinueOnError"));
      } else if (this.operation.equals("spsUpdate")) {
         options = new UpdateOptions();
         ((UpdateOptions)options).values.set("continueonerror", context.getValue("ContinueOnError"));
      } else {
         options = new DeleteOptions();
         ((DeleteOptions)options).values.set("continueonerror", context.getValue("ContinueOnError"));
      }
      if (!this.executeBulk(this.operation, options)) {
         throw new CollectorException("SharePoint", "The statement has no rows for " + this.operation + ".");
      }
      for (Event result : context.getOutput()) {
         if ("false".equalsIgnoreCase(result.getValue("Success"))) {
            throw new CollectorException("SharePoint", result.getValue("ErrorMessage"));
         }
      }
   }

   /**
    * The inputs the SharePoint operations of the table run with: the context's, the list, and
    * the connection's settings.
    */
   static Event inputs(ActionContext context) {
      Event inputs = new Event(context.getInputs());
      inputs.setValue("list", Strings.defaultIfEmpty(context.getValue("list"), context.getName()));
      SharePointConnectionConfig.applyConnectionSettings(context, inputs, context.getConnection());
      return inputs;
   }

   /**
    * The list's fields that are not hidden, as columns with their internal names
    * (internalcolumnname), types (other:datasourcedatatype) and sizes.
    */
   static TableMetadata describe(ActionContext context, Event inputs) throws CollectorException {
      ActionContext fields = new ActionContext(context.getConnection(), context.getName(), new Event(inputs));
      new ListFieldsCommand().execute(fields);
      boolean displayNames = context.getConnection() != null && context.getConnection().getBoolean("UseDisplayNames", false);
      TableMetadata table = new TableMetadata();
      for (Event f : fields.getOutput()) {
         if (!"true".equalsIgnoreCase(f.getValue("hidden"))) {
            ZalnoRo.ColumnInfo c = new ZalnoRo.ColumnInfo(displayNames ? f.getValue("displayname") : f.getValue("name"));
            c.setProperty("internalcolumnname", f.getValue("name"));
            c.setProperty("other:datasourcedatatype", f.getValue("type"));
            c.setProperty("columnsize", f.getValue("columnsize"));
            c.setProperty("iskey", f.getValue("iskey"));
            c.setProperty("displayname", f.getValue("displayname"));
            c.setProperty("readonly", f.getValue("readonly"));
            table.addColumn(c);
         }
      }
      return table;
   }

   /**
    * The SQL type of a field type: counters and integers, numbers and currencies, dates,
    * booleans; text for the rest.
    */
   static int sqlType(String fieldType) {
      switch (Strings.defaultIfEmpty(fieldType, "Text").toLowerCase()) {
         case "counter":
         case "integer":
            return java.sql.Types.INTEGER;
         case "number":
         case "currency":
            return java.sql.Types.DOUBLE;
         case "datetime":
            return java.sql.Types.TIMESTAMP;
         case "boolean":
            return java.sql.Types.BOOLEAN;
         default:
            return java.sql.Types.VARCHAR;
      }
   }

   /**
    * The list's items (GetListItems with the CAML query, when there is one): their fields as
    * "ows_" attributes.
    */
   List<Event> getItems(ActionContext context, Event inputs, String caml) throws CollectorException {
      ActionContext call = new ActionContext(context.getConnection(), context.getName(), inputs);
      SoapRequest soap = new SoapRequest(this);
      SharePointUtils.applyConnectionSettings(call, soap);
      soap.setConnection(call);
      soap.setMethodName("GetListItems");
      soap.setMethodUri(WebServiceBase.SOAP_NAMESPACE);
      soap.addParameter("listName", new TextBuffer().appendEscaped(inputs.getValue("list")).getText());
      if (!Strings.isNullOrEmpty(caml)) {
         soap.addParameter("query", caml);
      }
      soap.setUrl(soap.getSiteUrl().replaceAll("/+$", "") + "/_vti_bin/Lists.asmx");
      soap.setSoapAction(WebServiceBase.SOAP_NAMESPACE + "GetListItems");
      soap.setXPath(ITEMS_PATH);
      soap.setHandler(this);
      soap.httpHandler = new HttpCall(soap.transport);
      this.items.clear();
      try {
         soap.invokeChecked();
      } catch (SoapFaultException e) {
         throw new ServiceException(e.getCode(), e.getMessage());
      }
      return this.items;
   }

   @Override
   public void addEntry(ActionContext record) {
      this.items.add(record.getResultItem());
   }
}
