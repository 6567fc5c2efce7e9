/*
 * Sends messages over an FTP client: uploadStream writes the padded header block and the message
 * body into a temporary ".as3" file and uploads it to a remote name, and uploadFile fetches a
 * remote file into a temporary ".as3-mdn" file and passes its bytes to handleResponse. Connection,
 * path, timeout, certificate and security settings are not kept here but passed straight to the
 * FtpClient held in client. Transfer and progress events from the client or from this class go to
 * the optional listener. reset builds a fresh client, so any client setting applied before it must
 * be applied again.
 */
package ZalnoRo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class is used to SEND AS3 messages.
 */
@SuppressWarnings("ConstantConditions")
public class As3Sender extends BaseMessageSender implements FtpSettings, TransferEvents
{
	/**
	 * Does every transfer and holds every connection setting; reset replaces it, and everything
	 * set on the old instance is discarded.
	 */
	private FtpClient client = null;
	/**
	 * Stays null unless the constructor's object implements As3SenderListener; each forwarding
	 * callback checks it and drops the event when it is null.
	 */
	private As3SenderListener listener = null;
	/**
	 * ensureOpen opens the client only while this is false, and reset clears it.
	 */
	private boolean sessionOpen = false;
	/**
	 * When true, uploadStream measures the message size and reports begin, chunk and end events
	 * while building the temporary file; it is set through the CalculateProcessingPercentDone
	 * property.
	 */
	private boolean calculateProgress = false;
	/**
	 * Decides whether uploadStream connects before building the temporary file (false) or only
	 * after the file is complete (true).
	 */
	private boolean logonAfterProcessing = false;

	@SuppressWarnings("ConstantConditions")
	public As3Sender(Object listenerObject, Object context)
	{
		super(new As3Profile(), context);
		setProtocolVersion("1.0");
		// The client is created after the base constructor has run, which is why setTimeout,
		// setVerbose and the security methods check it for null.
		client = new FtpClient(this, context);

		// Any failure while applying these defaults is swallowed, so construction still succeeds
		// and the client keeps whatever values it already had.
		try
		{
			client.setTransferMode(2);
			client.setAuthPortValue(3);
			setTimeout(defaultTimeout);

		}
		catch (Exception ignored)
		{
		}

		if (listenerObject instanceof As3SenderListener)
		{
			listener = (As3SenderListener) listenerObject;
		}

	}

	@Override
	@SuppressWarnings("ConstantConditions")
	protected String config(PropertyRequest REQ)
	{
		// A get request returns the value as a string; a set request falls through to the final
		// return of "". For example, getting "Timeout" returns the client's timeout as a decimal
		// string.
		if (REQ.matches("LogFilename"))
		{
			if (REQ.isGet())
			{
				return getLogFile();
			}

			setLogFile(REQ.getText());

		}
		else if (REQ.matches("CalculateProcessingPercentDone"))
		{
			if (REQ.isGet())
			{
				return "" + calculateProgress;
			}

			calculateProgress = REQ.getBoolean();

		}
		else if (REQ.matches("LogonAfterProcessing"))
		{
			if (REQ.isGet())
			{
				// This answers with capitalised "True"/"False", while
				// CalculateProcessingPercentDone answers with Java's lowercase boolean text.
				return logonAfterProcessing ? "True" : "False";
			}

			logonAfterProcessing = REQ.getBoolean();

		}
		else if (REQ.matches("Timeout"))
		{
			if (REQ.isGet())
			{
				return "" + client.getTimeout();
			}

			client.setTimeout(REQ.getInt());

		}
		else if (REQ.matches("MaskSensitive"))
		{
			if (REQ.isGet())
			{
				return "" + client.isMaskSensitive();
			}

			client.setMaskSensitive(REQ.getBoolean());

		}
		else
		{
			// LogOptions and LogDebug both go to the base class; any other unmatched name goes to
			// the FTP client, and the client's answer is returned as is.
			if (REQ.matches("LogOptions"))
			{
				super.config(REQ);
			}
			else
			{
				if (!REQ.matches("LogDebug"))
				{
					return client.config(REQ);
				}

				super.config(REQ);
			}

		}

		return "";
	}

	@Override
	@SuppressWarnings("ConstantConditions")
	protected void initHeaders()
	{
		// The AS3 header names are set first, so the base method runs with these fields already in
		// place.
		this.fromHeader = "AS3-From";
		this.toHeader = "AS3-To";
		this.versionHeader = "AS3-Version";
		super.initHeaders();
	}

