/*
 * Stand-in for a protobuf-lite internal used by Mobile Ads (ByteString): an unchangeable run of
 * bytes.
 */
package ads;

public final class ByteSequence {

    private final byte[] bytes;

    public ByteSequence(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }
}
