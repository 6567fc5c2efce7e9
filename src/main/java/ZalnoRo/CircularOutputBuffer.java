package ZalnoRo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Fixed-size byte ring used as a history window. Bytes are written to out whenever the ring fills,
 * and copies may read back into earlier bytes.
 */
public class CircularOutputBuffer {
	byte[] buffer;
	int bufferSize = 0;
	int writePos;
	int flushPos;
	OutputStream out;

	/**
	 * Keeps the existing array when the size is unchanged and only rewinds both positions.
	 */
	public void reset(int size) {
		if (this.buffer == null || this.bufferSize != size) {
			this.buffer = new byte[size];
			this.bufferSize = size;
		}
		this.writePos = 0;
		this.flushPos = 0;
	}

	/**
	 * Any pending bytes go to the previous stream before the new one is attached.
	 */
	public void setOutput(OutputStream csvOut) throws IOException {
		this.close();
		this.out = csvOut;
	}

	public void close() throws IOException {
		this.flushBuffer();
		this.out = null;
	}

	public void resetPositions(boolean keep) {
		if (!keep) {
			// Discard the pending bytes.
			this.flushPos = 0;
			this.writePos = 0;
		}
	}

	public void flushBuffer() throws IOException {
		// flushPos never passes writePos, so count is never negative.
		long count = this.writePos - this.flushPos;
		if (count == 0) {
			// Nothing to do.
			return;
		}

		// Write the pending bytes to the output stream.
		this.out.write(this.buffer, this.flushPos, (int)count);

		// Wrap around when the buffer is full.
		if (this.writePos >= this.bufferSize) {
			this.writePos = 0;
		}

		// Align the flush position with the write position.
		this.flushPos = this.writePos;
	}

	public void copyFromHistory(int length, int offset) throws IOException {
		// Start 'length' + 1 bytes behind the write position.
		int copyPos = this.writePos - length - 1;
		if (copyPos < 0) {
			copyPos += this.bufferSize;
		}

		// Copying one byte at a time lets a copy overlap the bytes it has just written, which
		// repeats a short pattern.
		while (offset != 0) {
			// Wrap around if the position has reached the buffer size.
			if (copyPos >= this.bufferSize) {
				copyPos = 0;
			}

			// Copy one byte.
			this.buffer[this.writePos++] = this.buffer[copyPos++];

			// Flush the buffer when it is full.
			if (this.writePos >= this.bufferSize) {
				this.flushBuffer();
			}

			// One byte copied.
			offset--;
		}
	}

	public void writeByte(byte b) throws IOException {
		// Handle the writing of one byte.
		this.buffer[this.writePos++] = b;

		// Flush the buffer when it is full.
		if (this.writePos >= this.bufferSize) {
			this.flushBuffer();
		}
	}

	/**
	 *
	 * This method returns the value of the buffer element 'sourceHistoryIdx' positions behind
	 * the current write pointer. The current method does not check boundaries: 'sourceHistoryIdx' must be smaller than filled segment of the buffer.
	 *
	 * @param sourceHistoryIdx
	 */
	public byte peekBack(int sourceHistoryIdx)  {
		int copyPos= this.writePos - sourceHistoryIdx - 1;
		if (copyPos < 0) {
			copyPos += this.bufferSize;
		}

		return this.buffer[copyPos];
	}

}
