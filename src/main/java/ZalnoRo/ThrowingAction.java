/*
 * Action whose run may throw any checked exception.
 */
package ZalnoRo;

public interface ThrowingAction
{
	void run() throws Exception;
}
