package ZalnoRo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a command runs with: the table or procedure it names, its inputs, the settings its script
 * sets, named objects (the "connection" among them), and the rows its operations push.
 */
public class ActionContext {
   private final Connection connection;
   private final String name;
   private final Event inputs;
   private final Event settings = new Event();
   private final Map<String, Object> attributes = new HashMap<String, Object>();
   private final List<Event> output = new ArrayList<Event>();
   private Column[] columns;

   public ActionContext(Connection connection, String name, Event inputs) {
      this.connection = connection;
      this.name = name;
      this.inputs = inputs == null ? new Event() : inputs;
      this.attributes.put("connection", connection);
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
    * A value the script has set, else the input of that name.
    */
   public String getValue(String name) {
      String value = this.settings.getValue(name);
      return value != null ? value : this.inputs.getValue(name);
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

   public List<Event> getOutput() {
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
}
