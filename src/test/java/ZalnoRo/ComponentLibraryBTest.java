package ZalnoRo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The component library's item formats, template formatters, script elements and Swing parts,
 * through their public entries.
 */
class ComponentLibraryBTest {
   static {
      System.setProperty("java.awt.headless", "true");
   }

   @TempDir
   Path folder;

   /**
    * Writes the item through the WriteFileOperation a script names, in the format, and gives the
    * context that reading the file back filled.
    */
   private ActionContext writeAndRead(String format, Event item) throws Exception {
      Path file = this.folder.resolve("item." + format);
      item.setValue("file", file.toString());
      item.setValue("format", format);
      OperationRegistry.create("WriteFileOperation").execute(new ActionContext(null, "write", item));
      Event read = new Event();
      read.setValue("format", format);
      ActionContext context = new ActionContext(null, "read", read);
      try (InputStreamReader in = new InputStreamReader(new FileInputStream(file.toFile()), StandardCharsets.UTF_8)) {
         DataFormat.forFormat(context).read(in);
      }
      return context;
   }

   @Test
   void itemsWrittenAndReadBackAsJsonVCardAndAtom() throws Exception {
      Event json = new Event();
      json.setValue("prefix", "item");
      json.setValue("item:name", "Ann \"A\"\n<x>");
      json.addValue("item:tag", "a");
      json.addValue("item:tag", "b");
      Event row = writeAndRead("json", json).getOutput().get(0);
      assertEquals("Ann \"A\"\n<x>", row.getValue("item:name"));
      assertEquals("b", row.getValue("item:tag#2"));
      assertNull(row.getValue("file"));
      assertTrue(Files.readString(this.folder.resolve("item.json")).startsWith("{\"item:name\":"));

      Event card = new Event();
      card.setValue("cardpropertyonly", "true");
      card.setValue("fn", "Ann Lee");
      card.setValue("n", "Lee;Ann");
      card.addValue("tel", "tel:+1-555-0100");
      card.addValue("tel", "tel:+1-555-0199;ext=7");
      card.addValue("params:tel_type", "home");
      card.addValue("params:tel_type", "work,voice");
      Event read = writeAndRead("vcard", card).getEvent();
      assertEquals("Lee", read.getValue("familyname"));
      assertEquals("+1-555-0199", read.getValue("tel#2"));
      assertEquals("7", read.getValue("ext#2"));
      assertEquals("work,voice", read.getValue("tel_type#2"));
      assertTrue(read.getValue("Ann Lee").startsWith("<table>"));
      assertTrue(Files.readString(this.folder.resolve("item.vcard")).contains("TEL;TYPE=\"work,voice\":tel:+1-555-0199;ext=7\r\n"));

      Event entry = new Event();
      entry.setValue("atom:title", "Fish & chips");
      entry.setValue("rss:description", "Body");
      entry.setValue("atom:link@href", "http://example.com/1");
      row = writeAndRead("atom", entry).getOutput().get(0);
      assertEquals("Fish & chips", row.getValue("atom:title"));
      assertEquals("Body", row.getValue("atom:content"));
      assertEquals("http://example.com/1", row.getValue("atom:link@href"));
      assertNull(row.getValue("atom:category"));
   }

