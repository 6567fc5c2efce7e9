/*
 * Streams the first input through a decoder into the first output, using a 131072-byte buffer in
 * which bytes the decoder has not consumed are carried over to the next read. execute must run to
 * pick the decoder from the entry's method before anything is read, and it copies with no byte
 * limit. When decoding is off, the stored header is handed to the decoder, and once a decoder
 * exists getHeader returns the decoder's header instead.
 */
package ZalnoRo;

class DecodingStreamReader extends StreamProcessor
{
	private byte[] buffer = new byte[131072];
	private byte[] header = new byte[0];
	private Decoder decoder = null;
	private boolean limited;
	private long limit;
	private long bytesRead;
	private boolean decode;

	@SuppressWarnings("unused")
	public DecodingStreamReader(boolean decode, long options)
	{
		this(decode, ProcessorOptions.fromValue(options));
	}

	public DecodingStreamReader(boolean decode, ProcessorOptions options)
	{
		super(options);
		this.decode = decode;

	}

	private void reset()
	{
		bytesRead = 0L;
		limited = false;
		decoder.reset();
	}

	@SuppressWarnings({"SpellCheckingInspection"})
	private void initDecoder()
	{
		long method = getEntry().method;
		// Only these two method values select a decoder; any other value leaves decoder null.
		if (method == 50528515L)
		{
			decoder = new BlockDecoder();

		}
		else if (method == 3L)
		{
			decoder = new StreamDecoder();

		}

		if (!(decode) && decoder != null)
		{
			decoder.setHeader(header);
		}

	}

	@Override
	public void execute() throws CodedException
	{
		initDecoder();
		readAll(0L);
	}

	/**
	 * With a limit set, the write is cut at the limit: with limit 100 and bytesRead 90, a request
	 * for 50 bytes writes 10.
	 */
	private void writeChunk(ByteSink dataOut, int remaining)
	{
		if (limited)
		{
			long available = limit - bytesRead;
			if (remaining > available)
			{
				remaining = (int) available;
			}
		}

		writeBytes(dataOut, buffer, 0, remaining);
		bytesRead += remaining;
	}

	@SuppressWarnings("UnusedParameters")
	private void writeBytes(ByteSink dataOut, byte[] buffer, int offset, int remaining)
	{
		dataOut.write(buffer, offset, remaining);
	}

	private void readAll(long bytesToCopy)
	{
		reset();
		int pending = 0;
		// Zero means no limit, which is what execute passes.
		limited = bytesToCopy != 0L;
		if (limited)
		{
			this.limit = bytesToCopy;

		}

		while (!limited || bytesRead < limit)
		{
			// New data is read in after the bytes kept from the previous round; a negative count
			// at end of input counts as zero.
			int count = inputs.get(0).read(buffer, pending, 131072 - pending);
			if (count < 0)
			{
				count = 0;
			}

			int filled = pending + count;
			// the decoder reports how many bytes are ready; a value past the data asks for zero padding first
			int ready = decoder.process(buffer, filled, decode);
			if (ready > filled)
			{
				for (; filled < ready; ++filled)
				{
					buffer[filled] = 0;
				}

				ready = decoder.process(buffer, filled, decode);
			}

			ByteSink dataOut = outputs.get(0);
			// With nothing ready, the bytes still in the buffer are written out undecoded, and the
			// copy ends.
			if (ready == 0)
			{
				// nothing more to decode: write what is left and stop
				if (filled == 0)
				{
					return;
				}

				writeChunk(dataOut, filled);
				return;
			}

			writeChunk(dataOut, ready);
			// Moves the unconsumed tail to the front of the buffer: with filled 1000 and ready
			// 600, 400 bytes are kept for the next read.
			int kept = 0;
			while (ready < filled)
			{
				buffer[kept++] = buffer[ready++];
			}

			pending = kept;
		}

	}

	@Override
	public byte[] getHeader()
	{
		return decoder != null ? decoder.getHeader() : header;
	}

	@Override
	public void setHeader(byte[] header)
	{
		this.header = header;
	}
}
