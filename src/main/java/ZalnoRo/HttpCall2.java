/*
 * Sends one HTTP request per call, built and authorised by RequestAuthorizer.prepareRequest and
 * always closed when the call ends. The last HttpCall is kept, so getHeaders reads the most recent
 * response's headers, and close and cancel act on that same call.
 */
package ZalnoRo;

import java.util.HashMap;
import java.util.Hashtable;

class HttpCall2
{
	private HttpCall session;

	public String send(Event event, String location, String connectionType, String method, HashMap headers) throws CollectorException
	{
		return this.sendWithBody(event, location, connectionType, method, headers, (byte[]) null);
	}

	public String sendWithBody(Event event, String location, String connectionType, String method, HashMap headers, byte[] content) throws CollectorException
	{
		// The content length is -1 when there is no body, as used by send.
		HttpRequest request = RequestAuthorizer.prepareRequest(event, location, connectionType, method, headers, content != null ? content.length : -1);
		this.session = new HttpCall(request);
		if (content != null)
		{
			session.setBody(content);
		}

		String httpCall;

		try
		{
			httpCall = (new HttpExecutor()).execute(session, method);
		}
		finally
		{
			session.close();
		}

		return httpCall;
	}

	/**
	 * Unlike sendWithBody, the response goes to the SOAP handler rather than being returned as
	 * text.
	 */
	public void sendTo(Event event, SoapHandler handler, String url, String type, String method, HashMap headers) throws CollectorException
	{
		HttpRequest request = RequestAuthorizer.prepareRequest(event, url, type, method, headers, -1);
		session = new HttpCall(request);
		session.setHandler(handler);
		try
		{
			session.send(method);
		}
		finally
		{
			session.close();
		}
	}

	public Hashtable getHeaders()
	{
		return session != null ? session.getHeaders() : null;
	}

	public void close()
	{
		if (this.session != null)
		{
			session.close();
		}

	}

	public void cancel()
	{
		if (session != null)
		{
			session.cancel();
		}

	}
}
