package ZalnoRo;

import java.util.Vector;

/**
 * An object of an OData answer: its type (the __metadata type, as "SP.FieldUserValue" or
 * "Collection(SP.FieldUserValue)"), its property names and values (text, or ODataObjects), or,
 * for a collection, its elements as values.
 */
public class ODataObject {
   public String type = "";
   public boolean isCollection;
   public Vector names = new Vector();
   public Vector values = new Vector();
}
