/*
 * Stand-in for a Mobile Ads internal (a crypto keyset as stored): the serialized keyset, read
 * whole from its stream.
 */
package ads;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;

public final class StoredKeys {

    public final byte[] bytes;

    private StoredKeys(byte[] bytes) {
        this.bytes = bytes;
    }

    public static StoredKeys parseFrom(InputStream in, ParseRegistry registry) throws IOException {
        return new StoredKeys(ByteStreams.toByteArray(in));
    }
}
