/*
 * Defines a concrete, empty subclass of AbstractOperation that has only a no-argument constructor.
 */
package ZalnoRo;

public class BaseOperation extends AbstractOperation {

  public BaseOperation() {
  }

}
