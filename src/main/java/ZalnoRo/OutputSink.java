/*
 * Byte and string output target with auto-flush control, a reset, a closed check and a test of
 * whether a named file may be written.
 */
package ZalnoRo;

import java.io.IOException;

interface OutputSink
{
    void setAutoFlush( boolean autoFlush);

    void write( byte[] buffer, int offset, int length) throws IOException;

    void writeByte( int b) throws IOException;

    void flush() throws IOException;

    void close() throws IOException;

    void writeString( String s) throws IOException;

    boolean canWrite( String fileName) throws IOException;

    void reset() throws IOException;

    boolean isClosed();
}
