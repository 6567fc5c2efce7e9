package ZalnoRo;

import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Turns a JSON answer into rows: it takes the text in pieces (process), and at finish each
 * element at a row path (the repeat element) becomes an Event. A row holds the element's values
 * flattened ("a_b" for member b of a: one value per leaf, the elements of arrays by index, the
 * first also as the value), the values the element map names (paths inside the element, or
 * elsewhere in the answer, under the map's names) and the aggregates (the JSON text at a path).
 * Each row goes to the listener (handleResponse, as the event of the context) when there is one;
 * the rows are kept (getRows).
 */
public class ExportRequest {
   /** Rows are the elements at the repeat paths. */
   public static final int DEFAULT_MODE = 0;
   protected final ActionContext context;
   private final StringBuilder text = new StringBuilder();
   private final List<String> rowPaths = new ArrayList<String>();
   private final List<Event> rows = new ArrayList<Event>();
   private Hashtable elementMap = new Hashtable();
   private Hashtable aggregates = new Hashtable();
   private StreamListener listener;
   private String subRepeatElement;
   private String format = "json";
   private boolean enabled = true;
   private boolean flatten = true;
   private boolean expand = true;
   private boolean normalize = true;
   private boolean lenient = true;
   private int level = Integer.MAX_VALUE;
   private int mode = DEFAULT_MODE;

   public ExportRequest(ActionContext context) {
      this.context = context;
   }

   /**
    * Adds a path whose elements become rows (asRow) when the name is null.
    */
   public void addPath(String name, String path, boolean asRow) {
      if (asRow || name == null) {
         this.rowPaths.add(path);
      } else {
         this.elementMap.put(path, name);
      }
   }

   /**
    * The element map (path to name) and the repeat path whose elements are the rows.
    */
   public void setElementMap(Hashtable map, String repeatPath, boolean asRow) {
      this.elementMap = map;
      this.addPath(null, repeatPath, asRow);
   }

   public void setListener(StreamListener listener) {
      this.listener = listener;
   }

   /**
    * A member holding an array in each element: each of its items becomes a row of its own,
    * with the values of the element around it.
    */
   public void setSubRepeatElement(String name) {
      this.subRepeatElement = name;
   }

   /**
    * Path to name: the JSON text at the path (inside the element) is one value of the row.
    */
   public void setAggregates(Hashtable aggregates) {
      this.aggregates = aggregates;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   /**
    * Whether objects inside an element are flattened; with false, those below the level keep
    * their JSON text as one value.
    */
   public void setFlatten(boolean flatten) {
      this.flatten = flatten;
   }

   public void setLevel(int level) {
      this.level = level;
   }

   /**
    * Whether arrays of values give one value per element; with false an array keeps its JSON
    * text.
    */
   public void setExpand(boolean expand) {
      this.expand = expand;
   }

   /**
    * Whether value names are made lower case.
    */
   public void setNormalize(boolean normalize) {
      this.normalize = normalize;
   }

   /**
    * The form of values kept whole (aggregates, objects not flattened): "json" keeps the JSON
    * text, any other the plain text of a single value.
    */
   public void setFormat(String format) {
      this.format = format;
   }

   public void setStrict(boolean strict) {
      this.lenient = !strict;
   }

   /**
    * Takes the next piece of the answer.
    */
   public void process(String piece) throws CollectorException {
      if (this.enabled && piece != null) {
         this.text.append(piece);
      }
   }

   /**
    * Makes the rows of the whole answer and gives them out.
    */
   public void finish() throws CollectorException {
      if (!this.enabled || this.mode != DEFAULT_MODE) {
         return;
      }
      String json = this.text.toString();
      this.text.setLength(0);
      if (json.trim().isEmpty()) {
         return;
      }
      JsonElement root = JsonReader.parse(json, this.lenient);
      this.onDocument(root);
      int start = this.rows.size();
      for (String path : this.rowPaths) {
         for (JsonElement found : JsonReader.resolve(root, path)) {
            for (JsonElement element : found.isJsonArray() ? found.getAsJsonArray() : java.util.List.of(found)) {
               if (this.subRepeatElement != null && element.isJsonObject() && element.getAsJsonObject().has(this.subRepeatElement)) {
                  for (JsonElement sub : element.getAsJsonObject().get(this.subRepeatElement).getAsJsonArray()) {
                     Event row = this.toRow(root, path, element);
                     this.flatten(sub, this.subRepeatElement, row, 1);
                     this.rows.add(row);
                  }
               } else {
                  this.rows.add(this.toRow(root, path, element));
               }
            }
         }
      }
      for (Event row : this.rows.subList(start, this.rows.size())) {
         this.emit(row);
      }
   }

   /**
    * The whole answer, before its rows are made.
    */
   protected void onDocument(JsonElement root) throws CollectorException {
   }

   /**
    * Gives a row out: to the listener, as the event of the context.
    */
   protected void emit(Event row) throws CollectorException {
      if (this.listener != null) {
         this.context.setEvent(row);
         this.listener.handleResponse(this.context);
      }
   }

   private Event toRow(JsonElement root, String rowPath, JsonElement element) {
      Event row = new Event();
      if (element.isJsonObject()) {
         for (Map.Entry<String, JsonElement> m : element.getAsJsonObject().entrySet()) {
            if (!m.getKey().equals(this.subRepeatElement)) {
               this.flatten(m.getValue(), m.getKey(), row, 1);
            }
         }
      } else {
         this.flatten(element, "value", row, 1);
      }
      String prefix = rowPath.toLowerCase() + "/";
      for (Object key : this.elementMap.keySet()) {
         String path = (String)key;
         String name = (String)this.elementMap.get(key);
         List<JsonElement> values = path.toLowerCase().startsWith(prefix) ? JsonReader.resolve(element, path.substring(prefix.length())) : JsonReader.resolve(root, path);
         for (JsonElement v : values) {
            this.add(row, name, this.whole(v));
         }
      }
      for (Object key : this.aggregates.keySet()) {
         String path = (String)key;
         List<JsonElement> values = path.toLowerCase().startsWith(prefix) ? JsonReader.resolve(element, path.substring(prefix.length())) : JsonReader.resolve(element, path);
         if (!values.isEmpty()) {
            row.setValue((String)this.aggregates.get(key), this.whole(values.get(0)));
         }
      }
      return row;
   }

   private String whole(JsonElement e) {
      return "json".equalsIgnoreCase(this.format) && !e.isJsonPrimitive() ? e.toString() : JsonReader.text(e);
   }

   private void flatten(JsonElement e, String name, Event row, int depth) {
      if (e.isJsonObject() && (this.flatten || depth < this.level)) {
         for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
            this.flatten(m.getValue(), name + "_" + m.getKey(), row, depth + 1);
         }
      } else if (e.isJsonArray() && this.expand) {
         for (JsonElement item : e.getAsJsonArray()) {
            this.flatten(item, name, row, depth);
         }
      } else {
         this.add(row, name, this.whole(e));
      }
   }

   private void add(Event row, String name, String value) {
      String n = this.normalize ? name.toLowerCase() : name;
      int count = row.getCount(n);
      row.setAt(n, value, count);
      if (count == 0) {
         row.setValue(n, value);
      }
   }

   public List<Event> getRows() {
      return this.rows;
   }

   public List<Event> getResults() {
      return this.rows;
   }
}
