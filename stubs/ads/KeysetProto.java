/*
 * Stand-in for a Tink internal used by Mobile Ads (the Keyset message): the key material of a
 * keyset, written out as raw bytes.
 */
package ads;

import java.io.IOException;

public final class KeysetProto {

    private final byte[] keyValue;

    public KeysetProto(byte[] keyValue) {
        this.keyValue = keyValue.clone();
    }

    public int serializedSize() {
        return keyValue.length;
    }

    /**
     * Writes bare key bytes, where Tink writes a protocol message.
     */
    public void writeTo(BufferedCodedOutput output) throws IOException {
        output.writeRawBytes(keyValue);
    }
}
