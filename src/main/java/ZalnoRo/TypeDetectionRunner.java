package ZalnoRo;

/**
 * Checks that the configured location can be reached by opening a file listed there.
 */
public class TypeDetectionRunner extends ConnectionProcessor implements RecordProcessor
{
	@Override
	public String getSourceName()
	{
		return "";
	}

	@Override
	public void execute(ActionContext ctx) throws ConfigException
	{
		StorageItem[] pairs;

		try
		{
			initialize(ctx);

			//Validate the URI
			LocalPathUtils.validateUri(connection.getUri());

			// Detection is switched off and subdirectories excluded only while probing; the
			// finally block clears both.
			connection.setProperty("__TypeDetectionScheme", "None");
			connection.setProperty("__IncludeSubdirectories", "false");

			pairs = connection.listEntries(connection.getFolder(), connection.getFilter(), null);

			if(pairs.length > 0) // stop at the first file that can be opened, otherwise rethrow the first failure
			{
				Exception lastEx = null;

				for(StorageItem p : pairs)
				{
					try
					{
						if(!p.isDirectory())
						{
							connection.open(p.getName(), p.getPath(), p.getInfo());
							// A successful open clears any earlier failure, so one readable file
							// is enough to pass.
							lastEx = null;
							break;
						}
					}
					catch(Exception e)
					{
						// Only the first failure is kept and rethrown when no file opens.
						if(lastEx == null) lastEx = e;
					}

				}
				// An empty listing, or one with only directories, passes without opening anything.
				if(lastEx != null) throw lastEx;
			}
		}
		catch(Exception ex)
		{
			throw new SourceRuntimeException(ex);
		}
		finally
		{
			connection.setProperty("__TypeDetectionScheme", "");
			connection.setProperty("__IncludeSubdirectories", "");
			try
			{
				// Close failures are ignored so they cannot hide the result of the probe.
				connection.close();
			}
			catch(Exception ex)
			{
			}
		}
	}
}
