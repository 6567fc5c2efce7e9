/*
 * Builds a Handler for an Expression, and may throw any exception.
 */
package ZalnoRo;

public interface ElementFactory
{
	Handler getElement(Expression expression) throws Exception;
}
