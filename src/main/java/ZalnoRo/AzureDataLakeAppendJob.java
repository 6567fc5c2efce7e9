/*
 * Wraps one append of a byte block at a given file offset as a job; run sends the bytes and
 * getName labels the job by its id.
 */
package ZalnoRo;

class AzureDataLakeAppendJob implements Job
{
	private final int jobId;
	private final String path;
	private final long position;
	private final byte[] data;
	private final FileListingRequest account;

	public AzureDataLakeAppendJob(int jobId, String path, byte[] data, long position, FileListingRequest account)
	{
		this.jobId = jobId;
		this.path = path;
		this.position = position;
		this.data = data;
		this.account = account;
	}

	@Override
	public void run(JobContext ctx) throws Exception
	{
		// Sends the bytes as the body of a PATCH request to the path, with the append action, the
		// offset and a timeout in the query string.
		new HttpCall2().sendWithBody(this.account.getSettings(),
			this.path + "?action=append&position=" + this.position + "&timeout=901",
			this.account.getProperty("ADLGen2Account"), "PATCH", null, this.data);
	}

	@Override
	public String getName()
	{
		return "AzureDataLakeGen2AppendSessionJob-" + this.jobId;
	}
}
