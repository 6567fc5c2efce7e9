package ZalnoRo;

/**
 * A script element that takes some of its child elements itself (a try its catch and finally).
 */
interface GeneratorNode {
   void addChild(ElementDefinition definition) throws ResourceException;
}
