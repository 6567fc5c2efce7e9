package ZalnoRo;

import java.util.Vector;

/**
 * A source of attributes a template reads (and some of which it sets) under a scheme name, as
 * [_rsb.script].
 */
interface AttributeCollector {
   AttributeCollector withFilter(String filter, boolean reportError);

   String getAttribute(String name, boolean reportError) throws CollectorException;

   Vector listAttributes(String topic, boolean reportError);

   void setAttribute(String name, String value) throws CollectorException;
}
