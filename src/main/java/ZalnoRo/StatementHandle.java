/*
 * Handle whose only behaviour is passing LOG_DEBUG to HandleBase's constructor.
 */
package ZalnoRo;

class StatementHandle extends HandleBase{

	public StatementHandle(){
		super(LOG_DEBUG);
	}
}
