package ZalnoRo;

/**
 * The value of a connection, statement or info attribute with the form it is written in.
 */
public class Attribute {
   public final int id;
   public final AttributeType type;
   public final Object value;

   public Attribute(int id, AttributeType type, Object value) {
      this.id = id;
      this.type = type;
      this.value = value;
   }
}
