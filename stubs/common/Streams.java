/*
 * Stand-in for a Play services internal (IOUtils): copies a stream into another with Guava's
 * ByteStreams, closing both afterwards when asked.
 */
package common;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Streams {

    private Streams() {
    }

    public static long copy(InputStream in, OutputStream out, boolean close) throws IOException {
        try {
            return ByteStreams.copy(in, out);
        } finally {
            if (close) {
                in.close();
                out.close();
            }
        }
    }
}