	@SuppressWarnings("ConstantConditions")
	public void uploadFile(String fileName) throws CodedException
	{
		File tempFile;
		// An empty name fails with code 901 before any connection is attempted.
		if (fileName.equals(""))
		{
			throw new CodedException(901, "You must specify a filename.");
		}

		client.setRemoteFile(fileName);
		if (!(client.isConnected()))
		{
			client.connect();
		}

		FileInputStream input = null;
		// A log directory takes priority; otherwise the temp directory is chosen only when temp
		// files are not kept, and if both tests fail tempFiles keeps its current location.
		if (tempFiles.hasLogDirectory())
		{
			tempFiles.useLogDirectory();

		}
		else if (!tempFiles.keepTempFiles())
		{
			tempFiles.useTempDirectory();
		}

		// The remote file set above is downloaded into this new local file, whose whole content is
		// then read.
		String mdnPath = tempFiles.createTempFile(".as3-mdn");
		client.setLocalFile(mdnPath);
		client.download();

		byte[] content;
		try
		{
			File mdnFile = new File(mdnPath);
			input = new FileInputStream(mdnFile);
			// The buffer is sized from the file length, and the file is read with a single read
			// call.
			content = new byte[(int) mdnFile.length()];
			//noinspection UnusedAssignment
			input.read(content, 0, content.length);
			// The file is deleted once read unless temp files are kept; an IOException on the way
			// is reported as code 902.
			if (!(tempFiles.keepTempFiles()))
			{
				tempFile = new File(mdnPath);
				tempFile.delete();
			}
		}
		catch (IOException e)
		{
			throw new CodedException(902, "Could not read temporary file.");
		}
		finally
		{
			try
			{
				if (input != null)
					input.close();
			}
			catch (IOException ignored)
			{

			}
		}

		// The downloaded bytes go to handleResponse as a message with an empty name and a false
		// flag.
		handleResponse(new MessageData("", content, false));
	}

	@SuppressWarnings("ConstantConditions")
	public void uploadStream(String remoteFile) throws CodedException
	{
		// An empty remote name fails with code 903 before the input stream is opened.
		if (remoteFile.equals(""))
		{
			throw new CodedException(903, "You must specify the remote filename.");
		}

		InputStream input = null;
		try
		{
			input = openInputStream();
			// Appends CRLF until the headers end in a blank line: "AS3-To: x" gains two CRLFs,
			// text ending in one CRLF gains one, and an empty string becomes "\r\n\r\n".
			while (!headers.endsWith("\r\n\r\n"))
			{
				headers = headers + "\r\n";

			}

			long totalSize;
			// The total comes from the file length when the source is a named file with no stream,
			// otherwise from input.available(); an IOException, or progress being off, leaves -1,
			// meaning unknown.
			if (calculateProgress)
			{
				try
				{
					if (messageSource.getStream() == null && messageSource.getFileName() != null && messageSource.getFileName().length() > 0)
					{
						File sourceFile = new File(messageSource.getFileName());
						totalSize = sourceFile.length();

					}
					else
					{
						totalSize = input.available();
					}
				}
				catch (IOException e)
				{
					totalSize = -1L;
				}
			}
			else
			{
				totalSize = -1L;
			}

			if (!(client.isConnected()) && !logonAfterProcessing)
			{
				connect();
			}

			// The temporary file holds the header bytes followed by the body, copied in 65536-byte
			// chunks.
			String tempPath = tempFiles.createTempFile(".as3");
			FileOutputStream output;
			byte[] buffer;
			try
			{
				output = new FileOutputStream(tempPath);
				buffer = TextUtil.toBytes(headers);
				output.write(buffer);
				buffer = new byte[0x10000];
				long bytesDone = 0L;
				if (calculateProgress)
				{
					onBegin(0);
				}

				for (int count; (count = input.read(buffer, 0, buffer.length)) > 0; )
				{
					if (calculateProgress)
					{
						bytesDone += count;
						int percent = -1;
						if (totalSize > 0L)
						{
							// For example, 32768 bytes done of 131072 gives 25; the result is
							// capped at 100 because the total can be an estimate, and stays -1
							// when the total is unknown.
							percent = (int) (bytesDone * 100L / totalSize);
							if (percent > 100)
							{
								percent = 100;
							}

						}
						onChunk(0, bytesDone, percent, TextUtil.toBytes("Processing Message"));
					}

					output.write(buffer, 0, count);
				}
				output.close();
				if (calculateProgress)
				{
					onEnd(0);
				}

				// A message id is drawn from the generator only when none was set before.
				if (this.messageId == null)
				{
					this.messageId = this.idGenerator.next();
				}

				input.close();
				// Cleared so the finally block does not close the stream a second time.
				input = null;
			}
			catch (IOException e)
			{
				// This 904 failure is thrown inside the outer try, so the catch below logs it like
				// any client failure.
				throw new CodedException(904, "Could not write temporary file.");
			}

			if (!(client.isConnected()) && logonAfterProcessing)
			{
				connect();
			}

			// The complete temporary file is uploaded under the remote name, then deleted unless
			// temp files are kept.
			client.setLocalFile(tempPath);
			client.setRemoteFile(remoteFile);
			client.upload();
			if (!(tempFiles.keepTempFiles()))
			{
				File tempFile = new File(tempPath);
				tempFile.delete();
			}
		}
		catch (CodedException failure)
		{
			// Each CodedException is added to logText, and written to the .log and .err files when
			// those log options are on, then rethrown unchanged.
			logText = logText + "[AS3Sender] ERROR: " + failure.getMessage() + "\r\n";

			if (hasLogOption(logMessagesOption))
			{
				tempFiles.appendToFile(".log", "\r\n\r\nFAILURE: " + failure.getMessage());
			}

			if (hasLogOption(logErrorsOption))
			{
				tempFiles.appendToFile(".err", "FAILURE: " + failure.getMessage());
			}

			throw failure;
		}
		finally
		{
			if (input != null)
			{
				try
				{
					input.close();
				}
				catch (IOException ignored)
				{
				}
			}

		}
	}

