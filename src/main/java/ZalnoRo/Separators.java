package ZalnoRo;

/**
 * The settings of a join over the JSON items of a column, given as the arguments of the joined
 * table function, e.g. <code>CROSS JOIN ITEMS('/json/items', 'HEAD') i</code>: the path of the
 * items, then which of their values the join reads (HEAD: the item's own values, TAIL: values by
 * a path under the item, else both).
 */
final class Separators {
   private Separators() {
   }

   /**
    * The path of the items; null when the join gives none.
    */
   static String getPath(JoinItem join) {
      return argument(join, 0);
   }

   /**
    * One of ValueScanner's MODE_ALL, MODE_HEAD, MODE_TAIL.
    */
   static int getMode(JoinItem join) {
      String mode = argument(join, 1);
      return "HEAD".equalsIgnoreCase(mode) ? ValueScanner.MODE_HEAD : "TAIL".equalsIgnoreCase(mode) ? ValueScanner.MODE_TAIL : ValueScanner.MODE_ALL;
   }

   private static String argument(JoinItem join, int index) {
      if (join == null || join.getTable() == null || !join.getTable().isFunction()) {
         return null;
      }
      NodeList<Expression> arguments = join.getTable().getFunction().getArguments();
      return arguments != null && index < arguments.size() && arguments.get(index) instanceof Literal ? ((Literal)arguments.get(index)).asString(null) : null;
   }
}
