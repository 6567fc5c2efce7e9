package ZalnoRo;

/**
 * A call of a scalar or aggregate function by name, as NAME(arg, ...), with an optional alias.
 */
public class FunctionCall implements Reference {
   private final String name;
   private final NodeList<Expression> arguments;
   private final boolean distinct;
   private String alias;

   public FunctionCall(String name, NodeList<Expression> arguments, boolean distinct) {
      this.name = name;
      this.arguments = arguments;
      this.distinct = distinct;
   }

   @Override
   public String getName() {
      return this.name;
   }

   @Override
   public String getColumn() {
      return this.name;
   }

   public NodeList<Expression> getArguments() {
      return this.arguments;
   }

   /**
    * Whether the call is an aggregate over distinct values, as COUNT(DISTINCT x).
    */
   public boolean isDistinct() {
      return this.distinct;
   }

   @Override
   public StatementNode getOwner() {
      return null;
   }

   @Override
   public String getAliasName() {
      return this.alias;
   }

   public void setAlias(String alias) {
      this.alias = alias;
   }

   @Override
   public int getFlags() {
      return 0;
   }

   @Override
   public String toString() {
      StringBuilder text = new StringBuilder(this.name).append('(');
      for (int i = 0; i < this.arguments.size(); i++) {
         text.append(i > 0 ? ", " : "").append(this.arguments.get(i));
      }
      return text.append(')').toString();
   }
}