	/**
	 * The protocol version set here is replaced by "1.0" again on reset.
	 */
	public void setAs3Version(String version)
	{
		setProtocolVersion(version);
	}

	public String getAs3Version()
	{
		return getProtocolVersion();
	}

	public void setFrom(String from)
	{
		setSender(from);
	}

	public void setTo(String to)
	{
		setReceiver(to);
	}

	/**
	 * This callback and every other listener callback below forward only when a listener was
	 * supplied.
	 */
	@Override
	public void onProgress(String source, int code, String text)
	{
		if (listener != null)
		{
			listener.onProgress(source, code, text);
		}

	}

	@Override
	public void onStatus(int code, String text)
	{
		if (listener != null)
		{
			listener.onStatus(code, text);
		}

	}

	public String getFrom()
	{
		return getSender();
	}

	public String getTo()
	{
		return getReceiver();
	}

	public void setSubject(String subject) throws CodedException
	{
		client.setSubject(subject);
	}

	/**
	 * This leaves the given name set as the client's remote file; markRead, markUnread and
	 * getMessageText do the same.
	 */
	public long getSize(String remoteFile) throws CodedException
	{
		client.setRemoteFile(remoteFile);
		return client.getFileSize();
	}

	public String getMessageText(String remoteFile) throws CodedException
	{
		client.setRemoteFile(remoteFile);
		return client.getMessageText();
	}

	public String getDate()
	{
		return client.getDate();
	}

	public String getMessageId()
	{
		return client.getMessageId();
	}

	public void setRecipient(String recipient) throws CodedException
	{
		client.setRecipient(recipient);
	}

	@Override
	@SuppressWarnings("ConstantConditions")
	public void reset()
	{
		// After the base reset, the client is rebuilt with the same defaults as the constructor,
		// while calculateProgress, logonAfterProcessing and the listener keep their values.
		super.reset();
		setProtocolVersion("1.0");
		sessionOpen = false;
		client = new FtpClient(this, runtimeContext);

		try
		{
			client.setTransferMode(2);
			client.setAuthPortValue(3);
			setTimeout(defaultTimeout);

		}
		catch (Exception ignored)
		{
		}

	}

	public void ensureOpen() throws CodedException
	{
		if (!sessionOpen)
		{
			client.open();
		}

	}

	/**
	 * The name is passed as an argument here instead of being stored as the client's remote file.
	 */
	public void deleteMessage(String remoteFile) throws CodedException
	{
		client.deleteMessage(remoteFile);
	}

	public void markRead(String remoteFile) throws CodedException
	{
		client.setRemoteFile(remoteFile);
		client.markRead();
	}

