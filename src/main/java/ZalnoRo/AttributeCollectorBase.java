package ZalnoRo;

/**
 * Base of the attribute collectors: the scheme name their attributes are read under.
 */
abstract class AttributeCollectorBase implements AttributeCollector {
   protected String schemeName;

   public String getSchemeName() {
      return this.schemeName;
   }
}
