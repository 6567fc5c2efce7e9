package ZalnoRo;

/**
 * The value list of an IN: (a, b, c).
 */
public class InList implements ValueVisitor {
   private final NodeList<Expression> items;

   public InList(NodeList<Expression> items) {
      this.items = items;
   }

   public NodeList<Expression> getItems() {
      return this.items;
   }

   @Override
   public String toString() {
      return this.items.toString().replace('[', '(').replace(']', ')');
   }
}
