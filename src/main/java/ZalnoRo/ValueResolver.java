package ZalnoRo;

/**
 * The rows one side of a join gives, walked one at a time: advance moves to the next row,
 * resolve gives a named value of it, reset starts over (all: reading the source again).
 */
public interface ValueResolver {
   void reset(boolean all) throws Exception;

   boolean isEmpty() throws Exception;

   boolean advance() throws Exception;

   String resolve(String name) throws Exception;

   /**
    * The value the join gives the expression, or null.
    */
   Value findRecord(ValueVisitor expression);

   boolean belongsTo(JoinItem join);
}
