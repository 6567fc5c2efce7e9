package ZalnoRo;

import java.sql.Types;
import java.util.Map;
import java.util.TreeMap;

/**
 * The scalar functions a query may call, by name ignoring case: the function classes under their
 * upper-case names, ISNULL, the relative-date periods LAST_YEAR and LAST_N_QUARTERS(n), and the
 * aggregates, which the engine computes itself.
 */
public class FunctionLibrary {
   private final Map<String, Result> functions = new TreeMap<String, Result>(String.CASE_INSENSITIVE_ORDER);

   public FunctionLibrary() {
      AbstractFunction[] builtIn = {new ContainsFunction(), new DateFunction(), new DateAddFunction(), new DateDiffFunction(), new FileModifiedTimeFunction(), new FileSizeFunction(), new FiscalQuarterFunction(), new LastDayOfMonthFunction(), new RadiansFunction(), new ScopeIdentityFunction(), new StartsWithFunction(), new StrFunction(), new TimeFromPartsFunction(), new ToStringFunction(), new TrimFunction(), new TruncFunction(),
         new FlaggedFunction("COUNT", Types.BIGINT, 1, 1, true), new FlaggedFunction("SUM", Types.DOUBLE, 1, 1, true), new FlaggedFunction("AVG", Types.DOUBLE, 1, 1, true), new FlaggedFunction("MIN", Types.OTHER, 1, 1, true), new FlaggedFunction("MAX", Types.OTHER, 1, 1, true),
         new AbstractFunction("ISNULL", Types.OTHER, 2, 2) {
            @Override
            public Object evaluate(EvalContext context, Object[] args) {
               return args[0] != null ? args[0] : args[1];
            }
         },
         new AbstractFunction("LAST_YEAR", Types.OTHER, 0, 0) {
            @Override
            public Object evaluate(EvalContext context, Object[] args) {
               return new LastYearPeriod(context);
            }
         },
         new AbstractFunction("LAST_N_QUARTERS", Types.OTHER, 1, 1) {
            @Override
            public Object evaluate(EvalContext context, Object[] args) {
               LastNQuartersFunction period = new LastNQuartersFunction(context);
               period.quartersBack = Coerce.toInt(args[0], 1);
               return period;
            }
         }};
      for (AbstractFunction f : builtIn) {
         this.register(f.getName(), f);
      }
   }

   public void register(String name, Result function) {
      this.functions.put(name, function);
   }

   /**
    * The function of this name; null when there is none. kind 2 asks for a scalar function.
    */
   public Result findFunction(String name, int kind, Object options) {
      return this.functions.get(name);
   }

   /**
    * Whether the call gives the same value for the same arguments: a known function whose result
    * depends on nothing else.
    */
   public boolean isDeterministic(StatementNode table, FunctionCall call) {
      Result f = this.functions.get(call.getName());
      return f instanceof AbstractFunction ? ((AbstractFunction)f).isDeterministic() : f != null;
   }
}
