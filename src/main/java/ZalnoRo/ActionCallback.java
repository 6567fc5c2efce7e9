/*
 * Callback contract with one method that acts on a NamedTask and may throw any exception.
 */
package ZalnoRo;

public interface ActionCallback {
   void execute(NamedTask task) throws Exception;
}
