/*
 * Stand-in for a protobuf-lite internal used by Mobile Ads (ByteString.Output): an output stream
 * that keeps what is written as full chunks plus a partly filled buffer.
 */
package ads;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class ByteOutput extends OutputStream {

    private static final int CHUNK_SIZE = 128;

    /** Full chunks, in the order written. */
    public final List<byte[]> chunks = new ArrayList<>();

    /** Number of bytes held in chunks. */
    public int count;

    /** Number of bytes in the buffer that are not yet in a chunk. */
    public int bufferPosition;

    private byte[] buffer = new byte[CHUNK_SIZE];

    @Override
    public synchronized void write(int b) {
        if (bufferPosition == buffer.length) {
            chunks.add(buffer);
            count += buffer.length;
            buffer = new byte[CHUNK_SIZE];
            bufferPosition = 0;
        }
        buffer[bufferPosition++] = (byte) b;
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) {
        for (int i = 0; i < len; i++) {
            write(b[off + i]);
        }
    }

    public synchronized ByteSequence toByteSequence() {
        byte[] all = new byte[count + bufferPosition];
        int at = 0;
        for (byte[] chunk : chunks) {
            System.arraycopy(chunk, 0, all, at, chunk.length);
            at += chunk.length;
        }
        System.arraycopy(buffer, 0, all, at, bufferPosition);
        return new ByteSequence(all);
    }

    @Override
    public void close() throws IOException {
    }
}
