package ZalnoRo;

import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The rsb:info of a table or procedure script: its title and description, its columns (attr),
 * inputs and outputs. Each field keeps its XML attributes as an Event: name, xs:type, desc,
 * required, default, values, columnsize, key…
 */
public class ScriptInfo {
   private final String title;
   private final String description;
   private final Event properties;
   private final List<Event> columns = new ArrayList<Event>();
   private final List<Event> inputs = new ArrayList<Event>();
   private final List<Event> outputs = new ArrayList<Event>();

   public ScriptInfo(Element info) {
      this.properties = attributes(info);
      this.title = info.getAttribute("title");
      String desc = info.getAttribute("description");
      this.description = desc.isEmpty() ? info.getAttribute("desc") : desc;
      for (Node n = info.getFirstChild(); n != null; n = n.getNextSibling()) {
         if (n instanceof Element) {
            String tag = ((Element)n).getTagName();
            List<Event> target = tag.equals("attr") ? this.columns : tag.equals("input") ? this.inputs : tag.equals("output") ? this.outputs : null;
            if (target != null) {
               target.add(attributes((Element)n));
            }
         }
      }
   }

   private static Event attributes(Element e) {
      Event event = new Event();
      for (int i = 0; i < e.getAttributes().getLength(); i++) {
         Node a = e.getAttributes().item(i);
         event.setValue(a.getNodeName(), a.getNodeValue());
      }
      if (event.contains("description") && !event.contains("desc")) {
         event.setValue("desc", event.getValue("description"));
      }
      return event;
   }

   public String getTitle() {
      return this.title;
   }

   public String getDescription() {
      return this.description;
   }

   /**
    * An attribute of the info element, such as other:ishidden.
    */
   public String getProperty(String name) {
      return this.properties.getValue(name);
   }

   public List<Event> getColumns() {
      return this.columns;
   }

   public List<Event> getInputs() {
      return this.inputs;
   }

   public List<Event> getOutputs() {
      return this.outputs;
   }

   /**
    * A field's name without the "#" that marks a field of several values.
    */
   public static String fieldName(Event field) {
      String name = field.getValue("name");
      return name.endsWith("#") ? name.substring(0, name.length() - 1) : name;
   }

   /**
    * The columns as column metadata, typed by xs:type (string when none).
    */
   public Column[] toColumns(String table) {
      Column[] result = new Column[this.columns.size()];
      for (int i = 0; i < result.length; i++) {
         Event c = this.columns.get(i);
         int type = SqlTypes.getType(xsType(c.getValue("xs:type")));
         int size = Integer.parseInt(Strings.defaultIfEmpty(c.getValue("columnsize"), "2000"));
         boolean key = "true".equalsIgnoreCase(c.getValue("key"));
         result[i] = Column.describe(table, fieldName(c), type, size, key, c.getValue("desc"));
      }
      return result;
   }

   /**
    * The SQL type name of an xs:type: string, int, long, double, decimal, boolean, date,
    * datetime, time.
    */
   public static String xsType(String xs) {
      String t = xs == null ? "string" : xs.toLowerCase();
      switch (t) {
         case "int":
         case "integer":
            return "INTEGER";
         case "long":
            return "BIGINT";
         case "double":
         case "float":
            return "DOUBLE";
         case "decimal":
            return "DECIMAL";
         case "boolean":
         case "bool":
            return "BOOLEAN";
         case "date":
            return "DATE";
         case "datetime":
            return "TIMESTAMP";
         case "time":
            return "TIME";
         default:
            return "VARCHAR";
      }
   }
}
