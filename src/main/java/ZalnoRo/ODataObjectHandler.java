package ZalnoRo;

/**
 * Takes each entity of an OData answer.
 */
public interface ODataObjectHandler {
   void applyUpdate(ODataObject update) throws CollectorException;
}