   @Test
   void vCardReadKeepsAPlainPhoneNumberAndTheGeoCoordinatesAndLeavesOutOtherProperties() throws Exception {
      Event settings = new Event();
      settings.setValue("format", "vcard");
      settings.setValue("cardpropertyonly", "true");
      ActionContext context = new ActionContext(null, "read", settings);
      String card = "BEGIN:VCARD\r\nVERSION:4.0\r\nFN:Ann Lee\r\nTEL;TYPE=home:555-0100\r\nGEO:geo:37.386013,-122.082932\r\nX-PET:cat\r\nNOTE:<b>hi</b>\r\nEND:VCARD\r\n";
      DataFormat.forFormat(context).read(new InputStreamReader(new java.io.ByteArrayInputStream(card.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
      Event read = context.getEvent();
      assertEquals("555-0100", read.getValue("tel#1"));
      assertEquals("37.386013,-122.082932", read.getValue("geo#1"));
      assertNull(read.getValue("X-PET#1"));
      // the card's HTML table shows markup in a value as text
      assertTrue(read.getValue("Ann Lee").contains("<td>&lt;b&gt;hi&lt;/b&gt;</td>"), read.getValue("Ann Lee"));
   }

   @Test
   void cellEditorForwardsTheMouseEventThatStartsEditing() throws Exception {
      List<MouseEvent> seen = new ArrayList<MouseEvent>();
      JTable table = new JTable(2, 2);
      table.setDefaultEditor(Object.class, new MouseCellEditor(seen::add));
      MouseEvent click = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0L, 0, 5, 5, 2, false);
      // The editor shows no component, so editing does not start, but the handler got the click.
      assertFalse(table.editCellAt(1, 1, click));
      assertEquals(List.of(click), seen);
   }

   @Test
   void formattersByTheirEntry() throws Exception {
      String[] none = new String[0];
      assertEquals("2.5", new AbsFunction().formatAll(new String[] {"-2.50"}, none));
      assertEquals("a+b+c", new ReplaceFunction().formatAll(new String[] {"a-b-c"}, new String[] {"2D", "+", "true"}));
      assertEquals("61", new DayOfYearFunction().formatAll(new String[] {"2024-03-01"}, none));
      assertEquals("3.0", new CeilingFunction().formatAll(new String[] {"ignored"}, new String[] {"2.1"}));
      assertEquals("1.5", new MinFunction().formatAll(new String[] {"3", "1.5"}, none));
      // A single-value formatter refuses several values, naming itself in the error.
      CollectorException e = assertThrows(CollectorException.class, () -> new StyleFormatter().formatAll(new String[] {"a", "b"}, new String[] {"x"}));
      assertEquals("style", e.getCode());
      assertThrows(CollectorException.class, () -> new DateFromPartsFunction().formatAll(none, new String[] {"2024", "x", "1"}));
   }

   @Test
   void xmlStreamFramedIntoStartChildrenAndEnd() {
      List<String> parts = new ArrayList<String>();
      XmlStreamParser parser = new XmlStreamParser(new XmlCallback() {
         public void onStreamStart(String xml) { parts.add("start " + xml); }
         public void onRootElement(String xml) { parts.add("child " + xml); }
         public void onStreamEnd(String xml) { parts.add("end " + xml); }
      }, null);
      parser.onCharacters("<?xml version='1.0'?><s:stream xmlns:s='http://etherx.jabber.org/streams' xmlns='jabber:client'>");
      parser.onCharacters("<message to=\"a>b\"><body>hi</body><!-- x --></message><presence/></s:stream>");
      assertEquals(List.of("start <?xml version='1.0'?><s:stream xmlns:s='http://etherx.jabber.org/streams' xmlns='jabber:client'>",
            "child <message to=\"a>b\"><body>hi</body><!-- x --></message>", "child <presence/>", "end </s:stream>"), parts);
      assertNull(parser.getLastError());
      // A stream element in another namespace is reported, and framing goes on.
      parser.reset();
      parser.onCharacters("<stream xmlns='urn:other'><a/>");
      assertEquals(603, parser.getLastError().getErrorCode());
   }

   @Test
   void templateCacheAttributesAndTeeToTheCache() throws Exception {
      java.io.ByteArrayOutputStream page = new java.io.ByteArrayOutputStream();
      Path cached = this.folder.resolve("page.cache");
      CacheOutputStream out = new CacheOutputStream(page, new TemplateCache(cached.toString(), "k1"), new CacheOwner(java.util.logging.Logger.getAnonymousLogger()));
      ScriptRuntime runtime = new ScriptRuntime(this.folder.toString());
      runtime.taskStack.push(new ScriptTask(this.folder.resolve("www/a/../x.rsb").toString()));
      TemplateCacheAttributes attributes = new TemplateCacheAttributes(new ScriptContext(runtime, out));
      // Without a signed-in user the script's full path is shown; with one, relative to home.
      assertEquals(this.folder.resolve("www/x.rsb").toString(), attributes.getAttribute("script", true));
      UserSessions.setCurrentUser(new User("ann"));
      try {
         assertEquals("~/www/x.rsb", attributes.getAttribute("script", true));
         assertEquals("ann", attributes.getAttribute("AuthUser", true));
      } finally {
         UserSessions.setCurrentUser(null);
      }
      attributes.setAttribute("templateCacheKey", "k2");
      assertEquals("k2", attributes.getAttribute("templatecachekey", true));
      assertEquals(cached.toString(), attributes.getAttribute("templateCacheFile", true));
      out.write("<p>hi</p>".getBytes(StandardCharsets.UTF_8));
      out.close();
      assertEquals("<p>hi</p>", page.toString(StandardCharsets.UTF_8));
      assertEquals("<p>hi</p>", Files.readString(cached));
      assertThrows(CollectorException.class, () -> attributes.setAttribute("script", "x"));
   }

   /**
    * Runs a script's try block and gives what it wrote.
    */
   private String runTry(ScriptContext context, String script) throws Exception {
      ((TryBlock)ElementDefinition.parse(script).k).a(context);
      return context.output.toString();
   }

   @Test
   void tryBlockRunsItsCatchAndFinally() throws Exception {
      String script = "<rsb:try>before<rsb:notexist item='nosuch' attr='a'>never</rsb:notexist>after"
            + "<rsb:catch code='%s'>caught</rsb:catch><rsb:finally>done</rsb:finally></rsb:try>";
      ScriptContext context = new ScriptContext(new ScriptRuntime("/"), new java.io.ByteArrayOutputStream());
      assertEquals("beforecaughtdone", runTry(context, String.format(script, "rsb:*")));
      // A catch for another code lets the error out, after the finally section ran.
      ScriptContext other = new ScriptContext(new ScriptRuntime("/"), new java.io.ByteArrayOutputStream());
      CollectorException e = assertThrows(CollectorException.class, () -> runTry(other, String.format(script, "http:*")));
      assertEquals("rsb:evaluation", e.getCode());
      assertEquals("beforedone", other.output.toString());
      assertEquals("rsb:try", other.getErrorNode());
      assertEquals(0, other.getDepth());
      // notexist runs its body only for an attribute with no value.
      ScriptContext item = new ScriptContext(new ScriptRuntime("/"), new java.io.ByteArrayOutputStream());
      item.getItem("_").setValue("a", "1");
      assertEquals("B", runTry(item, "<rsb:try><rsb:notexist attr='a'>A</rsb:notexist><rsb:notexist attr='b'>B</rsb:notexist></rsb:try>"));
      assertThrows(ResourceException.class, () -> ElementDefinition.parse("<rsb:try><rsb:finally/><rsb:finally/></rsb:try>"));
   }

   @Test
   void ediSchemaXmlIntoDefinitionsAndSegments() {
      SchemaBuilder schema = new SchemaBuilder();
      new SchemaXmlHandler(schema).parseDocument("<schema xmlns:x='urn:edi'><data name='353' type='ID' maxLength='2'/>"
            + "<x:segment name='BEG' info='Beginning'><data ref='353' minOccurs='1'/>"
            + "<composite ref='C040' maxOccurs='unbounded'><data ref='128'/></composite></x:segment></schema>");
      assertEquals(2, schema.getNode("353").getMaxLength());
      SchemaNode segment = schema.getSegments().get(0);
      assertEquals("BEG", segment.getName());
      assertEquals(2, segment.getChildren().size());
      // The data element inside the composite belongs to the composite, not to the segment.
      SchemaNode composite = segment.getChildren().get(1);
      assertEquals(-1, composite.getMaxOccurs());
      assertEquals("128", composite.getChildren().get(0).getRef());
   }

   @Test
   void repeatingCompositeFieldWrittenAndValidatedAgainstItsSchema() {
      SchemaBuilder schema = new SchemaBuilder();
      new SchemaXmlHandler(schema).parseDocument("<schema><data name='1' type='ID' minLength='2' maxLength='3'/><data name='2' type='N0'/>"
            + "<composite name='C001'><data ref='1' minOccurs='1'/><data ref='2'/><data ref='1' minOccurs='1'/></composite>"
            + "<segment name='REF'><composite ref='C001' minOccurs='1'/></segment></schema>");
      RepeatingField field = new RepeatingField();
      field.setSchema(SchemaElement.from(schema.getSegments().get(0).getChildren().get(0), schema));
      field.setValueAt(0, "AB");
      field.setValueAt(1, "7x");
      StringBuilder text = new StringBuilder();
      field.appendTo(new Delimiters('*', ':', '^', '~'), false, text);
      assertEquals("AB:7x", text.toString());
      field.addRepetition();
      ErrorCollector errors = new ErrorCollector();
      field.validate(new Segment("REF", 3, new int[] {0, 5}, new int[] {0, 4}), 1, errors);
      // Too many repetitions, a component that is not a number, and the required ones left empty.
      assertEquals(4, errors.getErrors().size(), errors.getErrors().toString());
      assertTrue(errors.getErrors().get(0).startsWith("REF[3] field 1 (5:4) 32/"));
      assertTrue(errors.getErrors().get(1).contains("not a valid N value"));
      assertEquals(1, field.countRepetitions());
   }
}
