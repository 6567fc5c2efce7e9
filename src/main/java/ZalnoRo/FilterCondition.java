package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The WHERE of a catalog query on a system table: comparisons of a column with a value, joined
 * by AND or OR. It is written as SQL with "?" for each value, and the values come in the same
 * order as parameters. A LIKE pattern may escape a character with a backslash; the engine's LIKE
 * takes every character but % and _ as it is, so escapes are dropped, and a pattern whose only
 * wildcards are escaped is compared with "=".
 */
public class FilterCondition implements TableRef {
   private final String column;
   private final Operator operator;
   private final Object value;
   private final LogicalOperator logical;
   private final List<FilterCondition> parts;

   public FilterCondition(String column, Operator operator, Object value) {
      this.column = column;
      this.operator = operator;
      this.value = value;
      this.logical = null;
      this.parts = null;
   }

   public FilterCondition(List<FilterCondition> parts, LogicalOperator logical) {
      this.column = null;
      this.operator = null;
      this.value = null;
      this.logical = logical;
      this.parts = parts;
   }

   /**
    * The values of the "?" markers, in the order of the text.
    */
   public List<Object> getValues() {
      List<Object> values = new ArrayList<Object>();
      this.collect(values);
      return values;
   }

   private void collect(List<Object> values) {
      if (this.parts != null) {
         for (FilterCondition part : this.parts) {
            part.collect(values);
         }
      } else {
         values.add(this.operator == Operator.LIKE && this.value != null ? unescape(this.value.toString()) : this.value);
      }
   }

   private static String unescape(String pattern) {
      StringBuilder text = new StringBuilder();
      for (int i = 0; i < pattern.length(); i++) {
         char c = pattern.charAt(i);
         if (c == '\\' && i + 1 < pattern.length()) {
            c = pattern.charAt(++i);
         }
         text.append(c);
      }
      return text.toString();
   }

   /**
    * Whether a LIKE pattern has escaped wildcards and no others: it then names one value.
    */
   private static boolean literalOnly(String pattern) {
      boolean escaped = false;
      for (int i = 0; i < pattern.length(); i++) {
         char c = pattern.charAt(i);
         if (c == '\\' && i + 1 < pattern.length()) {
            escaped |= "%_".indexOf(pattern.charAt(++i)) >= 0;
         } else if (c == '%' || c == '_') {
            return false;
         }
      }
      return escaped;
   }

   @Override
   public String toString() {
      if (this.parts != null) {
         StringBuilder sql = new StringBuilder("(");
         for (int i = 0; i < this.parts.size(); i++) {
            sql.append(i > 0 ? this.logical == LogicalOperator.Or ? " OR " : " AND " : "").append(this.parts.get(i));
         }
         return sql.append(")").toString();
      }
      Operator op = this.operator == Operator.LIKE && this.value != null && literalOnly(this.value.toString()) ? Operator.EQUAL : this.operator;
      return this.column + " " + op + " ?";
   }
}
