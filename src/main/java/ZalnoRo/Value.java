package ZalnoRo;

/**
 * A value of a row as the plan holds it, with its java.sql.Types type code.
 */
public interface Value {
   Object getRawValue();

   void update(Object value);

   /**
    * Orders this value against another; the row context says where nulls go.
    */
   int compareValue(Value other, RowContext context);

   boolean isNull();

   int getTypeCode();

   /**
    * The type the value takes part in a join as; -99 when it has none.
    */
   int getJoinType();
}
