package ZalnoRo;

/**
 * A list of statement nodes.
 */
public class NodeList<T> extends ExpressionList<T> {
   @Override
   public NodeList<T> clone() {
      NodeList<T> copy = new NodeList<T>();
      copy.addAll(this);
      return copy;
   }
}