	public void markUnread(String remoteFile) throws CodedException
	{
		client.setRemoteFile(remoteFile);
		client.markUnread();
	}

	public void connect() throws CodedException
	{
		client.connect();
	}

	public void disconnect() throws CodedException
	{
		client.disconnect();
	}

	@Override
	public void abort() throws CodedException
	{
		client.abort();
	}

	@Override
	public void processEvents() throws CodedException
	{
		client.processEvents();
	}

	@Override
	public boolean isConnected()
	{
		return client.isConnected();
	}

	@Override
	public void setConnected(boolean connected) throws CodedException
	{
		client.setConnected(connected);
	}

	@Override
	public String getRemoteHost()
	{
		return client.getRemoteHost();
	}

	@Override
	public void setRemoteHost(String host)
	{
		client.setRemoteHost(host);
	}

	@Override
	public String getUser()
	{
		return client.getUser();
	}

	@Override
	public void setUser(String user)
	{
		client.setUser(user);
	}

	@Override
	public String getRemotePath()
	{
		return client.getRemotePath();
	}

	@Override
	public void setRemotePath(String path) throws CodedException
	{
		client.setRemotePath(path);
	}

	@Override
	public int getRemotePort()
	{
		return client.getRemotePort();
	}

	@Override
	public void setRemotePort(int port) throws CodedException
	{
		client.setRemotePort(port);
	}

	@Override
	public int getTimeout()
	{
		return client.getTimeout();
	}

	@Override
	public void setTimeout(int timeout)
	{
		// The check covers calls made while client is still unassigned, such as during base
		// construction.
		if (client != null)
		{
			client.setTimeout(timeout);
		}

	}

	@Override
	public void setVerbose(boolean verbose) throws CodedException
	{
		// The base flag is set first, then mirrored onto the client when one exists.
		super.setVerbose(verbose);
		if (client != null)
		{
			client.setVerbose(verbose);
		}

	}

	@Override
	public void onMessage(String source, String text, boolean flag, long size, String details)
	{
		if (listener != null)
		{
			listener.onMessage(source, text, flag, size, details);
		}

	}

	@Override
	public void onEnd(int direction)
	{
		if (listener != null)
		{
			listener.onEnd(direction);
		}

	}

	@Override
	public void onError(int code, String text)
	{
		if (listener != null)
		{
			listener.onError(code, text);
		}

	}

	@Override
	public void onBegin(int direction)
	{
		if (listener != null)
		{
			listener.onBegin(direction);
		}

	}

	@Override
	public void onChunk(int direction, long bytesDone, int percent, byte[] text)
	{
		if (listener != null)
		{
			listener.onChunk(direction, bytesDone, percent, text);
		}

	}

	@Override
	public void writeText(String text)
	{
		if (listener != null)
		{
			listener.writeText(text);
		}

	}

	@Override
	public void writeBinary(byte[] data, String name, String type, String details, boolean[] accept)
	{
		if (listener != null)
		{
			listener.writeBinary(data, name, type, details, accept);
		}

	}

	@Override
	public void onPart(String name, byte[] data)
	{
		if (listener != null)
		{
			listener.onPart(name, data);
		}

	}

	@Override
	public void setSecurity(SecuritySettings security) throws CodedException
	{
		if (client != null)
		{
			client.setSecurity(security);
		}

	}

	@Override
	public SecuritySettings getSecurity()
	{
		// Returns null while no client exists.
		return client != null ? client.getSecurity() : null;
	}

	public void setUseAuth(boolean useAuth) throws CodedException
	{
		if (client != null)
		{
			client.setUseAuth(useAuth);
		}

	}

	public boolean isUseAuth()
	{
		return client.isUseAuth();
	}

	@Override
	public void setClientCertificate(Certificate certificate) throws CodedException
	{
		client.setClientCertificate(certificate);
	}

	@Override
	public Certificate getClientCertificate()
	{
		return client.getClientCertificate();
	}

	@Override
	public void setServerCertificate(Certificate certificate) throws CodedException
	{
		client.setServerCertificate(certificate);
	}

	@Override
	public Certificate getServerCertificate()
	{
		return client.getServerCertificate();
	}

	@Override
	public int getAuthPortValue()
	{
		return client.getAuthPortValue();
	}

	@Override
	public void setAuthPortValue(int value) throws CodedException
	{
		client.setAuthPortValue(value);
	}

}
