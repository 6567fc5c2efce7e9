package ZalnoRo;

import java.util.List;

/**
 * A call of a stored procedure: EXEC name @a = v, ..., CALL name(a => v, ...) or {call name(...)}.
 * An argument's name is null when it is given by position.
 */
public class ExecStatement extends ExpressionVisitor {
   private final String procedure;
   private final List<String> names;
   private final List<Expression> arguments;

   public ExecStatement(SqlContext context, String procedure, List<String> names, List<Expression> arguments) {
      super(context);
      this.procedure = procedure;
      this.names = names;
      this.arguments = arguments;
      this.tableName = procedure;
   }

   public String getProcedure() {
      return this.procedure;
   }

   public List<String> getNames() {
      return this.names;
   }

   public List<Expression> getArguments() {
      return this.arguments;
   }
}
