package ZalnoRo;

/**
 * A reference by name, to a column or a parameter, with an optional alias and owning table.
 */
public class ColumnReference implements Reference, SqlExpression, SyntaxNode {
   private final StatementNode owner;
   private final String name;
   private final String alias;
   private final int flags;
   private ValueType type;

   public ColumnReference(StatementNode owner, String name, String alias, int flags) {
      this.owner = owner;
      this.name = name;
      this.alias = alias;
      this.flags = flags;
   }

   public ColumnReference(String name) {
      this(null, name, null, 0);
   }

   /**
    * A reference that stands for a value of a type, written as text (a relative date's bound).
    */
   public ColumnReference(ValueType type, Object text) {
      this(null, String.valueOf(text), null, 0);
      this.type = type;
   }

   /**
    * The type of the value it stands for; null for a reference to a column or a parameter.
    */
   public ValueType getType() {
      return this.type;
   }

   @Override
   public String getName() {
      return this.name;
   }

   @Override
   public String getColumn() {
      return this.name;
   }

   @Override
   public StatementNode getOwner() {
      return this.owner;
   }

   @Override
   public String getAliasName() {
      return this.alias;
   }

   @Override
   public int getFlags() {
      return this.flags;
   }

   /**
    * A reference stands for no constant.
    */
   @Override
   public Literal getLiteral() {
      return null;
   }

   @Override
   public String toString() {
      return (this.owner == null ? "" : this.owner.getAlias() + ".") + this.name;
   }

   /**
    * A reference that stands for a typed value.
    */
   public ColumnReference(TypedValue value) {
      this(value.getType(), value.asString(null));
   }

   /**
    * The value it stands for; null for a reference to a column or a parameter.
    */
   public TypedValue getValue() {
      return this.type == null ? null : new TypedValue(this.type, this.name);
   }
}
