package ZalnoRo;

/**
 * Takes the fields a list service reports, one by one: the field's attributes (and the list's
 * result values) are the settings of the context.
 */
public interface FieldListener {
   void processField(ActionContext field) throws CollectorException;
}
