package ZalnoRo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUploadHandler
	implements 	ContextOperation
{
	private ActionContext context = null;

	/**
	 * run
	 */
	@Override
	public void execute (ActionContext context)
		throws CollectorException
	{
		// Kept for onBytes, which writes received data through this context.
		this.context = context;

		// create transfer service
		DocumentLibraryClient tf = new DocumentLibraryClient (this);
		SharePointUtils.applyConnectionSettings (context, tf);

		// use the platform HTTP client when running on the platform
		if (StringUtils.requiresPlatformHttp ())
		{
			StringUtils.applyPlatformSettings (context, (String[])null);
			tf.addOption ("UsePlatformHTTPClient=true");
		}

		// check required input parameters
		SharePointUtils.requireInput ("library", context);

		// get the data
		String file = context.getParameter ("file");
		// Input comes from a FileUploadStream object first, then this text, then the file path,
		// which also supplies the default name when "name" is empty.
		String text = context.getParameter ("filecontent");

		// get the stream holding the content to upload
		Object attach = context.getObject ("FileUploadStream");

		// read the parameters
		SiteLocation location = SharePointUtils.buildSiteLocation (
			context.getParameter ("siteurl"),
			context.getParameter ("library"),
			context.getParameter ("name"));

		// set name if not set
		if (Strings.isEmpty (location.fileName))
		{
			// get the service handler
			FileService fs = (FileService)context.getObject ("file.service");

			// gets the file name from the path
			try { location.fileName = fs.getFileName (file); }
			catch (IOException ioe) { throw new SourceRuntimeException (ioe); }
		}

		// attempt the upload
		try
		{
			// set the list name and path
			tf.setSiteUrl (location.siteUrl);
			tf.setLibrary (location.library);

			// get from stream
			if (attach instanceof InputStream)
				tf.setInput ((InputStream)attach);
			// get from text
			else if (!Strings.isEmpty (text))
				tf.setInput (new ByteArrayInputStream (
					Strings.toBytes (text)));
			// get from file
			else tf.setLocalFile (file);

			// no need to throw
			tf.setSuppressErrors (true);

			// XPath of the rows to parse in the response
			tf.setResultPath ("soap:Envelope/soap:Body/GetListItemsResponse/*/listitems/rs:data/z:row/");
			tf.setFileName (location.fileName);

			// upload the files.
			tf.transfer ();

			// metadata
			context.setOutput ("result", "true");
			
			// Only the exact value "true" requests the ID; the first result row is then copied
			// into context parameters, each column overwriting any parameter of the same name.
			if(!Strings.isEmpty(context.getParameter("ReturnID")) && StringUtils.equals(context.getParameter("ReturnID"), "true"))
			{
			    //get the file name FileRef
			    if(tf.results.size() > 0)
			    {
			        Event row = tf.results.get(0);
			        for(String col : row.getNames())
			        {
			            if(StringUtils.equals("document_name", col))
			                context.setOutput("FileRef", row.get(col));

			            //adding all columns to context
			            context.setOutput(col, row.get(col));
			        }
                }
			    
                // ID lookup failures do not fail the upload: ID is set to "" and the error is
                // logged.
                try
    			{
    			    //get the ID field
                    SiteLocation locationid = SharePointUtils.buildSiteLocation (
                        context.getParameter ("siteurl"),
                        context.getParameter ("list"),
                        Strings.isEmpty(context.getParameter("name")) ? location.fileName : context.getParameter("name"));
                    
                    // set the list name and path
                    tf.setLibrary (locationid.library);
                    // This location uses the "list" parameter, not "library".
                    tf.setItemName (locationid.fileName);

                    // ows_id is read from the results of the lookup with the new list and item name.
                    tf.transfer ();
                    if (tf.results.size() > 0)
                    {
                        //Get he ID field
                        String id = tf.results.get(0).get("ows_id");
                        context.setOutput("ID",id);
                    }
                } catch (Exception e)
                {
                    context.setOutput("ID", "");
                    SharePointUtils.handleError(context, tf, e);
                }
			}
			
			context.setMessage ("Successfully uploaded the document to document library " + context.getParameter ("library"), (String) null);
		}

		// ooops
		catch (Exception e)
		{
			// Any failure is logged and rethrown through throwPlatformError; "result" may already
			// be "true" if the failure came after it was set.
			SharePointUtils.handleError (context, tf, e);
			SharePointUtils.throwPlatformError(context, e);
		}
	}

	@Override
	public String getName()
	{
		return "";
	}

	/**
	 * This and the other empty callbacks ignore their events; only onBytes handles data.
	 */
	public void onStatus(int code, String text) {
	}

	public void onNamedStatus(String name, int code, String desc) {
	}

	public void onWarning(int code, String desc) {
	}

	@Override
	public void onRecord(String key, String text,
			String base64, String content, String name, String parent,
			String type, boolean leaf)
	{
	}

	@Override
	public void onRecordLong(String parent, String content, String name, long length,
			String type, String date) {
		
	}

	public void onCode(int code) {
		
	}

	public void onError(int code, String desc) {
		
	}

	public void onPair(String type, String value) {
		
	}

	public void onTriple(int code, String desc, String value) {
		
	}
	
	public void onFlags(String text, boolean[] e) {
		
	}

	public void onRecord(String key, String text,
			String base64, String content, String name, boolean leaf)
	{
	}

	public void onBytes(byte[] data, String text,
			String base64, String content, boolean[] e)
	{
		try
		{
			// e[0] is passed into and replaced by each write; a Throwable leaves it unchanged and
			// does not stop the transfer.
			e[0] = BinaryDecoder.decodeChunk (context, data, e[0]);
		}
		catch (Throwable t)
		{
			// ignore
		}
	}

	public void onText(String text) {
		
	}

	public void onIndex(int index) {
		
	}

	public void onNamedIndex(String text, int index, String content) {
		
	}

	public void onBlock(int code, long position, int length, byte[] data) {
		
	}
}
