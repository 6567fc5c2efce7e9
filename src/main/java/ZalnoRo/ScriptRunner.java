package ZalnoRo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Runs the rsb:script of a table (.rsd) or a procedure (.rsb). Scripts are read from the folder
 * that the Location property names, then from SchemaCatalog. Running a script applies its
 * rsb:set values to the context's settings and runs each operation it pushes; the rows the
 * operations push are the script's result. A nested rsb:script runs only for its method (GET for
 * SELECT, POST for INSERT, MERGE for UPDATE, DELETE); rsb:check runs its body when its attribute
 * has a value; rsb:call runs an operation and its body once for each row it gives.
 */
public class ScriptRunner {
   /**
    * The text of the script, or null when there is none. extension is ".rsd" or ".rsb".
    */
   public static String findScript(Connection connection, String name, String extension) throws CollectorException {
      File file = locationFile(connection, name + extension);
      if (file != null && file.isFile()) {
         try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
         } catch (Exception e) {
            throw new CollectorException("Script", "Could not read the script " + file + ": " + e.getMessage());
         }
      }
      return SchemaCatalog.getDefault().getSchema(name + extension);
   }

   private static File locationFile(Connection connection, String fileName) {
      String location = connection == null ? null : connection.getString("Location");
      if (Strings.isNullOrEmpty(location)) {
         return null;
      }
      File folder = new File(location);
      File[] files = folder.listFiles();
      if (files != null) {
         for (File f : files) {
            if (f.getName().equalsIgnoreCase(fileName)) {
               return f;
            }
         }
      }
      return null;
   }

   /**
    * The names of the scripts with this extension, without it, the Location folder's first.
    */
   public static List<String> listScripts(Connection connection, String extension) throws CollectorException {
      Map<String, String> names = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
      String location = connection == null ? null : connection.getString("Location");
      File[] files = Strings.isNullOrEmpty(location) ? null : new File(location).listFiles();
      if (files != null) {
         for (File f : files) {
            if (f.getName().toLowerCase().endsWith(extension.toLowerCase())) {
               String name = f.getName().substring(0, f.getName().length() - extension.length());
               names.put(name, name);
            }
         }
      }
      for (String key : SchemaCatalog.getDefault().getSchemaNames()) {
         if (key.endsWith(extension.toUpperCase())) {
            String name = getInfo(SchemaCatalog.getDefault().getSchema(key)).getTitle();
            names.putIfAbsent(name, name);
         }
      }
      return new ArrayList<String>(names.values());
   }

   public static Element parse(String script) throws CollectorException {
      try {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         factory.setNamespaceAware(false);
         return factory.newDocumentBuilder().parse(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
      } catch (Exception e) {
         throw new CollectorException("Script", "The script is not valid XML: " + e.getMessage());
      }
   }

   public static ScriptInfo getInfo(String script) throws CollectorException {
      Element root = parse(script);
      for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
         if (n instanceof Element && ((Element)n).getTagName().equals("rsb:info")) {
            return new ScriptInfo((Element)n);
         }
      }
      throw new CollectorException("Script", "The script has no rsb:info.");
   }

   /**
    * Runs the script for the method and returns the rows it pushed. Inputs marked required in
    * the info must be given.
    */
   public static List<Event> run(String script, String method, ActionContext context) throws CollectorException {
      ScriptInfo info = getInfo(script);
      for (Event input : info.getInputs()) {
         if ("true".equalsIgnoreCase(Strings.defaultIfEmpty(input.getValue("required"), "").trim()) && Strings.isNullOrEmpty(context.getInput(input.getValue("name")))) {
            throw new CollectorException("Script", "The input [" + input.getValue("name") + "] is required.");
         }
      }
      run(parse(script), method, context, new TreeMap<String, Event>(), context.getOutput());
      return context.getOutput();
   }

   private static void run(Element element, String method, ActionContext context, Map<String, Event> items, List<Event> output) throws CollectorException {
      for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
         if (!(n instanceof Element)) {
            continue;
         }
         Element e = (Element)n;
         switch (e.getTagName()) {
            case "rsb:script":
               if (method.equalsIgnoreCase(e.getAttribute("method"))) {
                  run(e, method, context, items, output);
               }
               break;
            case "rsb:set":
               context.getSettings().setValue(e.getAttribute("attr"), expand(e.getAttribute("value"), context, items));
               break;
            case "rsb:check":
               if (!Strings.isNullOrEmpty(valueOf(e.getAttribute("attr"), context, items))) {
                  run(e, method, context, items, output);
               }
               break;
            case "rsb:push":
               if (e.hasAttribute("item")) {
                  Event item = items.get(e.getAttribute("item"));
                  if (item != null) {
                     output.add(item);
                  }
               } else {
                  OperationRegistry.create(e.getAttribute("op")).execute(context);
                  // a row the operation set and did not push ends with its run
                  context.push();
               }
               break;
            case "rsb:call":
               ActionContext call = new ActionContext(context.getConnection(), context.getName(), context.getInputs());
               for (String name : context.getSettings().getNames()) {
                  call.getSettings().setValue(name, context.getSettings().getValue(name));
               }
               OperationRegistry.create(e.getAttribute("op")).execute(call);
               call.push();
               for (Event row : call.getOutput()) {
                  items.put(e.getAttribute("out"), row);
                  run(e, method, context, items, output);
               }
               items.remove(e.getAttribute("out"));
               break;
            default:
               break;
         }
      }
   }

   /**
    * The value of "_input.Name", of "item.Name" for an item of an rsb:call, or of a setting.
    */
   private static String valueOf(String reference, ActionContext context, Map<String, Event> items) {
      int dot = reference.indexOf('.');
      if (dot > 0) {
         String head = reference.substring(0, dot);
         String name = reference.substring(dot + 1);
         if (head.equals("_input")) {
            return context.getInput(name);
         }
         if (items.containsKey(head)) {
            return items.get(head).getValue(name);
         }
      }
      return context.getValue(reference);
   }

   /**
    * A value with each [reference] in it replaced by what it refers to.
    */
   private static String expand(String value, ActionContext context, Map<String, Event> items) {
      StringBuilder result = new StringBuilder();
      int i = 0;
      while (i < value.length()) {
         int open = value.indexOf('[', i);
         int close = open < 0 ? -1 : value.indexOf(']', open);
         if (close < 0) {
            result.append(value.substring(i));
            break;
         }
         result.append(value, i, open).append(Strings.defaultIfEmpty(valueOf(value.substring(open + 1, close), context, items), ""));
         i = close + 1;
      }
      return result.toString();
   }

   /**
    * Whether an operation the script pushes for the method takes the rows of a write at once
    * (ResultListener.takesRows).
    */
   public static boolean takesRows(String script, String method) throws CollectorException {
      return pushes(parse(script), method, ResultListener::takesRows);
   }

   /**
    * Whether an operation the script pushes for the method takes the query the table is read for
    * (ResultListener.takesQuery).
    */
   public static boolean takesQuery(String script, String method) throws CollectorException {
      return pushes(parse(script), method, ResultListener::takesQuery);
   }

   /**
    * Whether the script runs an operation for the method (pushed or called, also under an
    * rsb:check).
    */
   public static boolean runs(String script, String method) throws CollectorException {
      return pushes(parse(script), method, operation -> true);
   }

   private static boolean pushes(Element element, String method, java.util.function.Predicate<ResultListener> test) throws CollectorException {
      for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
         if (n instanceof Element) {
            Element e = (Element)n;
            if ((e.getTagName().equals("rsb:script") && method.equalsIgnoreCase(e.getAttribute("method")) || e.getTagName().equals("rsb:check")) && pushes(e, method, test)
                  || (e.getTagName().equals("rsb:push") || e.getTagName().equals("rsb:call")) && e.hasAttribute("op") && test.test(OperationRegistry.create(e.getAttribute("op")))) {
               return true;
            }
         }
      }
      return false;
   }
}
