/*
 * An active AWT event with a fresh source and id 0 that does nothing when dispatched.
 */
package ZalnoRo;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;

public class DispatchTask extends AWTEvent implements ActiveEvent
{
	public DispatchTask()
	{
		super(new Object(), 0);
	}

	@Override
	public void dispatch()
	{
		// no work to do
	}
}
