/*
 * Stand-in for a protobuf-lite internal used by Mobile Ads: a coded output that gathers bytes in a
 * buffer of a given size and writes them to a ByteOutput when full or flushed.
 */
package ads;

import java.io.IOException;

public final class BufferedCodedOutput extends CodedOutput {

    private final ByteOutput output;

    private final byte[] buffer;

    /** Number of bytes in the buffer. */
    public int position;

    public BufferedCodedOutput(ByteOutput output, int bufferSize) {
        this.output = output;
        this.buffer = new byte[bufferSize];
    }

    public void writeRawBytes(byte[] bytes) throws IOException {
        for (byte b : bytes) {
            if (position == buffer.length) {
                flush();
            }
            buffer[position++] = b;
        }
    }

    public void flush() throws IOException {
        output.write(buffer, 0, position);
        position = 0;
    }
}
