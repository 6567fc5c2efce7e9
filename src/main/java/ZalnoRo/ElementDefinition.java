package ZalnoRo;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Node;

/**
 * An element of a parsed script: its tag, its attributes, its place in the script (j), the node
 * that runs it (k) and its body, the child elements it runs in order (o()), less those its node
 * took over (d()). Text between elements is a child too.
 */
public class ElementDefinition {
   public final String tag;
   public final Vector attributes = new Vector();
   public final int j;
   public Object k;
   private final Vector<ElementDefinition> body = new Vector<ElementDefinition>();

   public ElementDefinition(String tag, int position) {
      this.tag = tag;
      this.j = position;
   }

   public Vector<ElementDefinition> o() {
      return this.body;
   }

   /**
    * Takes the child out of the body.
    */
   public void d(ElementDefinition child) {
      this.body.remove(child);
   }

   public String getAttribute(String name) {
      for (Object a : this.attributes) {
         if (((ElementAttribute)a).getName().equalsIgnoreCase(name)) {
            return ((ElementAttribute)a).getValue();
         }
      }
      return null;
   }

   /**
    * Parses a script and builds the node of each element it knows (try, catch, finally, notexist;
    * text), children first; a try then takes its catch and finally sections.
    */
   public static ElementDefinition parse(String script) throws CollectorException {
      org.w3c.dom.Element root;
      try {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
      } catch (Exception e) {
         throw new CollectorException("rsb:parse", "The script is not well-formed: " + e.getMessage());
      }
      return build(root, new int[1]);
   }

   private static ElementDefinition build(Node node, int[] position) throws CollectorException {
      ElementDefinition def = new ElementDefinition(node.getNodeName(), position[0]++);
      if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
         def.k = new TextNode(node.getNodeValue());
         return def;
      }
      for (int i = 0; i < node.getAttributes().getLength(); i++) {
         Node a = node.getAttributes().item(i);
         def.attributes.add(new ElementAttribute(a.getNodeName(), a.getNodeValue()));
      }
      for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
         if (n.getNodeType() == Node.ELEMENT_NODE || n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
            def.body.add(build(n, position));
         }
      }
      if (TryBlock.tagInfo.contains(def.tag)) {
         def.k = new TryBlock(def);
      } else if (ErrorHandler.catchInfo.contains(def.tag)) {
         def.k = new ErrorHandler(def);
      } else if (ScriptBlock.tagInfo.contains(def.tag)) {
         def.k = new ScriptBlock(def);
      } else if (AttributeActionElement.NOT_EXIST_NAMES.contains(def.tag)) {
         def.k = new AttributeActionElement(def);
      } else {
         def.k = new ScriptBlock(def);
      }
      if (def.k instanceof GeneratorNode) {
         for (ElementDefinition child : new ArrayList<ElementDefinition>(def.body)) {
            ((GeneratorNode)def.k).addChild(child);
         }
      }
      return def;
   }
}
