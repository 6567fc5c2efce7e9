/*
 * Abstract base for actions that are given a timeout and then started; create maps a type code to
 * an implementation.
 */
package ZalnoRo;

/**
 * Base class for timed invocations of actions
 */
public abstract class TimedAction
{
    public static final int TYPE_STANDARD = 0x0;
	public static final int TYPE_UNSUPPORTED = 0x1;

	public abstract void setTimeout(int timeout) throws Exception;
	public abstract void start() throws Exception;

	/**
	 * TYPE_STANDARD builds a ReplicateSync from the schedule, TYPE_UNSUPPORTED throws
	 * NotImplemented, and any other type returns null.
	 */
	public static TimedAction create(String schedule, int type) throws CollectorException {
        TimedAction action;
        switch (type)
        {
            case (TYPE_STANDARD):
            {
                action = new ReplicateSync(schedule);
                break;
            }

			case TYPE_UNSUPPORTED:
				throw new CollectorException("NotImplemented","This feature is not yet implemented.");

			default:
                action=null;
        }
        return action;
    }
}
