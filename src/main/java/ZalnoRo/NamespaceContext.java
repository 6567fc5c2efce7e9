package ZalnoRo;

/**
 * What keeps the namespaces of an XML element: the scope of the element hands it its lists to
 * fill with "prefix=uri" entries, the element list with the default namespace ("=uri"), the
 * attribute list with the prefixed ones (which attributes can use).
 */
interface NamespaceContext {
   void setElementNamespaces(StringList namespaces);

   void setAttributeNamespaces(StringList namespaces);

   /**
    * Whether the lists declare the prefix ("" the default namespace); if so its URI goes to uri.
    */
   static boolean resolve(StringList elementNs, StringList attrNs, String prefix, StringBuilderBuffer uri) {
      StringList list = prefix.isEmpty() ? elementNs : attrNs;
      for (int i = list.size() - 1; i >= 0; i--) {
         if (list.get(i).startsWith(prefix + "=")) {
            uri.set(list.get(i).substring(prefix.length() + 1));
            return true;
         }
      }
      return false;
   }
}
