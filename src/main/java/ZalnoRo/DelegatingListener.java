/*
 * Passes log messages, data lines and properties on to the parent given to the constructor, but
 * only when that parent implements LogListener; with any other parent each call is silently
 * ignored.
 */
package ZalnoRo;

class DelegatingListener extends LoggerBase {

	private LogListener listener;

	public DelegatingListener(Object parent, Object guard) {
		super(parent,guard);
		if (parent instanceof LogListener) {
			listener = (LogListener)parent;
		}
	}

	@Override
	public void log(int level, String message) {
		if (listener != null) {
			listener.onLog(level,message);
		}
	}

	@Override
	public void logData(String line, String sequence) {
		if (listener != null) {
			listener.onLogData(line,sequence);
		}
	}

	@Override
	public void logProperty(String name, String value, int type) {
		if (listener != null) {
			listener.onLogProperty(name,value,type);
		}
	}
}
