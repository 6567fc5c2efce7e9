package ZalnoRo;

/**
 * Helpers over references.
 */
public class ReferenceUtils {
   /**
    * An unqualified column reference qualified as the first of the columns with its name is;
    * any other reference as it is.
    */
   public static Reference qualify(Reference reference, ExpressionList<Reference> columns) {
      if (!(reference instanceof TableReference) || reference.getOwner() != null) {
         return reference;
      }
      for (Reference c : columns) {
         if (c.getOwner() != null && StringUtils.equalsIgnoreCase(c.getColumn(), reference.getColumn())) {
            return new TableReference(c.getOwner(), reference.getColumn(), reference.getAliasName(), reference.getFlags());
         }
      }
      return reference;
   }
}
